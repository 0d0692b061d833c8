/*
 * Base list adapter: the caller supplies the list, a row layout, and a setData that fills one row.
 * getView inflates a row only when none is recycled, then passes it to setData. getViewFromHolder
 * lets setData find child views once per row and reuse them from a cache kept in the row's tag.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在setData中绑定一行数据
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

	private Context context;
	// 调用者的数据集合（保持引用，外部修改后调用notifyDataSetChanged即可）
	private List<T> data;
	private int layoutRes;

	public SuperAdapter(Context context, List<T> data, int layoutRes) {
		this.context = context;
		this.data = data;
		this.layoutRes = layoutRes;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the row's layout parameters
			// apply and the ListView can add the row itself.
			convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	/**
	 * 绑定一行的数据
	 */
	protected abstract void setData(int pos, View convertView, T itemData);

	/**
	 * 从行的缓存中取控件（ViewHolder）
	 */
	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewFromHolder(View convertView, int id) {
		// The row tag is reserved for this cache; if a subclass stores a tag of another type, this
		// cast throws.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		// The first lookup per id searches the row, and later calls for the same recycled row hit
		// the cache.
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (V) view;
	}
}
