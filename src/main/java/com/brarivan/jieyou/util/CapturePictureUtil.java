package com.brarivan.jieyou.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、相册、裁剪
 */
public class CapturePictureUtil {

	/** 拍照，返回照片文件 */
	public static File getImageFromCamer(Context context, File cameraFile, int requestCode) {
		// The camera writes to the returned file, so callers must keep it to read the photo when
		// the result arrives.
		cameraFile = newImageFile("camera_");
		((Activity) context).startActivityForResult(cameraIntent(cameraFile), requestCode);
		return cameraFile;
	}

	/**
	 * Same as the Activity version, but the result goes to the fragment's onActivityResult.
	 */
	public static File getImageFromCamerForFragment(Fragment fragment, File cameraFile, int requestCode) {
		cameraFile = newImageFile("camera_");
		fragment.startActivityForResult(cameraIntent(cameraFile), requestCode);
		return cameraFile;
	}

	/** 从相册选择 */
	public static void getImageFromPhoto(Context context, int requestCode) {
		((Activity) context).startActivityForResult(photoIntent(), requestCode);
	}

	/**
	 * Result arrives in the fragment's onActivityResult with the picked image's URI as data.
	 */
	public static void getImageFromPhotoForFragment(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(photoIntent(), requestCode);
	}

	/** 裁剪结果保存的位置（content:// 地址，见 ImageProvider） */
	public static Uri createExtraOutputUrl() {
		// Only a name is chosen here; the crop app creates the file through ImageProvider.
		return shareUri(Uri.fromFile(newImageFile("crop_")));
	}

	/** 裁剪图片 */
	public static void startPhotoZoom(Context context, Uri uri, Uri outputUri, int requestCode) {
		((Activity) context).startActivityForResult(zoomIntent(uri, outputUri), requestCode);
	}

	/**
	 * Same as startPhotoZoom, but the result goes to the fragment.
	 */
	public static void startPhotoZoomForFragment(Fragment fragment, Uri uri, Uri outputUri, int requestCode) {
		fragment.startActivityForResult(zoomIntent(uri, outputUri), requestCode);
	}

	/** 读取流的全部字节 */
	public static byte[] input2byte(InputStream inStream) throws IOException {
		// The loop ends when read returns -1 at end of stream; the stream is not closed here,
		// which is left to the caller.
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
			// The first pass decodes only outWidth and outHeight, so no pixel memory is allocated.
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Doubles until the long side divided by sample is at most 1280. For 4000x3000: 4000
			// and 2000 are over, 1000 is not, so sample is 4 and the image decodes to 1000x750.
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
				sample *= 2;
			}
			// Fresh Options so the real decode is not bounds-only; the stream is reopened because
			// the first pass consumed it.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// If decoding gave null, compress throws and the catch returns an empty array, so
			// callers should check for length 0.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			bitmap.recycle();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	private static File imageDir() {
		return new File(Environment.getExternalStorageDirectory(), "jieyou");
	}

	/**
	 * mkdirs does nothing when the folder already exists; names are the prefix plus the current
	 * millis plus ".jpg".
	 */
	private static File newImageFile(String prefix) {
		File dir = imageDir();
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Android 7 起交给别的应用 file:// 地址会抛 FileUriExposedException：
	 * 图片目录里的文件改用 ImageProvider 的 content:// 地址，其余地址原样
	 */
	private static Uri shareUri(Uri uri) {
		File file = new File(String.valueOf(uri.getPath()));
		if (!"file".equals(uri.getScheme()) || !imageDir().equals(file.getParentFile())) {
			return uri;
		}
		// Only the file name goes into the path; ImageProvider.openFile resolves it back against
		// the image folder.
		return new Uri.Builder().scheme("content").authority(ImageProvider.AUTHORITY).appendPath(file.getName()).build();
	}

	private static Intent cameraIntent(File cameraFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(Uri.fromFile(cameraFile)));
		// The grant flags let the camera app write to the content URI it receives.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	private static Intent photoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static Intent zoomIntent(Uri uri, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(shareUri(uri), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// false asks the crop app to write to EXTRA_OUTPUT rather than return a bitmap in the
		// result.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.setClipData(ClipData.newRawUri(null, outputUri));   // 授权也要覆盖保存的位置
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/** 把图片目录里按名字给出的文件交给相机、裁剪读写（不导出，只凭授予的地址） */
	public static class ImageProvider extends ContentProvider {
		/**
		 * The manifest entry for this provider must declare this same authority, or the URIs built
		 * by shareUri will not resolve.
		 */
		static final String AUTHORITY = "com.brarivan.jieyou.images";

		@Override
		public boolean onCreate() {
			// There is nothing to set up; true reports the provider as loaded.
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Only the last path segment is used, so any deeper path collapses to a single name.
			File file = new File(imageDir(), String.valueOf(uri.getLastPathSegment()));
			// The parent check rejects a name containing a separator; the dot check rejects ".",
			// ".." and hidden files, which the parent check alone would let through.
			if (!imageDir().equals(file.getParentFile()) || file.getName().startsWith(".")) {
				throw new FileNotFoundException(uri.toString());
			}
			// parseMode turns the caller's mode string ("r", "w", "rw" and so on) into open flags.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			// Every file served here is reported as JPEG.
			return "image/jpeg";
		}

		/**
		 * No table queries are supported; files are reached only through openFile.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
