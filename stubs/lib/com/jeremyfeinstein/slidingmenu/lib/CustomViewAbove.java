// Stand-in for SlidingMenu's CustomViewAbove (not served): the container of the content (above) view.
package com.jeremyfeinstein.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

	/** 不被侧滑手势截获的 View（本替身不做拖动） */
	private final List<View> mIgnoredViews = new ArrayList<View>();

	public CustomViewAbove(Context context) {
		super(context);
	}

	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v))
			mIgnoredViews.add(v);
	}
}
