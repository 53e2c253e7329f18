/*
 * Offers static date helpers built on SimpleDateFormat and Calendar: formatting with a pattern,
 * strict parsing against a fixed list of patterns, and shifting a date by a DateType unit. Each
 * call creates a new SimpleDateFormat, so the methods share no formatter state.
 */
package com.jalnerix.util.date;

import com.jalnerix.util.string.StrUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 可识别的日期格式，长的在前
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 日期的加减单位
	 */
	public enum DateType {
		/**
		 * Holds the Calendar field constant that addDate passes to Calendar.add.
		 */
		DAY(Calendar.DAY_OF_MONTH);

		private final int field;

		DateType(int field) {
			this.field = field;
		}
	}

	/**
	 * 当前时间戳
	 */
	public static Timestamp sysTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 当前时间
	 */
	public static Date sysDate() {
		return new Date();
	}

	/**
	 * 格式化为yyyy-MM-dd
	 */
	public static String date2String(Date date) {
		return date2String(date, "yyyy-MM-dd");
	}

	public static String date2String(Date date, String pattern) {
		// A null date gives an empty string instead of an exception.
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期，Date直接返回，无法识别时返回null
	 */
	public static Date string2Date(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		String str = StrUtil.trimStr(value);
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				// The pattern is chosen by exact length, e.g. a 16-character string is tried only
				// against yyyy-MM-dd HH:mm. A string whose length matches no pattern falls through
				// to null.
				if (str.length() == pattern.length()) {
					return format.parse(str);
				}
			} catch (ParseException e) {
				// With lenient parsing off, a string of matching length but an impossible value,
				// such as month 13, returns null at once without trying the remaining patterns.
				return null;
			}
		}
		return null;
	}

	/**
	 * 是否为合法日期
	 */
	public static boolean isValidDate(String str) {
		return string2Date(str) != null;
	}

	/**
	 * 日期加减
	 */
	public static Date addDate(Date date, DateType type, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A negative amount moves backwards. Calendar.getTime returns a new Date, so the input
		// Date is not modified.
		calendar.add(type.field, amount);
		return calendar.getTime();
	}
}
