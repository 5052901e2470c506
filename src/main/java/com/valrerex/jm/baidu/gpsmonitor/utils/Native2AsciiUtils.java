/*
 * Walks each UTF-16 char; above 127 it writes four lowercase hex digits, so a surrogate pair
 * becomes two escapes.
 */
package com.valrerex.jm.baidu.gpsmonitor.utils;

/**
 * 把非 ASCII 字符写成 \\uXXXX
 */
public class Native2AsciiUtils {

	public static String native2Ascii(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (c > 127) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
