// Stand-in for Baidu Map SDK's BaiduMap (not served): map centre, zoom, my-location state and the markers shown
// as children of its MapView.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the centre, zoom and markers, and places each marker's icon as a MapView child by Web
 * Mercator around the centre. Unlike Baidu's map, it draws no tiles, ignores the my-location
 * settings and z-index, and addOverlay accepts only MarkerOptions.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mMapView;
	OnMarkerClickListener mMarkerClickListener;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mCenter;
	private float mZoom = 12;
	private boolean mMyLocationEnabled;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MyLocationData mMyLocationData;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null)
			mZoom = update.zoom;
		if (update.target != null)
			mCenter = update.target;
		mMapView.requestLayout();
	}

	/** 没有动画，直接生效 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		mMarkers.add(marker);
		mMapView.addView(marker.mView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	void removeMarker(Marker marker) {
		mMarkers.remove(marker);
		mMapView.removeView(marker.mView);
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(mMarkers))
			removeMarker(marker);
	}

	/** 以地图中心（未设置时取第一个标注）为视图中心，按缩放级别把每个标注的底边中点放到其坐标处 */
	void layoutMarkers(int width, int height) {
		if (mMarkers.isEmpty())
			return;
		LatLng center = mCenter != null ? mCenter : mMarkers.get(0).mPosition;
		double worldSize = 256 * mMapView.getResources().getDisplayMetrics().density * Math.pow(2, mZoom);
		double cx = mercatorX(center) * worldSize, cy = mercatorY(center) * worldSize;
		for (Marker marker : mMarkers) {
			View v = marker.mView;
			int x = (int) Math.round(width / 2.0 + mercatorX(marker.mPosition) * worldSize - cx);
			int y = (int) Math.round(height / 2.0 - (mercatorY(marker.mPosition) * worldSize - cy));
			v.layout(x - v.getMeasuredWidth() / 2, y - v.getMeasuredHeight(), x + (v.getMeasuredWidth() + 1) / 2, y);
		}
	}

	private static double mercatorX(LatLng p) {
		return p.longitude / 360;
	}

	private static double mercatorY(LatLng p) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2)) / (2 * Math.PI);
	}
}
