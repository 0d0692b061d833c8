/*
 * Static wrappers around one private SharedPreferences file. Each put commits synchronously and
 * returns whether the write succeeded.
 */
package com.brarivan.jieyou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class PreferencesUtils {

	/**
	 * Public and non-final, and read on every call, so changing it sends later reads and writes to
	 * another file.
	 */
	public static String PREFERENCE_NAME = "jieyou";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/** 没有时返回null */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** 没有时返回false */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static boolean putLong(Context context, String key, long value) {
		return getPreferences(context).edit().putLong(key, value).commit();
	}
}
