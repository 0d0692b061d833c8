package com.brarivan.jieyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册、裁剪
 */
public class CapturePictureUtil {

	/** 拍照，返回照片文件 */
	public static File getImageFromCamer(Context context, File cameraFile, int requestCode) {
		cameraFile = newImageFile("camera_");
		((Activity) context).startActivityForResult(cameraIntent(cameraFile), requestCode);
		return cameraFile;
	}

	public static File getImageFromCamerForFragment(Fragment fragment, File cameraFile, int requestCode) {
		cameraFile = newImageFile("camera_");
		fragment.startActivityForResult(cameraIntent(cameraFile), requestCode);
		return cameraFile;
	}

	/** 从相册选择 */
	public static void getImageFromPhoto(Context context, int requestCode) {
		((Activity) context).startActivityForResult(photoIntent(), requestCode);
	}

	public static void getImageFromPhotoForFragment(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(photoIntent(), requestCode);
	}

	/** 裁剪结果保存的位置 */
	public static Uri createExtraOutputUrl() {
		return Uri.fromFile(newImageFile("crop_"));
	}

	/** 裁剪图片 */
	public static void startPhotoZoom(Context context, Uri uri, Uri outputUri, int requestCode) {
		((Activity) context).startActivityForResult(zoomIntent(uri, outputUri), requestCode);
	}

	public static void startPhotoZoomForFragment(Fragment fragment, Uri uri, Uri outputUri, int requestCode) {
		fragment.startActivityForResult(zoomIntent(uri, outputUri), requestCode);
	}

	/** 读取流的全部字节 */
	public static byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = inStream.read(buff)) > 0) {
			out.write(buff, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 读取图片（长边不超过1280），压缩为JPEG字节；失败时返回空数组
	 */
	public static byte[] getBitmapFromUri(Uri uri, Context context) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			bitmap.recycle();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	private static File newImageFile(String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory(), "jieyou");
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	private static Intent cameraIntent(File cameraFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		return intent;
	}

	private static Intent photoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static Intent zoomIntent(Uri uri, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
}
