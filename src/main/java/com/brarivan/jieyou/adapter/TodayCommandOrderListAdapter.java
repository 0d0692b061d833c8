/*
 * Binds a recommended job order to its list row: the enterprise texts, salary, sex and age
 * requirements, a date, a logo image, and up to seven tag labels taken from a comma-separated mark
 * string. Rows are recycled, so every tag view is reset before the new tags are applied.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.TodayCommandOrder;

import java.util.ArrayList;
import java.util.List;

public class TodayCommandOrderListAdapter extends
		SuperAdapter<TodayCommandOrder> {

	private Context context;
	private List<TodayCommandOrder> data;
	public TodayCommandOrderListAdapter(Context context, List<TodayCommandOrder> data,
			int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
		this.data=data;
	}

	@Override
	protected void setData(int pos, View convertView,
			final TodayCommandOrder itemData) {
		
		TextView titletv=getViewFromHolder(convertView, R.id.todaycommand_order_enterprise_title);
		TextView positiontv=getViewFromHolder(convertView, R.id.todaycommand_order_enterprise_position);
		TextView nametv=getViewFromHolder(convertView, R.id.todaycommand_order_enterprise_name);
		TextView locationtv=getViewFromHolder(convertView, R.id.todaycommand_order_locationn);
		TextView salarytv=getViewFromHolder(convertView, R.id.todaycommand_order_salary);
		TextView sextv=getViewFromHolder(convertView, R.id.todaycommand_sex_value);
		TextView agetv=getViewFromHolder(convertView, R.id.todaycommand_age_value);
		TextView jobMark2=getViewFromHolder(convertView, R.id.jobMark2);
		TextView jobMark3=getViewFromHolder(convertView, R.id.jobMark3);
		TextView jobMark4=getViewFromHolder(convertView, R.id.jobMark4);
		TextView jobMark5=getViewFromHolder(convertView, R.id.jobMark5);
		TextView jobMark6=getViewFromHolder(convertView, R.id.jobMark6);
		TextView jobMark7=getViewFromHolder(convertView, R.id.jobMark7);
		TextView jobMark8=getViewFromHolder(convertView, R.id.jobMark8);
		TextView jobDate=getViewFromHolder(convertView, R.id.todaycommand_order_enterprise_returfee);
		
		List<TextView> list=new ArrayList<TextView>();
		list.add(jobMark2);
		list.add(jobMark3);
		list.add(jobMark4);
		list.add(jobMark5);
		list.add(jobMark6);
		list.add(jobMark7);
		list.add(jobMark8);
		// Hide and blank all seven tag views first, so a recycled row never keeps tags from the
		// item it showed before.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setVisibility(View.GONE);
			list.get(i).setText("");
		}
		
		// split drops trailing empty strings but keeps inner ones, so "a,,b" gives three parts
		// with an empty middle one.
		String[] strings = itemData.jobMark.split(",");
		// Caps the count at the seven tag views, and any extra marks are dropped. For example,
		// nine marks show only the first seven, and two marks fill jobMark2 and jobMark3.
		int count = strings.length >= list.size() ? list.size() : strings.length;
	
		for (int i = 0; i < count; i++) {
			// An empty part leaves its view hidden but still uses up that slot, so later tags are
			// not shifted left. For example, "a,,b" shows jobMark2 and jobMark4.
			if (!"".equals(strings[i])) {
				list.get(i).setText(strings[i]);
				list.get(i).setVisibility(View.VISIBLE);
			}
		}
		
		SimpleDraweeView work_logo=getViewFromHolder(convertView, R.id.today_work_logo);
		
		jobDate.setText(itemData.jobDate);
		titletv.setText(itemData.enterprise_title);
		positiontv.setText(itemData.enterprise_position);
		nametv.setText(itemData.enterprise_name);
		locationtv.setText(itemData.order_locationn);
		salarytv.setText(itemData.order_salary);
		sextv.setText(itemData.sex);
		agetv.setText(itemData.age);
		
		Uri uri=Uri.parse(itemData.factoryPicture);
		work_logo.setImageURI(uri);
	}

}
