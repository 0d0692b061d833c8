// Stand-in for Baidu Map SDK's BitmapDescriptor (not served): a marker icon, a Bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {

	private final Bitmap mBitmap;
	private final int mResId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		mBitmap = bitmap;
		mResId = resId;
	}

	void showIn(ImageView view) {
		if (mBitmap != null)
			view.setImageBitmap(mBitmap);
		else
			view.setImageResource(mResId);
	}

	public void recycle() {
		if (mBitmap != null)
			mBitmap.recycle();
	}
}
