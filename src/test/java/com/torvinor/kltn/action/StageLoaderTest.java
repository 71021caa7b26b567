/*
 * Tests StageLoader's XML parsing, both from an in-memory UTF-8 stream and from the shipped raw
 * resource. STAGE is one fully filled stage: order and visible are attributes, most fields are
 * child elements with a value attribute, and description and lock carry text. In that text &amp;
 * must decode, and the lock text must be trimmed. Parsing stops at an unexpected element or at a
 * stage with no order, and keeps the stages read before it.
 */
package com.torvinor.kltn.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvinor.kltn.data.StageData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageLoaderTest {
	private static final String STAGE = "<stage order='1' visible='false'><name value='Cat'/><innername value='cat'/>"
			+ "<stageimage value='e1'/><title value='Kitten'/><description>A cat &amp; a dog.</description><size value='4'/>"
			+ "<qualifyTime value='30,60,-1'/><qualifyStep value='20,40,-1'/><lock> Win &amp; first. </lock></stage>";

	/**
	 * Any IOException from the loader reaches the test as a failure.
	 */
	private static List<StageData> load(String xml) throws IOException {
		return new StageLoader(RuntimeEnvironment.getApplication())
				.loadFromStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void parsesEveryFieldOfAStage() throws IOException {
		// The second stage has only an order and an empty size element, so it exercises the
		// defaults: visible true and size 3.
		List<StageData> stages = load("<stages>" + STAGE + "<stage order='2'><size/></stage></stages>");
		assertEquals(2, stages.size());
		StageData cat = stages.get(0);
		assertFalse(cat.getVisible());
		assertEquals("Cat", cat.getName());
		assertEquals("cat", cat.getInnerName());
		assertEquals("e1", cat.getStageImage());
		assertEquals("Kitten", cat.getTitle());
		assertEquals(4, cat.getSize());
		assertArrayEquals(new int[] { 30, 60, -1 }, cat.getQualifyTimes());
		assertArrayEquals(new int[] { 20, 40, -1 }, cat.getQualifySteps());
		assertEquals("A cat & a dog.", cat.getDescription());
		// The lock element's text becomes the lock message. The numeric lock stays 0.
		assertEquals("Win & first.", cat.getLockMessage());
		assertEquals(0, cat.getLock());
		assertTrue(stages.get(1).getVisible());
		assertEquals(3, stages.get(1).getSize());
	}

	@Test
	public void aWrongTagOrAStageWithoutOrderEndsWithTheStagesReadSoFar() throws IOException {
		// A root other than stages yields an empty list.
		assertEquals(0, load("<scenes>" + STAGE + "</scenes>").size());
		// The scene element stops parsing, so the second STAGE after it is dropped.
		assertEquals(1, load("<stages>" + STAGE + "<scene order='2'/>" + STAGE + "</stages>").size());
		// The stage with no order stops parsing the same way, even though it has a size.
		assertEquals(1, load("<stages>" + STAGE + "<stage><size value='5'/></stage>" + STAGE + "</stages>").size());
	}

	@Test
	public void shippedStagesLoadFromTheRawResource() throws IOException {
		List<StageData> stages = new StageLoader(RuntimeEnvironment.getApplication()).loadFromResource(R.raw.stage);
		// Eight shipped stages with images e0 to e7, inner names stage0 to stage7 and sizes
		// 3,3,3,4,4,4,5,5. Each one's last time threshold is -1, and the first two thresholds of
		// each list rise.
		assertEquals(8, stages.size());
		int[] sizes = { 3, 3, 3, 4, 4, 4, 5, 5 };
		for (int i = 0; i < 8; i++) {
			StageData stage = stages.get(i);
			assertEquals(sizes[i], stage.getSize());
			assertEquals("e" + i, stage.getStageImage());
			assertEquals("stage" + i, stage.getInnerName());
			assertEquals(3, stage.getQualifyTimes().length);
			assertEquals(-1, stage.getQualifyTimes()[2]);
			assertTrue(stage.getQualifySteps()[0] < stage.getQualifySteps()[1]);
			assertTrue(stage.getQualifyTimes()[0] < stage.getQualifyTimes()[1]);
		}
	}
}
