/*
 * Tests EntryValueHelper's readers against SAX attribute lists built in the test. The float
 * readers evaluate the attribute as an expression over Eval's variables, int arrays are comma
 * lists with no trimming, and the plain int, boolean and string readers fall back to the given
 * default. getInt also reads from a Map.
 */
package org.anddev.andengine.extension.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.anddev.andengine.extension.pex.Eval;
import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class EntryValueHelperTest {

	private static AttributesImpl attr(String key, String value) {
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", key, key, "CDATA", value);
		return attributes;
	}

	@Test
	public void floatsAreExpressionsOverTheEvalVariables() {
		Eval eval = new Eval();
		eval.vars.put("w", new BigDecimal(100));
		// With w = 100, w/2+10 gives 60.
		assertEquals(60f, EntryValueHelper.getFloat(eval, attr("x", "w/2+10"), "x"), 0f);
		// Without a default argument, a missing attribute gives -1.
		assertEquals(-1f, EntryValueHelper.getFloat(eval, attr("x", "1"), "y"), 0f);
		assertEquals(7f, EntryValueHelper.getFloat(eval, attr("x", "1"), "y", 7f), 0f);
		// The trailing % is removed before evaluation, so 50% reads as 50. A missing attribute
		// returns the default of 3.
		assertEquals(50f, EntryValueHelper.getFloatPercentRemove(eval, attr("x", "50%"), "x", 0f), 0f);
		assertEquals(3f, EntryValueHelper.getFloatPercentRemove(eval, attr("x", "50%"), "y", 3f), 0f);
	}

	@Test
	public void intArraysAreCommaLists() {
		assertArrayEquals(new int[] { 1, 2, 3 }, EntryValueHelper.getIntArray(attr("v", "1,2,3"), "v", 0));
		assertArrayEquals(new int[] { -1 }, EntryValueHelper.getIntArray(attr("v", "-1"), "v", 0));
		assertArrayEquals(new int[] { 9 }, EntryValueHelper.getIntArray(attr("v", "1"), "w", 9));
		// Items are not trimmed, so the space in " 2" raises NumberFormatException.
		assertThrows(NumberFormatException.class, () -> EntryValueHelper.getIntArray(attr("v", "1, 2"), "v", 0));
	}

	@Test
	public void plainReadersFallBackToTheirDefaults() {
		AttributesImpl attributes = attr("n", "42");
		attributes.addAttribute("", "b", "b", "CDATA", "true");
		assertEquals(42, EntryValueHelper.getInt(attributes, "n", 0));
		assertEquals(5, EntryValueHelper.getInt(attributes, "m", 5));
		assertEquals(42, EntryValueHelper.getInt(Collections.singletonMap("n", "42"), "n", 0));
		assertEquals(5, EntryValueHelper.getInt(Collections.<String, String>emptyMap(), "n", 5));
		assertTrue(EntryValueHelper.getBoolean(attributes, "b", false));
		assertTrue(EntryValueHelper.getBoolean(attributes, "c", true));
		assertEquals("42", EntryValueHelper.getString(attributes, "n", "x"));
		assertEquals("x", EntryValueHelper.getString(attributes, "m", "x"));
	}
}
