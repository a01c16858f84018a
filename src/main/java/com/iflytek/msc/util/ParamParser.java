/*
 * Reads values from a comma-separated key=value string by prefix match on each trimmed pair,
 * returning the first match.
 */
package com.iflytek.msc.util;

/**
 * 参数解析，参数形如 key=value,key=value
 */
public class ParamParser
{
	/**
	 * 取字符串参数，key带等号，如"bft="；没有时返回null
	 */
	public static String getString(String params, String key)
	{
		if (params == null)
		{
			return null;
		}
		for (String pair : params.split(","))
		{
			pair = pair.trim();
			// The key should include the equals sign: "bft=" on "bft=200,pcm_save_path=x" gives
			// "200".
			if (pair.startsWith(key))
			{
				return pair.substring(key.length());
			}
		}
		return null;
	}

	/**
	 * 取整数参数，没有或不是整数时返回defaultValue
	 */
	public static int getInt(String params, String key, int defaultValue)
	{
		String value = getString(params, key);
		try
		{
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
