/*
 * Static helpers for the soft keyboard, cursor placement, mobile number checks and a
 * double-back-press exit; only the exit helper keeps state, in isExit.
 */
package com.brarivan.jieyou.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 常用工具
 */
public class CommonUtil {

	/** 是否已按过一次返回键 */
	public static boolean isExit = false;

	/** 隐藏软键盘 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token to hide against.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 输入框获取焦点并弹出软键盘 */
	public static void showInputMethod(Context context, EditText edit) {
		// Making the field focusable first lets requestFocus succeed before the keyboard is asked
		// for.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 光标移到末尾 */
	public static void moveCursor2End(EditText edit) {
		edit.setSelection(edit.getText().length());
	}

	/** 是否为手机号 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits, starting with 1 then a digit from 3 to 9. For example, 13812345678
		// passes, while 12812345678 and 1381234567 fail.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/** 两秒内按两次返回键退出 */
	public static void exitBy2Click(Activity activity) {
		if (!isExit) {
			isExit = true;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The flag is reset 2000 ms later on the main thread. Because isExit is static, every
			// activity calling this shares the same window.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			activity.finish();
		}
	}
}
