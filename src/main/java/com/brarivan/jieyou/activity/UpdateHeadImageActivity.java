/*
 * Static-free helper and two static helpers for preparing a photo. decodeFile reads only the image
 * bounds first, then decodes with a power-of-two sample size. readPictureDegree turns the EXIF
 * orientation into 0, 90, 180 or 270. rotaingImageView turns a bitmap by that angle, so a typical
 * sequence is to read the angle from the path, decode, then rotate.
 */
package com.brarivan.jieyou.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片处理：按尺寸采样读取、读取拍摄角度、旋转（发布话题时使用）
 */
public class UpdateHeadImageActivity {

	/**
	 * 读取图片，采样到约size像素
	 */
	public Bitmap decodeFile(File f, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		// Doubles the scale while both halved dimensions stay at or above size. For a 4000x3000
		// image and size 800, scale 1 becomes 2 (2000 and 1500 are both at least 800), then the
		// check gives 1000 and 750, so the loop stops and the image decodes at 2000x1500. An
		// unreadable file reports a width of -1, so the scale stays 1 and the final decode returns
		// null.
		while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations, and a missing tag, all fall to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		// Returns the same instance when no rotation is needed; otherwise the original bitmap is
		// left as it is, and the caller owns both bitmaps.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
