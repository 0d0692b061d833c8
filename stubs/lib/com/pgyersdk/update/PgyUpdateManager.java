// Stand-in for Pgyer's PgyUpdateManager (not served): no update service here, so there is nothing to check.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

	public static void register(Activity activity) {
	}
}
