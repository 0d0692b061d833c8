/*
 * The public methods share parse and differ only in how a parsed Date is rendered. Blank input
 * comes back as an empty string rather than unchanged.
 */
package com.brarivan.jieyou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：输入可以是毫秒数或 yyyy-MM-dd[ HH:mm[:ss]]，无法解析时原样返回
 */
public class DateUtil {

	/**
	 * Longest pattern first matters: parse(String) ignores trailing text, so trying yyyy-MM-dd
	 * first would accept a value with a time and drop the time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** 转为 yyyy-MM-dd */
	public static String formatTime(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** 转为 yyyy-MM-dd HH:mm */
	public static String formatTimeHHMM(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 相对时间：刚刚、x分钟前、x小时前、x天前，更早显示日期 */
	public static String getTimestampString(String time) {
		Date date = parse(time);
		if (date == null) {
			return StringUtils.isBlank(time) ? "" : time;
		}
		// Integer division truncates: a diff of 150000 ms gives "2分钟前" and 5400000 ms gives
		// "1小时前". A future time gives a negative diff and "刚刚".
		long diff = new Date().getTime() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (diff < 30 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static String format(String time, String pattern) {
		Date date = parse(time);
		if (date == null) {
			return StringUtils.isBlank(time) ? "" : time;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String time) {
		if (StringUtils.isBlank(time)) {
			return null;
		}
		time = time.trim();
		// 9 to 18 digits are read as epoch milliseconds. Shorter digit strings fall through to the
		// patterns, which all need dashes, so they are returned unchanged.
		if (time.matches("\\d{9,18}")) {
			return new Date(Long.parseLong(time));
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict parsing rejects out-of-range fields such as month 13 instead of rolling
				// them over.
				sdf.setLenient(false);
				return sdf.parse(time);
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}
}
