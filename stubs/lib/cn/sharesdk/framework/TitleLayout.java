// Stand-in for ShareSDK's TitleLayout (not served): the authorize page's title bar (back button, divider, title).
package cn.sharesdk.framework;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		addView(new ImageView(context));
		addView(new View(context), new LayoutParams(1, LayoutParams.MATCH_PARENT));
		tvTitle = new TextView(context);
		addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
