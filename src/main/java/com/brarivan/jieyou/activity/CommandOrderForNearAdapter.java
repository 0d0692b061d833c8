/*
 * Binds one PracticeJob to a list row for the nearby-orders list. It fills the text fields, with
 * dates formatted and codes mapped to labels through Constant's maps. It also sets the factory
 * logo and puts a factory-type icon to the right of the post type.
 */
package com.brarivan.jieyou.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.SuperAdapter;
import com.brarivan.jieyou.bean.PracticeJob;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.DateUtil;

import java.util.List;

public class CommandOrderForNearAdapter  extends SuperAdapter<PracticeJob>{

	public CommandOrderForNearAdapter(Context context, List<PracticeJob> data,
			int layoutRes) {
		super(context, data, layoutRes);
	}

	/**
	 * Views are fetched through the holder on each call because rows are recycled, and every field
	 * is rewritten so no value from a previous item remains.
	 */
	@Override
	protected void setData(int pos, View convertView, PracticeJob itemData) {
		TextView titletv = getViewFromHolder(convertView,R.id.todaycommand_order_stu_title);
		SimpleDraweeView factoryLogo = getViewFromHolder(convertView,R.id.today_work_logo);
		TextView postType = getViewFromHolder(convertView,R.id.todaycommand_order_post_type);
		TextView publishTime = getViewFromHolder(convertView,R.id.todaycommand_order_publish_time);
		TextView factotyName = getViewFromHolder(convertView,R.id.todaycommand_order_factory_name);
		TextView recruitmentNum = getViewFromHolder(convertView,R.id.todaycommand_order_num);
		TextView signupDateBegin = getViewFromHolder(convertView,R.id.todaycommand_signup_begin);
		TextView signupDateEnd = getViewFromHolder(convertView,R.id.todaycommand_signup_end);
		TextView educationRequire = getViewFromHolder(convertView,R.id.todaycommand_edu_value);
		
		titletv.setText(itemData.factoryNameShort+"  ");
		
		postType.setText(Constant.POST_TYPE_MAP.get(itemData.postType));
		// A null logo URL is swapped for "" because Uri.parse rejects null.
		factoryLogo.setImageURI(Uri.parse(itemData.factoryLogoUrl==null?"":itemData.factoryLogoUrl));
		publishTime.setText(DateUtil.formatTime(itemData.publishTime));
		factotyName.setText(itemData.factoryName);
		recruitmentNum.setText(itemData.recruitmentNum);
		signupDateBegin.setText(DateUtil.formatTime(itemData.signupDateBegin));
		signupDateEnd.setText(DateUtil.formatTime(itemData.signupDateEnd));
		educationRequire.setText(Constant.FACTORY_EDUCATION_MAP.get(itemData.educationRequire));
		
		// 显示图标的时候必须要调用以下方法 设置间距
		String factoryType = itemData.factoryType;
		Drawable img = null;
		// Types "10", "11", "12" and "99" each pick an icon; any other type leaves img null.
		if("10".equals(factoryType)){
			img = convertView.getResources().getDrawable(R.drawable.icon_office);
		}
		if("11".equals(factoryType)){
			img = convertView.getResources().getDrawable(R.drawable.icon_soe);
		}
		if("12".equals(factoryType)){
			img = convertView.getResources().getDrawable(R.drawable.icon_private);
		}
		if("99".equals(factoryType)){
			img = convertView.getResources().getDrawable(R.drawable.icon_official);
		}
		
		if(img!=null){
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// intrinsic minimum size first.
			img.setBounds(0, 0, img.getMinimumWidth(),img.getMinimumHeight()); 
			postType.setCompoundDrawables(null, null, img, null);
		}else{
			// Clears the icon so a recycled row does not keep the previous item's one.
			postType.setCompoundDrawables(null, null, null, null);
		}
	}

}
