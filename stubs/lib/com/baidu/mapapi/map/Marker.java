// Stand-in for Baidu Map SDK's Marker (not served): its icon is a tappable child of the MapView that calls the
// map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final BaiduMap mMap;
	final LatLng mPosition;
	private final int mZIndex;
	private final Bundle mExtraInfo;
	final ImageView mView;

	Marker(BaiduMap map, MarkerOptions options) {
		mMap = map;
		mPosition = options.mPosition;
		mZIndex = options.mZIndex;
		mExtraInfo = options.mExtraInfo;
		mView = new ImageView(map.mMapView.getContext());
		options.mIcon.showIn(mView);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMap.mMarkerClickListener != null)
					mMap.mMarkerClickListener.onMarkerClick(Marker.this);
			}
		});
	}

	public int getZIndex() {
		return mZIndex;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void remove() {
		mMap.removeMarker(this);
	}
}
