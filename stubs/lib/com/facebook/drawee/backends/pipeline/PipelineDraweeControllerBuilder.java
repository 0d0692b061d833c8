// Stand-in for Fresco's PipelineDraweeControllerBuilder (Fresco can't run here): collects the request and
// listener for a PipelineDraweeController.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Unlike Fresco's builder, build always makes a new controller and ignores both tap-to-retry and
 * the old controller.
 */
public class PipelineDraweeControllerBuilder {

	private ImageRequest mImageRequest;
	private ControllerListener<? super ImageInfo> mControllerListener;
	private boolean mTapToRetryEnabled;
	private DraweeController mOldController;

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		mImageRequest = imageRequest;
		return this;
	}

	public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> controllerListener) {
		mControllerListener = controllerListener;
		return this;
	}

	public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
		mTapToRetryEnabled = enabled;
		return this;
	}

	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		mOldController = oldController;
		return this;
	}

	public DraweeController build() {
		return new PipelineDraweeController(mImageRequest, mControllerListener);
	}
}
