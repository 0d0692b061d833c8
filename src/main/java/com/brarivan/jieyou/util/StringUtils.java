/*
 * Null-tolerant string checks, plus two JSON readers that return "" or "0" for a missing or null
 * value instead of throwing.
 */
package com.brarivan.jieyou.util;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或只有空白 */
	public static boolean isBlank(String str) {
		// trim drops every character up to and including space, so tabs and newlines alone count
		// as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null 或长度为0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两个字符串是否相等（可为null） */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** null 转为 "" */
	public static String isNull(String str) {
		return str == null ? "" : str;
	}

	/** 是否全为数字 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * 取JSON中的字符串值；对象为null、没有该键、值为null或"null"时返回""
	 */
	public static String josnExist(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return "";
		}
		String value = obj.optString(key);
		// A string value that is literally "null" is treated the same as JSON null.
		return "null".equals(value) ? "" : value;
	}

	/** 同 josnExist，没有值时返回"0" */
	public static String josnExistInt(JSONObject obj, String key) {
		String value = josnExist(obj, key);
		// Missing, null, "" or "  " give "0"; any other text, numeric or not, is returned as is.
		return isBlank(value) ? "0" : value;
	}

	/** 去掉首尾空白（null 转为 ""） */
	public static String trimCharSequence(String str) {
		return str == null ? "" : str.trim();
	}
}
