/*
 * Scans text for bracketed tokens. For each one EmotionUtils resolves, it covers the token with an
 * ImageSpan sized to the TextView's text size.
 */
package com.brarivan.jiyou.emji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的[表情名]换成表情图片
 */
public class StringemojiUtils {

	/**
	 * One bracket pair with no brackets inside, such as "[ab]" in "x[ab]y"; in "[[ab]" only "[ab]"
	 * matches.
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
		// A null source yields an empty result.
		SpannableString spannable = new SpannableString(source == null ? "" : source);
		// 表情大小与文字大小一致
		int size = (int) tv.getTextSize();
		Matcher matcher = EMOJI.matcher(spannable);
		while (matcher.find()) {
			int imgRes = EmotionUtils.getImgByName(matcher.group());
			// Unresolved tokens stay as plain text.
			if (imgRes == -1) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(imgRes);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
