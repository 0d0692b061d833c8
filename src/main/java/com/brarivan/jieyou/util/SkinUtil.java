/*
 * Sets a view's background from a resource id, ignoring null views, and declares a callback
 * interface with a no-argument changeBg method.
 */
package com.brarivan.jieyou.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

public class SkinUtil {
	public SkinUtil(Context context) {
		super();
		this.context = context;
	}

	private Context context;

	@SuppressLint("NewApi")
	public static void changeBg(final Context con, final View view, final int res) {
		// A null view is silently skipped, so callers need not check before calling.
		if (null != view) {
			view.setBackgroundResource(res);
		}
	}
	
	public interface CheckSkin {
		void changeBg();
	}
	
}
