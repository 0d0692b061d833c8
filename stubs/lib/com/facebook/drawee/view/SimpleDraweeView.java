// Stand-in for Fresco's SimpleDraweeView (Fresco is served but can't run here: it needs native code):
// an ImageView whose images are loaded by Universal Image Loader (initialised by MyApplication).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

	private DraweeController mController;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
	}

	public DraweeController getController() {
		return mController;
	}

	public void setController(DraweeController controller) {
		mController = controller;
		if (controller instanceof PipelineDraweeController)
			((PipelineDraweeController) controller).load(this);
	}
}
