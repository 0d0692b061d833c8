// Stand-in for Fresco's entry point (Fresco is served but its initialize needs native libraries here):
// nothing to set up, since images are loaded by Universal Image Loader.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	public static void initialize(Context context) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
