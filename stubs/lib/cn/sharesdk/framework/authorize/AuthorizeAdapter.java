// Stand-in for ShareSDK's AuthorizeAdapter (not served): the hook a ShareSDK authorize page calls to restyle
// itself. This stand-in signs in without an authorize page, so nothing creates one; the page would hand over
// its title bar and body.
package cn.sharesdk.framework.authorize;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private TitleLayout titleLayout;
	private View bodyView;
	private boolean logoHidden;
	private boolean popUpAnimationDisabled;

	public void onCreate() {
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}

	public void disablePopUpAnimation() {
		popUpAnimationDisabled = true;
	}
}
