/*
 * Binds each CommentBean to one row of a list: it loads the commenter's avatar, builds a "sender
 * reply-marker recipient" name line, and fills in age, formatted time and emoji-rendered comment
 * text. SuperAdapter calls setData for each row, and that method looks up child views through
 * getViewFromHolder.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.CommentBean;
import com.brarivan.jieyou.util.DateUtil;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jiyou.emji.StringemojiUtils;

import java.util.List;

public class CommentItemAdapter extends SuperAdapter<CommentBean> {

    /**
     * Needed later to turn the comment text into emoji content.
     */
    private Context context;
    private List<CommentBean> data;

    public CommentItemAdapter(Context context, List<CommentBean> mdata,
                              int layoutRes) {
        super(context, mdata, layoutRes);
        this.context=context;
        this.data=mdata;
    }

    @Override
    protected void setData(int pos, View view, CommentBean item) {
        String time = DateUtil.getTimestampString(item.getCommentTime());
        SimpleDraweeView icon=(SimpleDraweeView)getViewFromHolder(view, R.id.icon);
        TextView nickName = (TextView) getViewFromHolder(view,R.id.comment_nickName);
        TextView age = (TextView) getViewFromHolder(view,R.id.age);
        TextView createTime=(TextView) getViewFromHolder(view,R.id.msg_createTime);
        TextView content=(TextView) getViewFromHolder(view,R.id.comment_text);
        // A null URL is replaced by an empty string, so Uri.parse never receives null.
        icon.setImageURI(Uri.parse(item.getImageUrl() == null ? "" : item.getImageUrl()));
        String nickNameStr = "";
        String nickNameTemp="";
        // The sender label falls back from nickname to person id to name, using the first one that
        // is not blank; if all are blank it stays empty.
        if (StringUtils.isNotBlank(item.getPersonNickname())) {
            nickNameStr = item.getPersonNickname();
            nickNameTemp=item.getPersonNickname();
        }else if (StringUtils.isNotBlank(item.getPersonId())) {
            nickNameStr=item.getPersonId();
            nickNameTemp=item.getPersonId();
        }else if (StringUtils.isNotBlank(item.getPersonName())) {
            nickNameStr=item.getPersonName();
            nickNameTemp=item.getPersonName();
        }
        String replyNickNameStr="";
        // The recipient uses the same nickname, id, name fallback, and its label is appended after
        // a space-padded reply marker.
        if (StringUtils
                .isNotBlank(item.getReplyPersonNickname())) {
            nickNameStr += " 回复 " + item.getReplyPersonNickname();
            replyNickNameStr=(item.getReplyPersonNickname());
        } else if (StringUtils
                .isNotBlank(item.getReplyPersonId())) {
            nickNameStr += " 回复 " + item.getReplyPersonId();
            replyNickNameStr=(item.getReplyPersonId());
        } else if (StringUtils
                .isNotBlank(item.getReplyPersonName())) {
            nickNameStr += " 回复 " + item.getReplyPersonName();
            replyNickNameStr=(item.getReplyPersonName());
        }

        // The span offsets are measured from the sender's name, so bolding only happens when both
        // a sender and a recipient were found.
        if(StringUtils.isNotBlank(nickNameTemp)&&StringUtils.isNotBlank(replyNickNameStr)){
            SpannableStringBuilder spanText = new SpannableStringBuilder(nickNameStr);
            StyleSpan span=new StyleSpan(Typeface.BOLD);
            // For the sender "Tom" (length 3), the text "Tom 回复 Ann" gets bold on indices 4 up to
            // 6 (end excluded): the two-character marker, without its surrounding spaces.
            spanText.setSpan(span,nickNameTemp.length()+1,nickNameTemp.length()+3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nickName.setText(spanText);
        }else{
            nickName.setText(nickNameStr);
        }
        age.setText(item.getAge());
        createTime.setText(time);
        String comment= item.getCommentText();
        // The TextView is passed so the emoji images can be sized to it.
        content.setText(StringemojiUtils.getEmotionContent(context, content,comment));
    }

}
