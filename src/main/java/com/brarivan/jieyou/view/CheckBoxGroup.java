/*
 * Collects which child check boxes are checked and joins fixed codes for them into one
 * comma-separated string, read on demand through getText; the other overrides defer to
 * LinearLayout.
 */
package com.brarivan.jieyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class CheckBoxGroup extends LinearLayout {
	private Context context;
	public CheckBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public int getChildCount() {
		return super.getChildCount();
	}

	@Override
	public View getChildAt(int index) {
		return super.getChildAt(index);
	}

	// Returns the codes of the checked boxes (first three children map to 10, 11, 12), comma separated;
	// null if any child is not a CheckBox.
	public String getText(){
		String temp = "";
		for (int i = 0;i < this.getChildCount();i++) {
			if (this.getChildAt(i) instanceof CheckBox) {
				CheckBox cbox = (CheckBox) this.getChildAt(i);
				if (cbox.isChecked()) {
					if (i == 0) {
						temp += "10";
					}else if (i == 1) {
						temp += "11";
					}else if (i == 2) {
						temp += "12";
					}
					// The separator is added after every checked child, so the string ends in a
					// comma until it is trimmed below.
					temp += ",";
				}
			}else {
				return null;
			}
		} 
		// Cuts off that trailing comma: with the first and third boxes checked, "10,12," becomes
		// "10,12"; with none checked the empty string is returned.
		temp = "".equals(temp)?"":temp.substring(0, temp.lastIndexOf(","));
		return temp;
	}
}
