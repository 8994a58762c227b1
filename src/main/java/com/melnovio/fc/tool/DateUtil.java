/*
 * Date helpers around SimpleDateFormat and Calendar: they parse and format with a pattern, shift a
 * date by days or seconds, compare two dates and turn a birthday into age text.
 */
package com.melnovio.fc.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	public DateUtil() {
	}

	/**
	 * Returns null when the text is null or does not match the pattern.
	 */
	public static Date parseStringToDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// A new format is made per call, since one SimpleDateFormat must not be shared between
			// threads; parse reads from the start and ignores trailing text.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A null date gives an empty text.
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String formatCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}

	/** 指定日期之前若干天 */
	public static Date getDateBefore(Date date, int days) {
		return addField(date, Calendar.DAY_OF_MONTH, -days);
	}

	/** 指定日期之后若干天 */
	public static Date getDateAfter(Date date, int days) {
		return addField(date, Calendar.DAY_OF_MONTH, days);
	}

	/** 指定时间之前若干秒 */
	public static Date getSecoundBefor(Date date, int seconds) {
		return addField(date, Calendar.SECOND, -seconds);
	}

	private static Date addField(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over, so 2 days after the 30th of a 31-day month lands on the 1st
		// of the next.
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/**
	 * 1 when d1 is later than d2, -1 when earlier, 0 when equal.
	 */
	public static int compare_date(Date d1, Date d2) {
		if (d1.getTime() > d2.getTime()) {
			return 1;
		} else if (d1.getTime() < d2.getTime()) {
			return -1;
		}
		return 0;
	}

	/**
	 * Age at now in whole years ("N岁"); under one year in whole months ("N个月").
	 */
	public static String getAgeText(Date birthday, Date now) {
		if (birthday == null) {
			return "";
		}
		Calendar b = Calendar.getInstance();
		b.setTime(birthday);
		Calendar n = Calendar.getInstance();
		n.setTime(now);
		// Counts whole months between the dates, less one when the day of month is not yet
		// reached. The 15th of a month to the 10th of the same month a year later is 12 - 1 = 11,
		// giving 11个月; 36 months gives 3岁.
		int months = (n.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + n.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		if (n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		// A birthday after now gives 0个月.
		if (months < 0) {
			months = 0;
		}
		if (months < 12) {
			return months + "个月";
		}
		return (months / 12) + "岁";
	}
}
