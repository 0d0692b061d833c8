/*
 * Binds the discussion posts of one topic into list rows: up to four thumbnails, avatar, badge,
 * nickname, time, emoji text, and like, comment and share counters. Tapping the header, the text
 * or the comment counter opens SocialCommonActivity for a result through the host
 * SocialDetailActivity. Its static resultFlag is set before launching and blocks further launches
 * while true. A like tap changes the DiscussBean and the row at once, then post() sends the
 * change; on a network error post() reverts the item and calls notifyDataSetChanged. Thumbnails
 * load through showImage, which uses the controllerListener field that setData replaces on every
 * bind.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.ImagePagerActivity;
import com.brarivan.jieyou.activity.SocialCommonActivity;
import com.brarivan.jieyou.activity.SocialDetailActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.DiscussBean;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.DateUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.DrawableCenterTextView;
import com.brarivan.jiyou.emji.DisplayUtils;
import com.brarivan.jiyou.emji.StringemojiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussAdapter extends SuperAdapter<DiscussBean> {

    /**
     * Used for resources, starting activities and the HTTP call. The header, content and comment
     * clicks cast it to SocialDetailActivity, so those clicks need that activity as the context.
     */
    private Context context;

    /**
     * Sent as "topicId" in every like request built by post().
     */
    private String topicId = "";

    /**
     * Read by showImage for each thumbnail request. Only failures do anything; they are logged.
     */
    private BaseControllerListener<ImageInfo> controllerListener;

    public DiscussAdapter(Context context, List<DiscussBean> mdata,
                          int layoutRes, String topicId) {
        super(context, mdata, layoutRes);
        this.topicId = topicId;
        this.context = context;
    }

    @Override
    protected void setData(final int pos, View view, final DiscussBean item) {
        SimpleDraweeView icon = (SimpleDraweeView) getViewFromHolder(view,
                R.id.image_view);
        LinearLayout lin = (LinearLayout) getViewFromHolder(view, R.id.msg_foot);
        // A fresh listener is made on each bind and stored in the field before the showImage calls
        // below use it.
        controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                FLog.e(getClass(), throwable, "Error loading %sSSSSSSSSSSSSSSSSSSSSSSSS", id);
            }
        };

        SimpleDraweeView detail1 = (SimpleDraweeView) getViewFromHolder(view, R.id.gridview_detail1);

        SimpleDraweeView detail2 = (SimpleDraweeView) getViewFromHolder(view, R.id.gridview_detail2);

        SimpleDraweeView detail3 = (SimpleDraweeView) getViewFromHolder(view, R.id.gridview_detail3);

        SimpleDraweeView detail4 = (SimpleDraweeView) getViewFromHolder(view, R.id.gridview_detail4);

        // Slot n is filled only when the list has more than n URLs. For example, two URLs fill
        // detail1 and detail2 and hide detail3 and detail4. URLs past the fourth are not shown.
        if (item.getLists().size() > 0) {
            showImage(detail1,Uri.parse(item.getLists().get(0)));
        } else {
            detail1.setVisibility(View.GONE);
        }
        detail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot index becomes the starting page in ImagePagerActivity.
                imagePager(item, 0);
            }
        });
        if (item.getLists().size() > 1) {
            showImage(detail2,Uri.parse(item.getLists().get(1)));
        } else {
            detail2.setVisibility(View.GONE);
        }
        detail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(item, 1);
            }
        });
        if (item.getLists().size() > 2) {
            showImage(detail3,Uri.parse(item.getLists().get(2)));
        } else {
            detail3.setVisibility(View.GONE);
        }
        detail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(item, 2);
            }
        });
        if (item.getLists().size() > 3) {
            showImage(detail4,Uri.parse(item.getLists().get(3)));
        } else {
            detail4.setVisibility(View.GONE);
        }
        detail4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(item, 3);
            }
        });
        TextView nickName = (TextView) getViewFromHolder(view, R.id.nickName);
        TextView age = (TextView) getViewFromHolder(view, R.id.age);
        TextView createTime = (TextView) getViewFromHolder(view,
                R.id.msg_createTime);
        TextView content = (TextView) getViewFromHolder(view,
                R.id.msg_content);
        TextView distance = (TextView) getViewFromHolder(view, R.id.distance);
        final DrawableCenterTextView like_count = (DrawableCenterTextView) getViewFromHolder(view,
                R.id.like_count);
        RelativeLayout relativeLayout = (RelativeLayout) getViewFromHolder(view,
                R.id.location);
        TextView share_count = (TextView) getViewFromHolder(view,
                R.id.share_count);
        TextView comment_count = (TextView) getViewFromHolder(view,
                R.id.comment_count);
        Drawable drawable;
        RelativeLayout msghead = (RelativeLayout) getViewFromHolder(view, R.id.msg_head);
        // On every bind the location block is hidden and the footer is shown.
        relativeLayout.setVisibility(View.GONE);
        lin.setVisibility(View.VISIBLE);
        // A platform post ("1") gets the official badge and no level text. Other posts get the
        // level icon, the membership-level string and 5 dp of padding between icon and text.
        if ("1".equals(item.getIsPlatFromflag())) {
            drawable = context.getResources().getDrawable(
                    R.drawable.icon_official);
            age.setText("");
        } else {
            drawable = context.getResources().getDrawable(
                    R.drawable.icon_dengji);
            age.setText(R.string.membershiplevel);
            age.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 5));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        age.setCompoundDrawables(drawable, null, null, null);

        // The item and its row position go to SocialCommonActivity with request code 1. resultFlag
        // is set true before launching, and no tap here launches again while it stays true.
        msghead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SocialDetailActivity.resultFlag) {
                    Intent intent = new Intent();
                    intent.setClass(context, SocialCommonActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value",
                            item);
                    bundle.putInt("pos", pos);
                    intent.putExtras(bundle);
                    SocialDetailActivity.resultFlag = true;
                    ((SocialDetailActivity) context).startActivityForResult(
                            intent, 1);
                }
            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SocialDetailActivity.resultFlag) {
                    Intent intent = new Intent();
                    intent.setClass(context, SocialCommonActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value",
                            item);
                    bundle.putInt("pos", pos);
                    intent.putExtras(bundle);
                    SocialDetailActivity.resultFlag = true;
                    ((SocialDetailActivity) context).startActivityForResult(
                            intent, 1);
                }
            }
        });

        icon.setImageURI(Uri.parse(StringUtils.isNull(item.imageUrl)));
        nickName.setText(item.personNickname);
        // DateUtil turns the stored publishTime into the text shown as the creation time.
        String time = DateUtil.getTimestampString(item.publishTime);
        createTime.setText(time);
        // StringemojiUtils builds the displayed text from the raw content, passing the TextView
        // and context along.
        content.setText(StringemojiUtils.getEmotionContent(context, content,
                item.topicDiscussContent));
        distance.setText("");
        like_count.setOnClickListener(null);

        // praiseFlag "1" means the current user has liked the post, shown with icon_praises. Any
        // other value shows icon_praise.
        if ("1".equals(item.praiseFlag)) {
            Drawable nav_up = context.getResources().getDrawable(
                    R.drawable.icon_praises);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                    nav_up.getMinimumHeight());
            like_count.setCompoundDrawables(nav_up, null, null, null);
        } else {
            Drawable nav_up = context.getResources().getDrawable(
                    R.drawable.icon_praise);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                    nav_up.getMinimumHeight());
            like_count.setCompoundDrawables(nav_up, null, null, null);

        }
        // A blank count is shown as 0 and also stored back as "0". The like handler calls
        // Integer.parseInt on praiseCount, so it needs a number there.
        if (StringUtils.isNotBlank(item.praiseCount)) {
            like_count.setText("赞(" + item.praiseCount + ")");
        } else {
            like_count.setText("赞" + "(" + 0 + ")");
            item.praiseCount = "0";
        }
        // The UI and the item change before the server answers. Not liked with count "5": the
        // label shows 赞(6), praiseFlag becomes "1", and post sends flag "0". Liked with count "6":
        // the label shows 赞(5), praiseFlag becomes "0", and post sends flag "1".
        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = "1".equals(item.praiseFlag);
                if (!isChecked) {
                    int result = Integer.parseInt(item.praiseCount) + 1;
                    item.praiseCount = result + "";
                    like_count.setText("赞" + "(" + result + ")");
                    Drawable nav_up = context.getResources().getDrawable(
                            R.drawable.icon_praises);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                            nav_up.getMinimumHeight());
                    like_count.setCompoundDrawables(nav_up, null, null, null);
                    item.praiseFlag = "1";
                    post(item, "0");
                } else {
                    int result = Integer.parseInt(item.praiseCount) - 1;
                    item.praiseCount = result + "";
                    like_count.setText("赞" + "(" + result + ")");
                    Drawable nav_up = context.getResources().getDrawable(
                            R.drawable.icon_praise);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                            nav_up.getMinimumHeight());
                    like_count.setCompoundDrawables(nav_up, null, null, null);
                    item.praiseFlag = "0";
                    post(item, "1");
                }
            }
        });

        // Same defaulting as the like count: a blank commentCount is shown as 0 and stored as "0".
        if (StringUtils.isNotBlank(item.commentCount)) {
            comment_count.setText("评论" + "(" + item.commentCount + ")");
        } else {
            comment_count.setText("评论" + "(" + 0 + ")");
            item.commentCount = "0";
        }
        // Opens the same SocialCommonActivity screen, under the same resultFlag rule, as the
        // header and content clicks.
        comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SocialDetailActivity.resultFlag) {
                    Intent intent = new Intent();
                    intent.setClass(context, SocialCommonActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value",
                            item);
                    bundle.putInt("pos", pos);
                    intent.putExtras(bundle);
                    SocialDetailActivity.resultFlag = true;
                    ((SocialDetailActivity) context).startActivityForResult(
                            intent, 1);
                }
            }
        });
        share_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(item);
            }
        });
    }

    /**
     * Sends one like or cancel request: "0" is sent after liking and "1" after cancelling. The
     * current user's personSeq identifies who acts. If a JSONException occurs, the trace is
     * printed and the request still goes out with the fields put so far.
     */
    private void post(final DiscussBean item, final String flag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("topicId", topicId);
            obj.put("topicDiscussId", item.topicDiscussId);
            obj.put("personSeq", MyApplication.getInstance().getCurrentUser().personSeq);
            obj.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The success callback is empty because the row already shows the new state.
        HttpRequest.getInstance().JSONObjectpost(context,
            "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/topicsDiscussPraise",
                obj, false, "",
                new HttpRequestCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                    }

                    // Worked case: after a like, praiseCount is "6" and flag is "0". The error
                    // sets the count to 5 and praiseFlag to "0", which was the state before the
                    // tap. For a cancel (flag "1") the count goes back up by one and praiseFlag
                    // returns to "1". notifyDataSetChanged makes setData redraw the counter and
                    // icon from these fields.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 没赞（取消）成功：数字和图标退回去
                        item.praiseCount = String.valueOf(Integer.parseInt(item.praiseCount) + ("0".equals(flag) ? -1 : 1));
                        item.praiseFlag = flag;
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds a share sheet for one post. ShareSDK is initialized on each call. The title is the
     * nickname, the text is the post content and the image is the poster's avatar URL. The title
     * link, page link and site link all point to the share page for this topicDiscussId, and the
     * site name is the app name.
     */
    private void showShare(DiscussBean item) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(item.personNickname);
        // 设置标题的网络链接
        oks.setTitleUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?topicDiscussId="
                + item.topicDiscussId);
        oks.setText(item.topicDiscussContent);
        oks.setImageUrl(item.imageUrl);
        oks.setUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?topicDiscussId="
                + item.topicDiscussId);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?topicDiscussId="
                + item.topicDiscussId);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * The whole post goes under "value" so the pager has every image URL. "position" picks the
     * page shown first.
     */
    private void imagePager(DiscussBean item, int position) {
        Intent in = new Intent();
        in.setClass(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", item);
        in.putExtras(bundle);
        in.putExtra("position", position);
        context.startActivity(in);
    }

    /**
     * Sets VISIBLE first, because a slot hidden for an earlier item with fewer images may be bound
     * again. ResizeOptions asks the pipeline to decode the image around 100×100 instead of full
     * size. A failed load can be retried by tapping. The view's old controller is passed in so the
     * new one can reuse it.
     */
    private void showImage(SimpleDraweeView detail,Uri uri){
        detail.setVisibility(View.VISIBLE);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(100, 100))
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setTapToRetryEnabled(true)
                .setOldController(detail.getController());
        detail.setController(controller.build());
    }
}
