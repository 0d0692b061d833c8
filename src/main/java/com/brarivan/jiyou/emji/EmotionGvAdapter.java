/*
 * Grid adapter for one page of emoji names. Each cell is a square ImageView itemWidth pixels wide,
 * holding the image EmotionUtils returns for its name. One extra cell at the end shows the delete
 * icon.
 */
package com.brarivan.jiyou.emji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情面板一页的适配器，最后一格是删除键
 */
public class EmotionGvAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;
	private int itemWidth;

	public EmotionGvAdapter(Context context, List<String> names, int itemWidth) {
		this.context = context;
		this.names = names;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		// 多一格删除键
		return names.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// The delete cell has no name, so it yields null.
		return position < names.size() ? names.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// A fifth of the width on each side; for example, itemWidth 100 leaves a 60px image.
			int padding = itemWidth / 5;
			iv.setPadding(padding, padding, padding, padding);
			iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		if (position == getCount() - 1) {
			iv.setImageResource(android.R.drawable.ic_input_delete);
		} else {
			iv.setImageResource(EmotionUtils.getImgByName(names.get(position)));
		}
		return iv;
	}
}
