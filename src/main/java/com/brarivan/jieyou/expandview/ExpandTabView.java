/*
 * A horizontal bar of equal-width toggle buttons, each paired by index with a panel view. Tapping
 * a button closes any open panel and, if the tap checked the button, shows that button's panel in
 * a new PopupWindow dropped below the bar. Every close runs onDismiss, which unchecks the button,
 * calls hideMenu on a ViewBaseAction panel and resets selectPosition. Buttons exist only after
 * setValue; before that, setTitle does nothing and getTitle returns an empty string.
 */
package com.brarivan.jieyou.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * 下拉筛选栏：一排按钮，点击后在下方弹出对应的筛选面板
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	/**
	 * Index i in toggleButtons and index i in panels belong together, so setValue needs one panel
	 * for every title, in the same order.
	 */
	private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> panels = new ArrayList<View>();
	private PopupWindow popupWindow;
	// 当前打开的面板位置，-1表示没有打开
	private int selectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置按钮文字和对应的面板
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> panels) {
		this.panels = panels;
		removeAllViews();
		toggleButtons.clear();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			ToggleButton button = new ToggleButton(getContext());
			// Width 0 with weight 1 splits the bar evenly; for example, four titles each get a
			// quarter.
			addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			toggleButtons.add(button);
			setTitle(titles.get(i), i);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A ToggleButton flips its checked state before onClick, so true means this
					// tap opened it. The state is read before onPressBack because closing an open
					// panel unchecks that panel's button through onDismiss. Tapping the already
					// open button therefore just closes it.
					boolean open = toggleButtons.get(position).isChecked();
					onPressBack();
					if (open) {
						showPanel(position);
					}
				}
			});
		}
	}

	public void setTitle(String text, int pos) {
		if (pos < toggleButtons.size()) {
			ToggleButton button = toggleButtons.get(pos);
			// The same text is used for the on, off and current states, so the label stays the
			// same when checked.
			button.setTextOn(text);
			button.setTextOff(text);
			button.setText(text);
		}
	}

	public String getTitle(int pos) {
		if (pos < toggleButtons.size() && toggleButtons.get(pos).getText() != null) {
			return toggleButtons.get(pos).getText().toString();
		}
		return "";
	}

	private void showPanel(int position) {
		selectPosition = position;
		toggleButtons.get(position).setChecked(true);
		View panel = panels.get(position);
		// A new window is built on each open, wrapping the panel view at full width.
		popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(this);
		if (panel instanceof ViewBaseAction) {
			((ViewBaseAction) panel).showMenu();
		}
		popupWindow.showAsDropDown(this, 0, 0);
	}

	/**
	 * 关闭打开的面板，关闭了返回true
	 */
	public boolean onPressBack() {
		// Returns true only when a showing panel was dismissed here.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDismiss() {
		// -1 means no panel is open, so only a real position is unchecked.
		if (selectPosition >= 0) {
			toggleButtons.get(selectPosition).setChecked(false);
			View panel = panels.get(selectPosition);
			if (panel instanceof ViewBaseAction) {
				((ViewBaseAction) panel).hideMenu();
			}
		}
		selectPosition = -1;
	}
}
