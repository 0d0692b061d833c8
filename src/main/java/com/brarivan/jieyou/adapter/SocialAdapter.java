/*
 * Binds each topic bean to a list row, filling the avatar image, the name and a count label, and
 * makes the row open a detail screen for that topic. The owning fragment must be set through the
 * setter before any row is clicked, because the click launches the detail activity through it.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.SocialDetailActivity;
import com.brarivan.jieyou.bean.TopicBean;
import com.brarivan.jieyou.fragment.SocialFregment;
import com.brarivan.jieyou.util.StringUtils;

import java.util.List;

public class SocialAdapter extends SuperAdapter<TopicBean> {
	private SocialFregment socialFregment;
	
	
	public SocialAdapter(Context context, List<TopicBean> data, int layoutRes) {
		super(context, data, layoutRes);
		
	}

	@Override
	protected void setData(int pos, View convertView, final TopicBean itemData) {
		SimpleDraweeView socialHead=getViewFromHolder(convertView,R.id.social_head);
		TextView socialName=getViewFromHolder(convertView, R.id.social_name);
		TextView topicCount=getViewFromHolder(convertView, R.id.topic_count);
		LinearLayout linearLayout=getViewFromHolder(convertView, R.id.social);
		// A blank count is shown as 0, so the label never has an empty pair of brackets.
		String item1;
		if(StringUtils.isBlank(itemData.item1)){
			item1="0";
		}else{
			item1=itemData.item1;
		}
		// An item2 of exactly "0" selects the 话题 label, and any other value, including null,
		// selects 活动. For example, item1 "5" with item2 "3" gives 活动(5).
		if("0".equals(itemData.item2)){
			topicCount.setText("话题"+"("+item1+")");
		}else{
			topicCount.setText("活动"+"("+item1+")");
		}
		// Only an exactly empty name is replaced, and the replacement is written back into the
		// bean, so it stays for later binds. A null name is passed through as is.
		if("".equals(itemData.topicName)){
			itemData.topicName="暂无名称";
		}
		socialName.setText(itemData.topicName);
		socialHead.setImageURI(Uri.parse(StringUtils.isNull(itemData.topicIcon)));
		
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getContext(), SocialDetailActivity.class);
				intent.putExtra("topicId", itemData.getTopicId());
				intent.putExtra("topicName", itemData.getTopicName());
				intent.putExtra("activityId", itemData.getItem2());
				socialFregment.startActivity(intent);
			}
		});
		
	}

	public SocialFregment getSocialFregment() {
		return socialFregment;
	}

	public void setSocialFregment(SocialFregment socialFregment) {
		this.socialFregment = socialFregment;
	}

}
