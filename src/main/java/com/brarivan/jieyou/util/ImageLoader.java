/*
 * Loads local image files as thumbnails into ImageViews. loadImage checks a shared LRU cache; on a
 * miss it clears the view and decodes on a three-thread pool. The bitmap is handed back to the
 * main thread, cached, and set only if the view's tag still holds the same path. All state is
 * static and shared by every caller.
 */
package com.brarivan.jieyou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：后台线程按控件大小采样解码，内存缓存
 */
public class ImageLoader {

	// 图片缓存（路径 -> 缩略图）
	public static LruCache<String, Bitmap> mLruCache;
	/**
	 * At most three decodes run at once; further requests queue.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(3);
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 把本地图片path加载到imageView
	 */
	public static void loadImage(final String path, final ImageView imageView) {
		if (mLruCache == null) {
			// The cache gets one eighth of the heap limit, counted in bytes through sizeOf.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mLruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Byte size of the pixels; for example, 360x270 ARGB_8888 gives 1440 row bytes
					// times 270 = 388,800.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		// 用tag防止复用的控件显示错位
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Clears the old image so that a reused view shows nothing while its new image loads.
		imageView.setImageBitmap(null);
		// Target side is a third of the screen width; for example, 1080 px gives 360.
		final int reqSize = imageView.getResources().getDisplayMetrics().widthPixels / 3;
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, reqSize);
				// An unreadable file is neither cached nor shown, and the view stays blank.
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mLruCache != null) {
							mLruCache.put(path, bitmap);
						}
						// The view may have been rebound to another path during decoding; the
						// bitmap is cached either way.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 按需要的大小采样解码
	 */
	private static Bitmap decodeSampledBitmap(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while both halved sides stay at least reqSize. For 4000x3000 with 360: sample 2,
		// 4, 8, then 250 < 360 stops it, so the decode is 500x375.
		while (options.outWidth / (sampleSize * 2) >= reqSize
				&& options.outHeight / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
