/*
 * Shows a list of CommonArea entries inside a relative layout and reports the tapped entry's value
 * and key. init inflates the layout and wires a CommonSelectAdapter over the items. It routes the
 * adapter's item clicks to the registered OnSelectListener and records the chosen value as the
 * show text.
 */
package com.brarivan.jieyou.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.CommonArea;

import java.util.List;

public class CommonSelectFilterView extends RelativeLayout implements ViewBaseAction{

	private ListView mListView;
	public CommonSelectAdapter adapter;

	private List<CommonArea> items = null;

	/**
	 * Returned by getShowText until a selection reaches a registered listener.
	 */
	private String showText = "item1";

	public CommonSelectFilterView(Context context, List<CommonArea> items) {
		super(context);
		// Assigned before init because init hands this list to the adapter and the click handler
		// reads it by position.
		this.items = items;
		init(context);
	}

	public CommonSelectFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonSelectFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public String getShowText() {
		return showText;
	}

	private OnSelectListener mOnSelectListener;

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_distance, this, true);

		this.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_orderdetail_normal));

		mListView = (ListView) findViewById(R.id.listView1);
		adapter = new CommonSelectAdapter(context, items,
				R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(15);
		mListView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(new CommonSelectAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// With no listener set, a click also leaves showText unchanged.
				if (mOnSelectListener != null) {
					showText = items.get(position).value;
					mOnSelectListener.getValue(items.get(position).value,items.get(position).key);
					
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/**
		 * Receives the clicked item's value first and its key second.
		 */
		public void getValue(String distance,String key);
	}

	/**
	 * Both menu hooks do nothing for this view.
	 */
	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

}
