/*
 * Fills one job-posting list row from a PracticeJob and marks the posting's enterprise type with
 * an icon. setData looks up each child view through getViewFromHolder and copies the item's
 * strings into them. It then picks at most one drawable from factoryType and attaches it to the
 * right side of the post-type label.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.PracticeJob;
import com.brarivan.jieyou.util.Constant;

import java.util.List;

public class CommandOrderForStudenteAdapter extends SuperAdapter<PracticeJob> {

    public CommandOrderForStudenteAdapter(Context context, List<PracticeJob> mdata,
                                          int layoutRes) {
        super(context, mdata, layoutRes);
    }

    /**
     * Runs once for each bind of a row. Every view is written on every call, so nothing from a
     * previously bound item is left behind.
     */
    @Override
    protected void setData(int pos,View view, PracticeJob item) {
        TextView titletv=(TextView)getViewFromHolder(view, R.id.todaycommand_order_stu_title);
        SimpleDraweeView iv=(SimpleDraweeView)getViewFromHolder(view, R.id.today_work_logo);
        TextView textView_type=(TextView)getViewFromHolder(view, R.id.todaycommand_order_post_type);
        TextView publishTime=(TextView)getViewFromHolder(view,R.id.todaycommand_order_publish_time);
        TextView factorynametv=(TextView)getViewFromHolder(view,R.id.todaycommand_order_factory_name);
        TextView numberRecruitment=(TextView)getViewFromHolder(view,R.id.todaycommand_order_num);
        TextView signup_begin=(TextView)getViewFromHolder(view,R.id.todaycommand_signup_begin);
        TextView signup_end=(TextView)getViewFromHolder(view,R.id.todaycommand_signup_end);
        TextView edu_value=(TextView)getViewFromHolder(view,R.id.todaycommand_edu_value);
        // Two spaces are appended after the short factory name.
        titletv.setText(item.factoryNameShort + "  ");
        // A postType of "-1" hides the type label. Any other value shows the text looked up in
        // Constant.POST_TYPE_MAP for that code.
        if ("-1".equals(item.postType)) {
            textView_type.setVisibility(View.GONE);
        } else {
            textView_type.setVisibility(View.VISIBLE);
            textView_type.setText(Constant.POST_TYPE_MAP.get(item.postType));
        }
        iv.setImageURI(Uri.parse(item.factoryLogoUrl));
        publishTime.setText(item.publishTime);
        factorynametv.setText(item.factoryName);
        numberRecruitment.setText(item.recruitmentNum);
        signup_begin.setText(item.signupDateBegin);
        signup_end.setText(item.signupDateEnd);
        edu_value.setText(item.educationRequire);

        // 企业类型: 10:事业单位；11：国企；12：私企；99:官方；


        Drawable drawable=null;

        // The four checks are separate ifs, but the codes are distinct, so at most one matches.
        // Any other factoryType leaves drawable null.
        if ("10".equals(item.factoryType)) {
            drawable=view.getResources().getDrawable(R.drawable.icon_office);
        }
        if ("11".equals(item.factoryType)) {
            drawable=view.getResources().getDrawable(R.drawable.icon_soe);
        }

        if ("12".equals(item.factoryType)) {
            drawable=view.getResources().getDrawable(R.drawable.icon_private);
        }
        if ("99".equals(item.factoryType)) {
            drawable=view.getResources().getDrawable(R.drawable.icon_official);
        }
        // setCompoundDrawables draws a drawable at its current bounds. Without setBounds the icon
        // would have empty bounds and not show.
        if(drawable!=null){
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        }
        // Passing a null drawable clears an icon set for an earlier item on this label. The icon
        // is attached even when the label is GONE.
        textView_type.setCompoundDrawables(null, null, drawable, null);


    }
}
