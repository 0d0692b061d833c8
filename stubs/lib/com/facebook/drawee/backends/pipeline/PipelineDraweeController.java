// Stand-in for Fresco's PipelineDraweeController (Fresco can't run here): loads its request into a view with
// Universal Image Loader and reports the result to its ControllerListener.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads the request's URI, resized to its ResizeOptions, into a plain ImageView with Universal
 * Image Loader. Unlike Fresco, it reports only onFinalImageSet (bitmap size, null animatable) and
 * onFailure, never onSubmit or intermediate images.
 */
public class PipelineDraweeController implements DraweeController {

	private static int sNextId;

	private final String mId = String.valueOf(sNextId++);
	private final ImageRequest mRequest;
	private final ControllerListener<? super ImageInfo> mListener;

	PipelineDraweeController(ImageRequest request, ControllerListener<? super ImageInfo> listener) {
		mRequest = request;
		mListener = listener;
	}

	public void load(ImageView view) {
		String uri = mRequest == null || mRequest.getSourceUri() == null ? null : mRequest.getSourceUri().toString();
		ResizeOptions resize = mRequest == null ? null : mRequest.getResizeOptions();
		ImageSize size = resize == null ? null : new ImageSize(resize.width, resize.height);
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), null, size,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v, final Bitmap loadedImage) {
						if (mListener != null)
							mListener.onFinalImageSet(mId, new ImageInfo() {
								public int getWidth() {
									return loadedImage == null ? 0 : loadedImage.getWidth();
								}

								public int getHeight() {
									return loadedImage == null ? 0 : loadedImage.getHeight();
								}
							}, null);
					}

					@Override
					public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
						if (mListener != null)
							mListener.onFailure(mId, failReason.getCause() != null ? failReason.getCause()
									: new Exception(failReason.getType().toString()));
					}
				}, null);
	}
}
