/*
 * Base screen that places each subclass layout under a shared title bar and offers helpers for the
 * title text, the back, right, middle and choose views, and image buttons added on either side. It
 * owns one progress dialog and one toast. When the screen stops, it closes the dialog and asks the
 * subclass to cancel network requests. Subclasses must build their view through the two-argument
 * onCreate, since the title views that most helpers use are only looked up there.
 */
package com.brarivan.jieyou.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivan.jieyou.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * TO_MIDDLE equals TO_RIGHT, so passing it to setImageButton puts the button on the right
	 * side.
	 */
	public static final int TO_RIGHT = 1;// 最右
	public static final int TO_MIDDLE = TO_RIGHT;
	public static final int TO_LEFT = 2;// 左一
	private ProgressDialog mProgressDialog;
	private RelativeLayout titleLayout;
	private View titleView;
	private TextView backView;
	private TextView textView;
	private TextView img_right;
	private ImageView img_middle;
	private TextView top_choose;

	/**
	 * Holds the image buttons added by setImageButton, in insertion order for each side. The list
	 * size sets the next button's id and its anchor.
	 */
	private List<View> rightButton = new ArrayList<View>();
	private List<View> leftButton = new ArrayList<View>();
	private View iconView;
	/**
	 * Time of the last accepted image-button click. It is shared by all such buttons, so one tap
	 * blocks the others for a second too.
	 */
	private long lastClick;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Stacks the inflated title bar above the content layout res in a vertical LinearLayout, with
	 * the content filling the remaining space.
	 */
	protected void onCreate(Bundle savedInstanceState, int res) {
		super.onCreate(savedInstanceState);
		// 初始隐藏软键盘，弹出时调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		titleView = View.inflate(this, R.layout.layout_base_activity_head, null);

		titleLayout = (RelativeLayout) titleView.findViewById(R.id.topTitle);
		textView = (TextView) titleView.findViewById(R.id.top_title);
		backView = (TextView) titleView.findViewById(R.id.img_back);
		img_right = (TextView) titleView.findViewById(R.id.img_right);
		img_middle = (ImageView) titleView.findViewById(R.id.img_middle);
		top_choose = (TextView) titleView.findViewById(R.id.top_choose);
		// setTitle runs after the title views are found, so an override can already use the title
		// setters, but it runs before the content view is inflated.
		setTitle();

		View contentView = View.inflate(this, res, null);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(titleView);
		layout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	// 返回按钮
	public void setBackViewOnClickListener(final OnClickListener l) {
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setBackViewVisiable(boolean visiable) {
		if (backView != null) {
			if (visiable) {
				backView.setVisibility(View.VISIBLE);
			} else {
				backView.setVisibility(View.GONE);
			}
		}
	}

	public void setRightButtonOnClickListener(int position, final int icon, final OnClickListener l) {
		// An icon of -1 keeps the current background and only replaces the listener.
		if (icon != -1) {
			img_right.setBackgroundResource(icon);
		}
		img_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setRightButtonVisiable(boolean visiable) {
		if (img_right != null) {
			if (visiable) {
				img_right.setVisibility(View.VISIBLE);
			} else {
				img_right.setVisibility(View.GONE);
			}
		}
	}

	public void setMiddleButtonOnClickListener(int position, final int icon,
			final OnClickListener l) {
		img_middle.setBackgroundResource(icon);
		img_middle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setMiddleButtonVisiable(boolean visiable) {
		if (img_middle != null) {
			if (visiable) {
				img_middle.setVisibility(View.VISIBLE);
			} else {
				img_middle.setVisibility(View.GONE);
			}
		}
	}

	public void setHeadViewVisiable(boolean visiable) {
		if (titleLayout != null) {
			if (visiable) {
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}
	}

	public ImageButton setImageButton(int postion, int icon, final OnClickListener l) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(icon);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within 1000 ms of the last accepted one are ignored, and the timestamp
				// only updates when a click passes.
				if (System.currentTimeMillis() - lastClick > 1000) {
					lastClick = System.currentTimeMillis();
					l.onClick(v);
				}
			}
		});
		button.setBackgroundDrawable(null);
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(-15, 0, -15, 0);
		switch (postion) {
		case TO_LEFT:
			// Left button ids start at 99, and each later left button sits to the right of the
			// previous id. For example, the second left button gets id 100 and is placed right of
			// 99.
			button.setId(99 + leftButton.size());
			if (leftButton.size() != 0) {
				params.addRule(RelativeLayout.RIGHT_OF, button.getId() - 1);

			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			}
			leftButton.add(button);
			break;
		case TO_RIGHT:
			// Right button ids start at 1 and chain leftward the same way, with the first one
			// aligned to the parent's right edge. Any other position adds no rule, so the button
			// only gets vertical centering.
			button.setId(1 + rightButton.size());
			if (rightButton.size() != 0) {
				params.addRule(RelativeLayout.LEFT_OF, button.getId() - 1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			rightButton.add(button);
			break;

		}
		titleLayout.addView(button, params);
		return button;
	}

	 protected void setTitle() {
	  
	}

	public void setIconTitle(int icon, final OnClickListener l) {
		iconView = new ImageView(this);
		((ImageView) iconView).setImageResource(icon);
		iconView.setOnClickListener(l);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(iconView, params);
	}

	public void setTitleText(int reStr) {
		if (textView != null)
			textView.setText(reStr);
	}

	public void setTitleText(String str) {
		if (textView != null)
			textView.setText(str);
	}

	public void setChooseText(String str, final OnClickListener l) {
		if (top_choose != null) {
			top_choose.setVisibility(View.VISIBLE);
			top_choose.setText(str);
			top_choose.setOnClickListener(l);
		}
	}

	// 設置右上文字按鈕
	public void setRightTextView(String title) {
		if (img_right != null) {
			img_right.setText(title);
		}
	}

	// 設置右上按鈕
	public void setRightTextViewIcon(int icon) {
		if (img_right != null) {
			img_right.setBackgroundResource(icon);
		}
	}

	/**
	 * Removes all added image buttons and the icon, blanks the title text, and empties both lists
	 * so new buttons start again from ids 99 and 1. The back, right text and choose views are left
	 * as they are.
	 */
	public void clearTitle() {
		for (int i = 0; i < leftButton.size(); i++) {
			titleLayout.removeView(leftButton.get(i));
		}
		for (int i = 0; i < rightButton.size(); i++) {
			titleLayout.removeView(rightButton.get(i));
		}
		if (iconView != null) {
			titleLayout.removeView(iconView);
			iconView = null;
		}
		if (textView != null) {
			textView.setText("");
		}
		leftButton.clear();
		rightButton.clear();
	}

	public void clearRightBtn() {
		for (int i = 0; i < rightButton.size(); i++) {
			titleLayout.removeView(rightButton.get(i));
		}
		rightButton.clear();
	}

	public void clearLeftBtn() {
		for (int i = 0; i < leftButton.size(); i++) {
			titleLayout.removeView(leftButton.get(i));
		}
		leftButton.clear();
	}

	public void popBackAllStack() {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Closes the dialog and lets the subclass cancel its requests before super.onStop, every time
	 * the screen leaves view.
	 */
	@Override
	protected void onStop() {
		closeProgressDialog();
		onCancelHttpRequest();
		super.onStop();
	}

	public void showProgressDialog(String msg) {
		createProgressDialog(msg);
		mProgressDialog.show();
	}

	public void showProgressDialog(String msg, boolean canBeCanceled) {
		createProgressDialog(msg);
		mProgressDialog.setCancelable(canBeCanceled);
		mProgressDialog.show();
	}

	/**
	 * A single Toast is reused, so a new message replaces the one showing instead of queueing
	 * behind it. Empty or null messages are not shown.
	 */
	public synchronized void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		}
		if (!TextUtils.isEmpty(msg)) {
			toast.setText(msg);
			toast.show();
		}
	}

	/**
	 * Dropping the reference makes the next show build a fresh dialog.
	 */
	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected abstract void onCancelHttpRequest();

	/**
	 * When the activity has a parent activity, the dialog is created on the parent. The message
	 * and the outside-touch setting are applied on every call, while only the two-argument show
	 * sets cancelability.
	 */
	private void createProgressDialog(String msg) {
		if (mProgressDialog == null) {
			if (this.getParent() != null) {
				mProgressDialog = new ProgressDialog(this.getParent());

			} else {
				mProgressDialog = new ProgressDialog(this);
			}
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Pause and resume are reported to Umeng analytics so it can track the session on each screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

}
