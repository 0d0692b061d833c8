/*
 * Shows each CommonArea's value as one plain TextView row built in code rather than from a layout.
 * A single selected position is kept. Tapping a row stores that position and redraws the list, so
 * only that row takes the selected drawable while the others take the normal selector. The tap is
 * then forwarded to the optional listener.
 */
package com.brarivan.jieyou.expandview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarivan.jieyou.bean.CommonArea;

import java.util.List;

/**
 * 筛选列表的适配器：显示CommonArea.value，选中的一行用选中背景
 */
public class CommonSelectAdapter extends BaseAdapter {

	private Context context;
	private List<CommonArea> items;
	/**
	 * Resource ids used as row backgrounds: the selected one for selectedPos, the normal selector
	 * for every other row.
	 */
	private int selectedDrawableRes;
	private int normalSelectorRes;
	/**
	 * Stays 0 until setTextSize is called, which leaves rows at the TextView default size.
	 */
	private float textSize;
	// 当前选中的位置
	private int selectedPos = -1;
	private OnItemClickListener onItemClickListener;

	public CommonSelectAdapter(Context context, List<CommonArea> items,
			int selectedDrawableRes, int normalSelectorRes) {
		this.context = context;
		this.items = items;
		this.selectedDrawableRes = selectedDrawableRes;
		this.normalSelectorRes = normalSelectorRes;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are only ever TextViews, so a recycled convertView can be cast directly, and the
		// setup below runs only for new rows.
		TextView view = (TextView) convertView;
		if (view == null) {
			// 12dp converted to pixels. For example, at density 2 this is 24px, giving 48px on the
			// left and 24px on the other sides.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			view = new TextView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(padding * 2, padding, padding, padding);
		}
		view.setText(items.get(position).value);
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		// Set on every bind because a recycled row may still carry an old selection background.
		view.setBackgroundResource(position == selectedPos ? selectedDrawableRes : normalSelectorRes);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured at bind time is stored before the redraw, so the listener
				// runs after the highlight has moved.
				selectedPos = position;
				notifyDataSetChanged();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * 行点击回调
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
