// Stand-in for android-wheel's WheelView (not served): a column showing up to visibleItems of the adapter's items
// around the current one (highlighted); tapping an item makes it current and tells the changing listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike the library, it has no scrolling. Every change rebuilds the rows from the adapter without
 * reusing views, and the window is clamped to the list ends: with 10 items, 5 visible and current
 * 9, it shows items 5 to 9.
 */
public class WheelView extends LinearLayout {

	private static final int CURRENT_ITEM_COLOR = 0xFFDDDDDD;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 与原库一致：越界或与当前相同时不变；改变时通知监听者 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		int count = viewAdapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		int last = Math.min(count, first + visibleItems);
		for (int i = first; i < last; i++) {
			final int index = i;
			View item = viewAdapter.getItem(i, null, this);
			item.setBackgroundColor(i == currentItem ? CURRENT_ITEM_COLOR : 0);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
