// Stand-in for Baidu Location SDK's LocationClient (not served): reports Android's last known location
// (LocationManager: GPS when opened, then network) to its listeners on the main thread, once after start()
// and then every scanSpan ms while started when scanSpan >= 1000. Coordinates are passed on unconverted.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			Location last = lastKnownLocation();
			if (last != null) {
				BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
					listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000)
				mHandler.postDelayed(this, mOption.scanSpan);
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted)
			return;
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (mOption.openGps)
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}
}
