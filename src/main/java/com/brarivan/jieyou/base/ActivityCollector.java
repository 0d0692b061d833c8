/*
 * Keeps weak references to registered activities so that finishAll can close them all at once
 * without keeping them in memory.
 */
package com.brarivan.jieyou.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity（弱引用，关闭后可回收），用于一次全部关闭
 */
public class ActivityCollector {

	/**
	 * Grows with each add; entries whose activity has been collected stay in the list until
	 * finishAll clears it.
	 */
	private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void add(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭全部（已回收、已在关闭的跳过） */
	public static void finishAll() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
