/*
 * Fills a key/value list row from each Mine entry, putting typename in the key view and typevalue
 * in the value view, so the list shows one field per row.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.Mine;

import java.util.List;

public class UpdateBaseInformationAdapter extends SuperAdapter<Mine>{
	private Context context;
	private List<Mine> data;
	public UpdateBaseInformationAdapter(Context context, List<Mine> data,
			int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
		this.data=data;
	}

	@Override
	protected void setData(int pos, View convertView, Mine itemData) {
	  TextView keytv=getViewFromHolder(convertView, R.id.updateinfo_key);
	  TextView valuetv=getViewFromHolder(convertView, R.id.updateinfo_value);
	  keytv.setText(itemData.typename);
	  valuetv.setText(itemData.typevalue);
	}

}
