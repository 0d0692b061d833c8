/*
 * Draws a text view whose left compound drawable and text are shifted to sit centered
 * horizontally, and plays a shrinking animation when touched. onDraw stores the left drawable in a
 * field the inner animator reads, so touches animate only after a draw has found one.
 */
package com.brarivan.jieyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView{

	private ScaleAnimator scaleAnimator;
	private DrawableCenterTextView text;
	
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScaleAnimator();
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScaleAnimator();
	}

	public DrawableCenterTextView(Context context) {
		super(context);
		initScaleAnimator();
	}

	private void initScaleAnimator(){
		text = this;
		scaleAnimator = new ScaleAnimator();
	}

	class ScaleAnimator {
		void startScaleAnimation(){
			// Starts at 1.4 times size and shrinks to normal over one second; with no pivot given
			// it scales about the top-left corner.
			ScaleAnimation scale = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f);
			scale.setDuration(1000);
			if (null != drawableLeft) {
				text.setAnimation(scale);
				scale.startNow();
			}
		}
	}
	
	private Drawable drawableLeft;

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (null != drawables) {
			drawableLeft = drawables[0];
			if (drawableLeft != null) {
				// 获取文本宽度
				float textWidth = getPaint().measureText(getText().toString());
				// 获取间距
				int drawablePadding = getCompoundDrawablePadding();
				// 获取drawable的宽度
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				// 计算图标和文本在空间上的总长度
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// 画布位移（平移）
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs on every touch event, including moves and release, before the normal handling
		// decides the return value.
		scaleAnimator.startScaleAnimation();
		return super.onTouchEvent(event);
	}

	
}
