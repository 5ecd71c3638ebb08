/*
 * Escapes the four framing characters ~, $, # and backslash by prefixing each with a backslash, so
 * a value can sit inside a frame.
 */
package com.torrotra;

public class CharStuff {
	
	private static char delimiter = '~';
	private static char startframe = '$';
	private static char endframe = '#';
	private static char stuffchar = '\\';

	public static String stuff_char(String input)
	{
		String output = new String();
		for (char achar: input.toCharArray())
		{
			if (achar == delimiter || achar == startframe 
					|| achar == endframe || achar == stuffchar)
			{
				// For example, a~b becomes a\~b, and a lone backslash is doubled.
				output += stuffchar;
				output += achar;
			}
			else 
			{
				output += achar;
			}
		}
		return output;
	}
}
