/*
 * Returns false from both touch hooks, so swipes are neither intercepted nor consumed and pass on
 * to other views; pages must be changed in code, for example with setCurrentItem.
 */
package com.brarivan.jieyou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的ViewPager，不响应左右滑动（滑动交给侧滑菜单）
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
