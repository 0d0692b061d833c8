/*
 * Keeps one fragment per class, tagged with the class name, and returns whichever fragment is now
 * displayed.
 */
package com.brarivan.jieyou.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换：隐藏当前的，显示（必要时创建）目标
 */
public class FragmentUtils {

	public static Fragment switchFragment(FragmentManager fm, int containerId, Fragment current,
			Class<? extends Fragment> clazz, Bundle args) {
		String tag = clazz.getName();
		Fragment target = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (current != null && current != target) {
			ft.hide(current);
		}
		if (target == null) {
			try {
				target = clazz.newInstance();
				// Arguments reach only a newly created fragment; later switches ignore args.
				target.setArguments(args);
			} catch (Exception e) {
				e.printStackTrace();
				// Nothing is committed, so current stays visible.
				return current;
			}
			ft.add(containerId, target, tag);
		} else {
			ft.show(target);
		}
		ft.commit();
		return target;
	}
}
