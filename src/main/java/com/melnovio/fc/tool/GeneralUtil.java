/*
 * Small string helpers: hex to bytes, dashless UUIDs, blank checks and HTML to plain text.
 */
package com.melnovio.fc.tool;

import java.util.UUID;

/**
 * 通用工具方法
 */
public class GeneralUtil {

	/**
	 * Hex text (two digits a byte, either case) to bytes.
	 */
	public static byte[] getBytesFromStr(String hex) {
		byte[] bs = new byte[hex.length() / 2];
		for (int i = 0; i < bs.length; i++) {
			// Each pair of digits makes one byte: "0aFF" gives {0x0A, 0xFF}, and an odd last digit
			// is ignored.
			bs[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
		}
		return bs;
	}

	/**
	 * A random UUID without dashes: always 32 characters.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * Plain text of an HTML fragment: tags removed, common entities decoded, blanks collapsed.
	 * A maxLen above 0 cuts the text to that many characters.
	 */
	public static String removalHtmlTags(String html, int maxLen) {
		if (html == null) {
			return "";
		}
		// Script and style elements are removed with their contents before other tags are
		// stripped.
		String s = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		s = s.replaceAll("(?s)<[^>]*>", "");
		// &amp; is decoded last, so "&amp;lt;" ends as "&lt;" and is not decoded twice into "<".
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		s = s.replaceAll("\\s+", " ").trim();
		if (maxLen > 0 && s.length() > maxLen) {
			s = s.substring(0, maxLen);
		}
		return s;
	}
}
