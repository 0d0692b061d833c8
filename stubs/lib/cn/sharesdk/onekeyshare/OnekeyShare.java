// Stand-in for ShareSDK's OnekeyShare (not served): show(Context) hands title, text and link to Android's share
// chooser (ACTION_SEND, text/plain).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * show passes only the title, the text and the url (else titleUrl) to Android's share chooser; the
 * image, site and SSO settings are stored but never used.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text == null ? link : link == null ? text : text + "\n" + link);
		context.startActivity(Intent.createChooser(send, title));
	}
}
