/*
 * Screen width from the activity's default display, and dp-to-pixel conversion using the display
 * density.
 */
package com.brarivan.jiyou.emji;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidthPixels(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest; for example, 7dp at density 1.5 is 10.5
		// and becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}
}
