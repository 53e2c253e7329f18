/*
 * String helpers built on trimStr, which maps null to an empty string and trims. isNull, isNum and
 * uppFstChar each go through trimStr or isNull.
 */
package com.jalnerix.util.string;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * 去掉首尾空格，null时返回空串
	 */
	public static String trimStr(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString().trim();
	}

	/**
	 * null或空白时为true
	 */
	public static boolean isNull(Object obj) {
		return trimStr(obj).isEmpty();
	}

	/**
	 * 是否为数字
	 */
	public static boolean isNum(Object obj) {
		try {
			// Anything Double.parseDouble accepts counts as a number, such as " 1e3 " or "NaN".
			Double.parseDouble(trimStr(obj));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 首字母大写
	 */
	public static String uppFstChar(String str) {
		if (isNull(str)) {
			return "";
		}
		// Works on the untrimmed string, so a leading space stays first and nothing is
		// capitalized.
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
}
