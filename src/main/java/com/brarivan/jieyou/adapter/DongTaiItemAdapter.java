/*
 * Binds each feed post into a reused list row: avatar, up to four picture thumbnails, poster,
 * time, linkified text, distance, a company-type icon and the like, comment and share counters.
 * Tapping a thumbnail opens ImagePagerActivity at that index. The comment counter opens
 * DongtaiDetailActivity for a result through the attached ConditionFragment, the share counter
 * opens the ShareSDK one-key share sheet, and the row itself opens item1 in ThreeHtmlActivity. A
 * like tap updates the item and the row at once; praise then posts the change and rolls the item
 * back on a network error. Blank counts and distances are written back into the item as "0".
 */
package com.brarivan.jieyou.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.DongtaiDetailActivity;
import com.brarivan.jieyou.activity.ImagePagerActivity;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.DongTaiItem;
import com.brarivan.jieyou.fragment.ConditionFragment;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.DrawableCenterTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class DongTaiItemAdapter extends SuperAdapter<DongTaiItem> {
    /**
     * Also used as the request tag for the praise call.
     */
    private static final String TAG = DongTaiItemAdapter.class.getSimpleName();
    private Context context;
    /**
     * The comment counter calls startActivityForResult on this, so it must be set through
     * setConditionFragment before a comment tap.
     */
    private ConditionFragment conditionFragment;

    public DongTaiItemAdapter(Context context, List<DongTaiItem> data,
            int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
    }

    /**
     * Rows are reused, so every view's visibility, text, icon and listener is set again on each
     * bind rather than only when it differs from the default.
     */
    @Override
    protected void setData(int pos, final View convertView, final DongTaiItem itemData) {
        SimpleDraweeView icon = (SimpleDraweeView) getViewFromHolder(convertView, R.id.image_view);

        // 第一个图片
        SimpleDraweeView detail1 = (SimpleDraweeView) getViewFromHolder(convertView, R.id.gridview_detail1);
        // Slot i is shown only when the item has more than i picture URLs. With two URLs, slots 1
        // and 2 show images and slots 3 and 4 are GONE, so a reused row does not keep a previous
        // post's pictures.
        if (itemData.getLists().size() > 0) {
            detail1.setVisibility(View.VISIBLE);
            detail1.setImageURI(Uri.parse(itemData.getLists().get(0)));
        } else {
            detail1.setVisibility(View.GONE);
        }
        detail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(itemData, 0);
            }
        });
        // 第二个图片
        SimpleDraweeView detail2 = (SimpleDraweeView) getViewFromHolder(convertView, R.id.gridview_detail2);
        if (itemData.getLists().size() > 1) {
            detail2.setVisibility(View.VISIBLE);
            detail2.setImageURI(Uri.parse(itemData.getLists().get(1)));
        } else {
            detail2.setVisibility(View.GONE);
        }
        detail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(itemData, 1);
            }
        });
        // 第三个图片
        SimpleDraweeView detail3 = (SimpleDraweeView) getViewFromHolder(convertView, R.id.gridview_detail3);
        if (itemData.getLists().size() > 2) {
            detail3.setVisibility(View.VISIBLE);
            detail3.setImageURI(Uri.parse(itemData.getLists().get(2)));
        } else {
            detail3.setVisibility(View.GONE);
        }
        detail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(itemData, 2);
            }
        });
        // 第四个图片
        SimpleDraweeView detail4 = (SimpleDraweeView) getViewFromHolder(convertView, R.id.gridview_detail4);
        if (itemData.getLists().size() > 3) {
            detail4.setVisibility(View.VISIBLE);
            detail4.setImageURI(Uri.parse(itemData.getLists().get(3)));
        } else {
            detail4.setVisibility(View.GONE);
        }
        detail4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePager(itemData, 3);
            }
        });

        final TextView nickName = (TextView) getViewFromHolder(convertView, R.id.nickName);
        final TextView age = (TextView) getViewFromHolder(convertView, R.id.age);
        TextView createTime = (TextView) getViewFromHolder(convertView, R.id.msg_createTime);
        final TextView content = (TextView) getViewFromHolder(convertView, R.id.msg_content);
        // Web URLs in the post text are turned into links, and LinkMovementMethod is what lets
        // taps on those links open them.
        content.setAutoLinkMask(Linkify.WEB_URLS);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView distance = (TextView) getViewFromHolder(convertView, R.id.distance);
        // 点赞
        final DrawableCenterTextView like_count = (DrawableCenterTextView) getViewFromHolder(
                convertView, R.id.like_count);
        // 分享
        final TextView share_count = (TextView) getViewFromHolder(convertView, R.id.share_count);
        // 评论
        final TextView comment_count = (TextView) getViewFromHolder(convertView, R.id.comment_count);

        TextView near = (TextView) getViewFromHolder(convertView, R.id.near);
        final TextView area = (TextView) getViewFromHolder(convertView, R.id.area);
        area.setText(itemData.getAddress());

        Drawable nav_upAge = null;
        // factoryType "10" picks the office icon and "11" the SOE icon; any other value, including
        // null, falls back to the private icon.
        if ("10".equals(itemData.getFactoryType())) {
            nav_upAge = context.getResources().getDrawable(R.drawable.icon_office);
        } else if ("11".equals(itemData.getFactoryType())) {
            nav_upAge = context.getResources().getDrawable(R.drawable.icon_soe);
        } else {
            nav_upAge = context.getResources().getDrawable(R.drawable.icon_private);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set first
        // or the icon would not appear at its natural size.
        nav_upAge.setBounds(0, 0, nav_upAge.getMinimumWidth(), nav_upAge.getMinimumHeight());
        age.setCompoundDrawables(nav_upAge, null, null, null);

        age.setBackgroundColor(context.getResources().getColor(R.color.white));

        near.setText(itemData.getFactoryName());
        icon.setImageURI(Uri.parse(itemData.getIconUrl()));
        nickName.setText(itemData.getItem2());
        createTime.setText(itemData.getCreateTime());
        content.setText(itemData.getContent());
        // 距离

        String distanceStr = itemData.getDistance();
        // A blank distance shows "0km" and stores "0" in the item, so later reads of this item see
        // a number.
        if (StringUtils.isNotBlank(distanceStr)) {
            distance.setText(distanceStr + "km");
        } else {
            distance.setText("0km");
            itemData.setDistance("0");
        }

        String praiseFlag = itemData.getPraiseFlag();

        // A blank count is stored back as "0" because the like handler calls Integer.parseInt on
        // it.
        if (StringUtils.isNotBlank(itemData.getLikeCount())) {
            like_count.setText("赞(" + itemData.getLikeCount() + ")");
        } else {
            like_count.setText("赞(" + 0 + ")");
            itemData.setLikeCount("0");
        }
        // 点赞
        Drawable nav_up = null;
        if ("1".equals(praiseFlag)) {
            nav_up = context.getResources().getDrawable(R.drawable.icon_praises);
        } else {
            nav_up = context.getResources().getDrawable(R.drawable.icon_praise);
        }
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        like_count.setCompoundDrawables(nav_up, null, null, null);
        like_count.setOnClickListener(null);

        // 点赞
        like_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // State is read from itemData at click time, not from the values bound earlier,
                // because each tap changes the item. Example: count "5" and flag "0" makes a tap
                // show 赞(6) and set flag "1". A second tap shows 赞(5) and sets flag "0".
                boolean isChecked = false;
                if ("1".equals(itemData.getPraiseFlag())) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
                int count = 1;
                if (!isChecked) {
                    count = Integer.parseInt(itemData.getLikeCount()) + 1;
                    like_count.setText("赞(" + count + ")");
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_praises);
                    nav_up.setCallback(null);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    like_count.setCompoundDrawables(nav_up, null, null, null);
                    itemData.setLikeCount(count + "");
                    itemData.setPraiseFlag("1");
                } else {
                    count = Integer.parseInt(itemData.getLikeCount()) - 1;
                    like_count.setText("赞(" + count + ")");
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_praise);
                    nav_up.setCallback(null);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    like_count.setCompoundDrawables(nav_up, null, null, null);
                    itemData.setLikeCount(count + "");
                    itemData.setPraiseFlag("0");
                }
                // The row and item are updated before the request is sent; praise is told the new
                // state so it can undo this on a network error.
                itemData.setIsLike(!isChecked);
                praise(!isChecked, itemData);
            }
        });

        if (StringUtils.isNotBlank(itemData.getCommentCount())) {
            comment_count.setText("评论(" + itemData.getCommentCount() + ")");
        } else {
            comment_count.setText("评论(" + 0 + ")");
            itemData.setCommentCount("0");
        }
        comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared static resultFlag lets only one detail screen start. It is set true
                // before launching, so further taps do nothing while it stays set. The result
                // comes back to conditionFragment with request code 1.
                if (!ConditionFragment.resultFlag) {
                    Intent intent = new Intent();
                    intent.setClass(context, DongtaiDetailActivity.class);
                    intent.putExtra("dynamicId", itemData.getDynamicId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("value", itemData);
                    intent.putExtras(bundle);
                    ConditionFragment.resultFlag = true;
                    conditionFragment.startActivityForResult(intent, 1);
                }
            }
        });
        // 分享
        share_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(itemData);
            }
        });

        // A row tap opens item1 as a web page titled with nickName, only when item1 is not blank.
        // The cast needs the adapter's context to be an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThreeHtmlActivity.class);
                intent.putExtra("htmlurl", itemData.getItem1());
                intent.putExtra("htmlTitle", itemData.getNickName());
                if (StringUtils.isNotBlank(itemData.getItem1())) {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, 0);
                }
            }
        });
    }

    /**
     * The same share link, built from dynamicId, is used as the title link, the content URL and
     * the site URL. The poster's avatar is the shared image.
     */
    private void showShare(DongTaiItem itemData) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(itemData.getItem2());
        // titleUrl跳转链接
        oks.setTitleUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId="
                + itemData.getDynamicId());
        // text是分享文本
        oks.setText(itemData.getContent());
        oks.setImageUrl(itemData.getIconUrl());
        oks.setUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId="
                + itemData.getDynamicId());
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId="
                + itemData.getDynamicId());

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 点赞
     * 
     * @param isChecked
     */
    public void praise(final boolean isChecked, final DongTaiItem itemData) {
        // The body sends flag "0" when the new state is liked and "1" when it is unliked, together
        // with the current user's personSeq. A JSONException is only printed, and the request is
        // still sent.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("dynamicId", itemData.getDynamicId());
            jsonobj.put("flag", isChecked ? "0" : "1");
            jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpRequest.getInstance().JSONObjectpost(getContext(),
                "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/praise",
                jsonobj, false, TAG, new HttpRequestCallback<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            String jsonStr = result.getString("result");
                            // The server's "result" field equal to "0" is taken as success; any
                            // other value shows a "失败" toast.
                            if (!"0".equals(jsonStr)) {
                                Toast.makeText(getContext(), "失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // 没赞（取消）成功：数字和图标退回去
                        itemData.setLikeCount(String.valueOf(Integer.parseInt(itemData.getLikeCount()) + (isChecked ? -1 : 1)));
                        itemData.setPraiseFlag(isChecked ? "0" : "1");
                        itemData.setIsLike(!isChecked);
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static String getTag() {
        return TAG;
    }

    public ConditionFragment getConditionFragment() {
        return conditionFragment;
    }

    public void setConditionFragment(ConditionFragment conditionFragment) {
        this.conditionFragment = conditionFragment;
    }

    /**
     * Sends the whole item as a Serializable under "value" together with the tapped index, so the
     * pager can show all of the post's pictures starting at that one.
     */
    private void imagePager(DongTaiItem itemData, int position) {
        Intent in = new Intent();
        in.setClass(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", itemData);
        in.putExtras(bundle);
        in.putExtra("position", position);
        context.startActivity(in);
    }

}
