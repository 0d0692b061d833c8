/*
 * Shows a focusable popup that lists image folders, and reports which one the user taps. Each row
 * binds one ImageFloder to the list_dir_item layout: its name, its count followed by "张", and its
 * first image, loaded through ImageLoader. A row tap looks up the folder at that position in dirs
 * and passes it to the listener registered through setOnImageDirSelected. The click handler reads
 * the listener field only when a tap happens, so the listener may be set after construction.
 */
package kankan.wheel.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.SuperAdapter;
import com.brarivan.jieyou.bean.ImageFloder;
import com.brarivan.jieyou.util.ImageLoader;

import java.util.List;

/**
 * 选择相册文件夹的弹出窗口
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * Null until setOnImageDirSelected is called; while it is null, taps on rows do nothing.
	 */
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> dirs, View contentView) {
		super(contentView, width, height, true);
		// 点击外部关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside touches only dismiss the popup because a background drawable was set on the line
		// above.
		setOutsideTouchable(true);
		ListView listDir = (ListView) contentView.findViewById(R.id.id_list_dir);
		// The adapter and the click handler share the same dirs list, so a row's position is also
		// that folder's index in dirs.
		listDir.setAdapter(new SuperAdapter<ImageFloder>(contentView.getContext(), dirs, R.layout.list_dir_item) {
			@Override
			protected void setData(int pos, View convertView, ImageFloder itemData) {
				TextView name = getViewFromHolder(convertView, R.id.id_dir_item_name);
				TextView count = getViewFromHolder(convertView, R.id.id_dir_item_count);
				ImageView image = getViewFromHolder(convertView, R.id.id_dir_item_image);
				name.setText(itemData.getName());
				count.setText(itemData.getCount() + "张");
				ImageLoader.loadImage(itemData.getFirstImagePath(), image);
			}
		});
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// The position is used as an index into dirs with no offset, which works
					// because no header views are added to listDir here.
					mImageDirSelected.selected(dirs.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	/**
	 * 选中文件夹的回调
	 */
	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}
}
