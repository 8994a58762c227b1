/*
 * Checks the letter codes SpellUtil builds from Chinese names, and how BiaoQing locates emoji
 * codes in a text.
 */
package com.melnovio.fc.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The contact search matches "like %keyword%" on these codes, so 张三 must be found by "zs"
 * (pinyin initials) and by "xd" (Wubi first letters).
 */
public class SpellUtilTest {

	@Test
	public void pinyinInitialsOfNames() {
		assertEquals("zs", SpellUtil.HanyuToPinying("张三"));
		assertEquals("wxm", SpellUtil.HanyuToPinying("王小明"));
		// Characters that are not Chinese pass into the code unchanged, as the trailing 2 shows.
		assertEquals("ls2", SpellUtil.HanyuToPinying("李四2"));
	}

	@Test
	public void wubiFirstLettersOfNames() {
		assertEquals("xd", SpellUtil.HanyuToWBCode("张三"));
		assertEquals("gij", SpellUtil.HanyuToWBCode("王小明"));
		// 以 has the one-letter short code "c" but its full code starts with "n"
		assertEquals("nsl2", SpellUtil.HanyuToWBCode("以李四2"));
	}

	@Test
	public void twoEmojiInOneText() {
		String text = "ab" + BiaoQing.bqToEmoji("t1") + "c" + BiaoQing.bqToEmoji("t7");
		// The result is the start index, the length (two chars per emoji here) and the number from
		// the code's tag: t1 gives 1 and t7 gives 7.
		assertArrayEquals(new int[] { 2, 2, 1 }, BiaoQing.indexOfEmoji(text, 0));
		// Searching from index 3 skips the first emoji and finds the second at 5.
		assertArrayEquals(new int[] { 5, 2, 7 }, BiaoQing.indexOfEmoji(text, 3));
		// No emoji starts at or after index 6, which the method reports with -1 in the first slot.
		assertEquals(-1, BiaoQing.indexOfEmoji(text, 6)[0]);
	}
}
