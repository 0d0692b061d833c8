/*
 * Fills one list row from a JiexinInfo item: setData looks up the row's title, content, time,
 * avatar and badge views through getViewFromHolder, copies the item's text into them, loads the
 * avatar from a parsed URI, and picks the badge drawable from the item's factory type code.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.JiexinInfo;
import com.brarivan.jieyou.util.StringUtils;

import java.util.List;

public class JiexinInfoListAdapter extends SuperAdapter<JiexinInfo> {
    private Context context;
    private List<JiexinInfo> data;

    public JiexinInfoListAdapter(Context context, List<JiexinInfo> data,
            int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void setData(int pos, View convertView, JiexinInfo itemData) {
        TextView messageTitle = (TextView) getViewFromHolder(convertView,
                R.id.message_title);

        TextView messageContent = (TextView) getViewFromHolder(convertView,
                R.id.message_content);

        ImageView factoryType = (ImageView) getViewFromHolder(convertView,
                R.id.message_company_type);

        TextView messageTime = (TextView) getViewFromHolder(convertView,
                R.id.message_time);
        SimpleDraweeView head = (SimpleDraweeView) getViewFromHolder(
                convertView, R.id.header_icon);

        messageTitle.setText(itemData.getTitle());
        messageContent.setText(itemData.getMessageContent());
        messageTime.setText(itemData.getMessageTime());
        // The head value passes through StringUtils.isNull before Uri.parse, so the parser
        // receives that helper's result rather than the raw field.
        head.setImageURI(Uri.parse(StringUtils.isNull(itemData
                .getHead())));
        // Each code is compared with the literal first, so a null factory type matches no branch
        // without throwing and reaches the else case.
        if ("10".equals(itemData.getFactoryType())) {
            factoryType.setBackgroundResource(R.drawable.icon_office);
        } else if ("11".equals(itemData.getFactoryType())) {
            factoryType.setBackgroundResource(R.drawable.icon_soe);
        } else if ("12".equals(itemData.getFactoryType())) {
            factoryType.setBackgroundResource(R.drawable.icon_private);
        } else if ("99".equals(itemData.getFactoryType())) {
            factoryType.setBackgroundResource(R.drawable.icon_official);
        } else {
            // Resource 0 removes the background, so an unknown code shows no badge instead of one
            // left over from an item this recycled row displayed earlier.
            factoryType.setBackgroundResource(0);
        }
    }
}
