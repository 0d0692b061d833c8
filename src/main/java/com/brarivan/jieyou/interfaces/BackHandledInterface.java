/*
 * Lets a host activity learn which BaseFragment is currently shown.
 */
package com.brarivan.jieyou.interfaces;

import com.brarivan.jieyou.base.BaseFragment;

/**
 * 宿主记录当前显示的Fragment，用于处理返回键
 */
public interface BackHandledInterface {

	void setSelectedFragment(BaseFragment selectedFragment);
}
