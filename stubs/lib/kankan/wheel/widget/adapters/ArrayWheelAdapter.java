// Stand-in for android-wheel's ArrayWheelAdapter (not served): one centred text row per array element.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// An index outside the array throws here, where android-wheel's adapter returns null for
		// it.
		view.setText(String.valueOf(items[index]));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setPadding(0, 8, 0, 8);
		return view;
	}
}
