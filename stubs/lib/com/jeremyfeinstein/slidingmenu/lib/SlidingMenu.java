// Stand-in for jfeinstein10's SlidingMenu (not served): content view above, left menu and secondary (right) menu
// laid over it; showMenu/showSecondaryMenu/showContent/toggle show and hide the menus and fire the listeners.
// No dragging; a tap on the uncovered content strip closes an open menu. Look-and-feel setters only store.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menus are full-size children laid over the content and switched by visibility alone, so
 * opening is instant and the listeners fire at once, where the library slides the content aside
 * with an animation. Showing one menu hides the other. setBehindOffsetRes turns the offset into
 * the menus' side margin, so that strip of content stays uncovered, and onInterceptTouchEvent
 * closes the menu on an ACTION_DOWN there.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public CustomViewAbove mViewAbove;
	private final FrameLayout mViewBehind;
	private final FrameLayout mViewSecondary;

	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	private int mMode;
	private int mTouchModeAbove;
	private int mTouchModeBehind;
	private int mShadowWidth;
	private int mShadowDrawable;
	private int mSecondaryShadowDrawable;
	private boolean mFadeEnabled;
	private float mFadeDegree;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public SlidingMenu(Context context) {
		super(context);
		mViewAbove = new CustomViewAbove(context);
		mViewBehind = new FrameLayout(context);
		mViewSecondary = new FrameLayout(context);
		mViewBehind.setBackgroundColor(Color.WHITE);
		mViewSecondary.setBackgroundColor(Color.WHITE);
		mViewBehind.setVisibility(GONE);
		mViewSecondary.setVisibility(GONE);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mViewSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	private void inflateInto(int res, ViewGroup container) {
		container.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, container, true);
	}

	public void setContent(int res) {
		inflateInto(res, mViewAbove);
	}

	public void setMenu(int res) {
		inflateInto(res, mViewBehind);
	}

	public void setSecondaryMenu(int res) {
		inflateInto(res, mViewSecondary);
	}

	public boolean isMenuShowing() {
		return mViewBehind.getVisibility() == VISIBLE || mViewSecondary.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		show(mViewBehind, mViewSecondary);
	}

	public void showSecondaryMenu() {
		show(mViewSecondary, mViewBehind);
	}

	private void show(FrameLayout menu, FrameLayout other) {
		if (menu.getVisibility() == VISIBLE)
			return;
		other.setVisibility(GONE);
		menu.setVisibility(VISIBLE);
		if (mOpenedListener != null)
			mOpenedListener.onOpened();
	}

	public void showContent() {
		if (!isMenuShowing())
			return;
		mViewBehind.setVisibility(GONE);
		mViewSecondary.setVisibility(GONE);
		if (mClosedListener != null)
			mClosedListener.onClosed();
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		FrameLayout menu = mViewBehind.getVisibility() == VISIBLE ? mViewBehind : mViewSecondary;
		if (menu.getVisibility() == VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < menu.getLeft() || ev.getX() >= menu.getRight())) {
			showContent();
			return true;
		}
		return false;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/** 菜单打开后内容露出的宽度 */
	public void setBehindOffsetRes(int resID) {
		int offset = getResources().getDimensionPixelSize(resID);
		((LayoutParams) mViewBehind.getLayoutParams()).rightMargin = offset;
		((LayoutParams) mViewSecondary.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setTouchModeBehind(int i) {
		mTouchModeBehind = i;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = resId;
	}

	public void setFadeEnabled(boolean b) {
		mFadeEnabled = b;
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}
}
