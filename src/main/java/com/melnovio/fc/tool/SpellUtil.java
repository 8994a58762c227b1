/*
 * Turns names into search keys with one letter per character: pinyin initials from pinyin4j, and
 * Wubi initials from a table loaded once from a class resource. Both methods walk the text char by
 * char and fall back to appendPlain, which keeps ASCII letters and digits in lower case and drops
 * everything else. The Wubi table is built lazily under the class lock and cached in a static
 * field even when the resource is missing or unreadable, which leaves it empty or partial.
 */
package com.melnovio.fc.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音码 / 五笔码 of names, the search and sort keys of the address book (matched with
 * "like %keyword%"): one lower-case letter per Chinese character, other letters and digits kept
 * (lower case), everything else dropped. 张三 gives "zs" and "xd".
 * <p>
 * The Wubi letters come from wubi.txt next to this class: the first letter of each GB2312
 * character's full Wubi 86 code, one line per letter ("a" followed by its characters), lines
 * starting with "#" are comments. It was built from the Debian package rime-data-wubi
 * (/usr/share/rime-data/wubi86.dict.yaml), taking for each character its longest code (the one-letter
 * short codes of the most common characters are not prefixes of their full codes).
 */
public class SpellUtil {
	private static final String WUBI_FILE = "wubi.txt";
	private static Map<Character, Character> wubi;

	/**
	 * 汉字转拼音首字母, e.g. "张三" → "zs"; the first reading of a character with several.
	 */
	public static String HanyuToPinying(String text) {
		// A null text gives an empty key instead of throwing.
		if (text == null) {
			return "";
		}
		// Built per call as lower case without tone marks, so the first letter kept is already
		// lower case.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters that pinyin4j does not know give null and go to appendPlain.
			if (py != null && py.length > 0 && py[0].length() > 0) {
				sb.append(py[0].charAt(0));
			} else {
				appendPlain(sb, c);
			}
		}
		return sb.toString();
	}

	/**
	 * 汉字转五笔首字母, e.g. "张三" → "xd".
	 */
	public static String HanyuToWBCode(String text) {
		if (text == null) {
			return "";
		}
		Map<Character, Character> table = getWubi();
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// A Chinese character missing from the table goes to appendPlain and is dropped there,
			// since it is not ASCII.
			Character letter = table.get(c);
			if (letter != null) {
				sb.append(letter.charValue());
			} else {
				appendPlain(sb, c);
			}
		}
		return sb.toString();
	}

	private static void appendPlain(StringBuilder sb, char c) {
		// The c < 128 check keeps full-width and other non-ASCII letters and digits out: "Ａ" is
		// dropped, while "A" gives "a".
		if (c < 128 && Character.isLetterOrDigit(c)) {
			sb.append(Character.toLowerCase(c));
		}
	}

	private static synchronized Map<Character, Character> getWubi() {
		if (wubi == null) {
			Map<Character, Character> table = new HashMap<Character, Character>();
			// Looked up relative to this class's package; a missing resource leaves the table
			// empty, so every Chinese character is dropped.
			InputStream in = SpellUtil.class.getResourceAsStream(WUBI_FILE);
			if (in != null) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						// Lines shorter than two characters have no characters to map, and lines
						// starting with "#" are skipped.
						if (line.length() < 2 || line.startsWith("#")) {
							continue;
						}
						// Example: the line "abc" maps b and c to the letter a; a character that
						// appears on two lines keeps the letter of the later one.
						Character letter = line.charAt(0);
						for (int i = 1; i < line.length(); i++) {
							table.put(line.charAt(i), letter);
						}
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Assigned even after an IOException, so a failed read is never retried.
			wubi = table;
		}
		return wubi;
	}
}
