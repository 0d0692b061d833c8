// Stand-in for Baidu Map SDK's SDKInitializer (not served): the map stand-in needs no key or native engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
