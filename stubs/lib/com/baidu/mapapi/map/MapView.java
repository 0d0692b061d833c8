// Stand-in for Baidu Map SDK's MapView (not served): a plain FrameLayout without tiles; each marker of its
// BaiduMap is a tappable child placed by its position (Web Mercator around the map centre at the map's zoom).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);
	private boolean mZoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	// 没有地图渲染，暂停与恢复无事可做
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mMap.layoutMarkers(right - left, bottom - top);
	}
}
