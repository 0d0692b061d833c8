/*
 * Show and hide hooks implemented by the expandable filter views.
 */
package com.brarivan.jieyou.expandview;

public interface ViewBaseAction {
	public void showMenu();

	public void hideMenu();
}
