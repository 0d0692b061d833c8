/*
 * Restyles the ShareSDK authorization page on creation: it hides the logo, centers a fixed title
 * on a black bar, hides the bar's second child and slides the body's parent in from the left.
 */
package com.brarivan.jieyou.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
      hideShareSDKLogo();
      TitleLayout llTitle = getTitleLayout();
      llTitle.getTvTitle().setText("麦吉第三方登录");
      llTitle.setBackgroundColor(Color.BLACK);
      llTitle. getTvTitle().setGravity(Gravity.CENTER);
      llTitle.getChildAt(1).setVisibility(View.GONE);
      // With the pop-up animation disabled, the slide set below is the one applied.
      disablePopUpAnimation();
  	View rv = (View)getBodyView().getParent();
	// X starts at -1.0 of the view's own width, fully off to the left, and ends at 0, while Y
	// stays fixed.
	TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	ta.setDuration(1000);
	rv.setAnimation(ta);
    }
}
