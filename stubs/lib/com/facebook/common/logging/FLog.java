// Stand-in for Fresco's FLog (Fresco can't run here): error logging through android.util.Log.
package com.facebook.common.logging;

import android.util.Log;

public class FLog {

	public static void e(Class<?> cls, Throwable tr, String msgFormat, Object... args) {
		Log.e(cls.getSimpleName(), String.format(null, msgFormat, args), tr);
	}
}
