/*
 * Builder collects texts and click listeners. create inflates the given layout, fills its title,
 * message and two buttons, and sets the result as the content of a new title-less dialog. The
 * returned dialog is not shown yet.
 */
package com.brarivan.jieyou.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarivan.jieyou.R;

/**
 * 自定义提示框（按钮不自动关闭，由监听器关闭）
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String confirmText;
		private String cancelText;
		private View.OnClickListener confirmListener;
		private View.OnClickListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setConfirmText(String confirmText) {
			this.confirmText = confirmText;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder setOnConfirmClickListener(View.OnClickListener listener) {
			this.confirmListener = listener;
			return this;
		}

		public Builder setOnCancelClickListener(View.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * The layout must contain views with ids dialog_title, dialog_message, dialog_confirm and
		 * dialog_cancel, or the matching lookup returns null and the call on it throws.
		 */
		public CustomerDialog create(int layoutRes) {
			CustomerDialog dialog = new CustomerDialog(context);
			// Window features must be requested before setContentView, which runs last here.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(layoutRes, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			Button confirm = (Button) layout.findViewById(R.id.dialog_confirm);
			// A null text keeps the label the layout defines.
			if (confirmText != null) {
				confirm.setText(confirmText);
			}
			confirm.setOnClickListener(confirmListener);
			Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			// 没有取消文字和监听时隐藏取消按钮
			if (cancelText == null && cancelListener == null) {
				cancel.setVisibility(View.GONE);
			} else {
				// With only a listener given, the layout's cancel label is kept; with only text
				// given, the button shows but has no click action.
				if (cancelText != null) {
					cancel.setText(cancelText);
				}
				cancel.setOnClickListener(cancelListener);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
