/*
 * Maps emoji numbers N to emoji text and back. getInstand loads the table into two static maps,
 * bqToEmoji turns an emoji-page tag into its text, and indexOfEmoji finds the next listed code
 * point in a chat text. The built-in table answers until getInstand has run, and each load
 * replaces both maps together.
 */
package com.melnovio.fc.tool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import android.content.res.AssetManager;

/**
 * 表情表: chat texts carry emoji as Unicode characters (one code point each, e.g. U+1F600, two
 * chars in a Java string). Emoji N is shown with drawable tN and sits in the emoji pages as an
 * ImageView tagged "tN".
 * <p>
 * The table (N and code point in hex, one pair a line) is read from the asset biaoqing.txt by
 * {@link #getInstand}; until then, N = 1..66 stand for U+1F600 onwards.
 */
public class BiaoQing {
	private static final String TABLE_ASSET = "biaoqing.txt";
	private static final String LOGO_ASSET = "logo.png";
	private static final int DEFAULT_FIRST = 0x1F600;
	private static final int DEFAULT_COUNT = 66;

	/** 分享用的图标文件, set by getInstand (the logo asset copied to the cache root) */
	public static String logoPath;

	private static BiaoQing instance;
	/** N → emoji */
	private static Map<Integer, String> emojiByNumber = new HashMap<Integer, String>();
	/** code point → N */
	private static Map<Integer, Integer> numberByCodePoint = new HashMap<Integer, Integer>();

	static {
		// Built-in table: N runs 1..66 over consecutive code points, so N = 1 is U+1F600 and N =
		// 66 is U+1F641.
		for (int n = 1; n <= DEFAULT_COUNT; n++) {
			put(emojiByNumber, numberByCodePoint, n, DEFAULT_FIRST + n - 1);
		}
	}

	private BiaoQing() {
	}

	/**
	 * Reads the emoji table from the assets and copies the logo to the cache root.
	 */
	public static synchronized BiaoQing getInstand(AssetManager assets, FileCacheManage fm) {
		// Only the instance is made once; the table and the logo copy are redone on every call.
		if (instance == null) {
			instance = new BiaoQing();
		}
		try {
			loadTable(assets.open(TABLE_ASSET));
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			InputStream in = assets.open(LOGO_ASSET);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			String root = FileCacheManage.getRootPath();
			fm.write(data.toByteArray(), root, LOGO_ASSET);
			logoPath = root + File.separator + LOGO_ASSET;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return instance;
	}

	private static void loadTable(InputStream in) throws IOException {
		// The table is filled into fresh maps and swapped in only after the whole file is read, so
		// a failed read keeps the previous table.
		Map<Integer, String> byNumber = new HashMap<Integer, String>();
		Map<Integer, Integer> byCodePoint = new HashMap<Integer, Integer>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// Each other line needs two blank-separated fields, N in decimal and the code
				// point in hex; for example, 3 1F602 maps N = 3 to U+1F602.
				String[] parts = line.split("\\s+");
				put(byNumber, byCodePoint, Integer.parseInt(parts[0]), Integer.parseInt(parts[1], 16));
			}
		} finally {
			reader.close();
		}
		emojiByNumber = byNumber;
		numberByCodePoint = byCodePoint;
	}

	private static void put(Map<Integer, String> byNumber, Map<Integer, Integer> byCodePoint, int n,
			int codePoint) {
		// toChars gives two chars for a code point above U+FFFF.
		byNumber.put(n, new String(Character.toChars(codePoint)));
		byCodePoint.put(codePoint, n);
	}

	/**
	 * The emoji of an emoji-page tag "tN", or "" for an unknown tag.
	 */
	public static String bqToEmoji(String tag) {
		String emoji = null;
		if (tag != null && tag.startsWith("t")) {
			try {
				emoji = emojiByNumber.get(Integer.parseInt(tag.substring(1)));
			} catch (NumberFormatException e) {
			}
		}
		return emoji != null ? emoji : "";
	}

	/**
	 * The first emoji in text at or after fromIndex: {start, length in chars, N}; start is -1
	 * when there is none.
	 */
	public static int[] indexOfEmoji(String text, int fromIndex) {
		// The map reference is read once, so one scan uses one table even if a load swaps it.
		Map<Integer, Integer> table = numberByCodePoint;
		int i = Math.max(fromIndex, 0);
		while (text != null && i < text.length()) {
			int cp = text.codePointAt(i);
			// Stepping by charCount keeps i on code point starts: for "a" + U+1F600 + "b" searched
			// from 0, the result is {1, 2, 1}.
			int len = Character.charCount(cp);
			Integer n = table.get(cp);
			if (n != null) {
				return new int[] { i, len, n };
			}
			i += len;
		}
		return new int[] { -1, 0, 0 };
	}
}
