/*
 * Shows a Baidu map centred on a broker's position at zoom 14, with the same marker icon placed
 * there and at the user's own position. Both positions come from the launching intent's extras:
 * the broker's as decimal strings, the user's as doubles. Pause, resume and destroy are passed on
 * to the MapView so it follows the activity lifecycle.
 */
package com.brarivan.jieyou.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 经纪人位置：地图上显示经纪人和自己的位置
 */
public class ExpertAddressActivity extends BaseActivity {
	@ViewInject(id = R.id.bmapView)
	MapView mMapView;
	BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the base onCreate sets the layout, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_expertaddress);
		// Fills the @ViewInject fields, so mMapView is null until this call.
		FinalActivity.initInjectedView(this);
		// Double.parseDouble throws if either string extra is missing or not numeric, and the
		// screen then fails to open; a missing double extra reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		// 经纪人的位置
		LatLng expert = new LatLng(Double.parseDouble(bundle.getString("latitude")),
				Double.parseDouble(bundle.getString("longtitude")));
		// 用户的位置
		LatLng mine = new LatLng(bundle.getDouble("latitude1"), bundle.getDouble("longtitude1"));
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		// Only the broker's position is centred, so the user's own marker can lie outside the
		// visible area at this zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(expert));
		// One descriptor is shared by both markers, so the broker and the user look the same on
		// the map.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		mBaiduMap.addOverlay(new MarkerOptions().position(expert).icon(icon));
		mBaiduMap.addOverlay(new MarkerOptions().position(mine).icon(icon));
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("经纪人位置");
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * This screen sends no HTTP requests, so there is nothing to cancel.
	 */
	@Override
	protected void onCancelHttpRequest() {
	}

}
