/*
 * Static helpers that read one named attribute from a SAX attribute list, or from a string map,
 * and convert it to an int, float, boolean, string or int array, falling back to a default when
 * the attribute is absent; float text is evaluated through the supplied Eval.
 */
package org.anddev.andengine.extension.xml;

import java.util.Map;

import org.anddev.andengine.extension.pex.Eval;
import org.xml.sax.Attributes;

public class EntryValueHelper {	
	
	public static int getInt(Map<String, String> attr, String key, int def)
	{
		// A key that is present but holds non-numeric text throws NumberFormatException instead of
		// returning def.
		return attr.containsKey(key) ? Integer.parseInt(attr.get(key)) : def;
	}
	
	public static int getInt(Attributes attr, String key, int def)
	{
		return attr.getValue(key) != null ? Integer.parseInt(attr.getValue(key)) : def;
	}
	
	public static float getFloat(Eval eval, Attributes attr, String key)
	{
		// A missing attribute yields -1.
		return EntryValueHelper.getFloat(eval, attr, key, -1);
	}
	
	public static float getFloatPercentRemove(Eval eval, Attributes attr, String key, float def)
	{
		if(attr.getValue(key) != null)
		{
			// Every percent sign is stripped, so "50%" evaluates as 50, not 0.5.
			String tmp = attr.getValue(key).replaceAll("%", "");
			def = eval.Float(tmp);
		}
		
		return def;
	}
	
	public static float getFloat(Eval eval, Attributes attr, String key, float def)
	{
		return attr.getValue(key) != null ? eval.Float(attr.getValue(key)) : def;
	}
	
	public static int[] getIntArray(Attributes attr, String key, int def)
	{
		int[] result;
		if(attr.getValue(key) == null)
		{
			// An absent attribute gives a one-element array holding def.
			result = new int[]{def};
		}
		else
		{
			// For example, "1,2,3" gives {1,2,3}, while spaces around numbers make parseInt throw.
			String[] ary = attr.getValue(key).split(",");
			if(ary.length == 1)
			{
				result = new int[]{Integer.parseInt(ary[0])};
			}
			else
			{
				result = new int[ary.length];
				int outIndex = 0;
				for(String value  : ary)
				{
					result[outIndex] = Integer.parseInt(value);
					outIndex++;
				}
			}
		}
		return result;
	}
	
	public static boolean getBoolean(Attributes attr, String key, boolean def)
	{
		// Any present text other than a case-insensitive "true" gives false, not def.
		return attr.getValue(key) != null ? Boolean.parseBoolean(attr.getValue(key)) : def;
	}
	
	public static String getString(Attributes attr, String key, String def)
	{
		return attr.getValue(key) != null ? attr.getValue(key) : def;
	}
}
