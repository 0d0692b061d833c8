/*
 * Binds photo grid cells. An optional first camera cell calls takePic, and every other cell shows
 * dirPath plus the file name with a checkbox. Tapping a photo toggles it in two static lists,
 * capped at MAX_NUM, then redraws and reports the count. Because the lists are static, every
 * instance shares the selection, and it remains after an adapter is gone.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.SuperAdapter;
import com.brarivan.jieyou.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册图片选择的适配器，最多选择4张
 */
public class ShowImgAdapter extends SuperAdapter<String> {

	// 已选图片的完整路径
	public static List<String> mSelectedImage = new LinkedList<String>();
	// 已选图片的"file://"路径，与mSelectedImage一一对应
	public static List<String> listsP = new ArrayList<String>();
	private static final int MAX_NUM = 4;

	private String dirPath;
	// 第一格是否是拍照
	private boolean showCamera;
	private checkImgNum checkListener;

	public ShowImgAdapter(Context context, List<String> fileNames, int itemLayout,
			String dirPath, boolean showCamera) {
		super(context, fileNames, itemLayout);
		this.dirPath = dirPath;
		this.showCamera = showCamera;
	}

	public void setCheckListener(checkImgNum checkListener) {
		this.checkListener = checkListener;
	}

	@Override
	protected void setData(int pos, View convertView, String itemData) {
		ImageView image = getViewFromHolder(convertView, R.id.id_item_image);
		ImageButton select = getViewFromHolder(convertView, R.id.id_item_select);
		if (showCamera && pos == 0) {
			// 拍照
			image.setTag(null);
			// Clears the tag and darkening a reused photo cell may carry.
			image.setColorFilter(null);
			image.setImageResource(android.R.drawable.ic_menu_camera);
			select.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkListener != null) {
						checkListener.takePic();
					}
				}
			});
			return;
		}
		final String path = dirPath + "/" + itemData;
		ImageLoader.loadImage(path, image);
		select.setVisibility(View.VISIBLE);
		// Selected photos get a checked box and a translucent black filter; the else branch clears
		// both for reused cells.
		if (mSelectedImage.contains(path)) {
			select.setImageResource(android.R.drawable.checkbox_on_background);
			image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			select.setImageResource(android.R.drawable.checkbox_off_background);
			image.setColorFilter(null);
		}
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds and removes always touch both lists together, so listsP keeps the same
				// order and size as mSelectedImage. With four chosen, tapping a fifth only shows
				// the toast, while tapping a chosen one still removes it.
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					listsP.remove("file://" + path);
				} else if (mSelectedImage.size() >= MAX_NUM) {
					Toast.makeText(getContext(), "最多只能选择4张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelectedImage.add(path);
					listsP.add("file://" + path);
				}
				// Redrawn first, so the checkboxes already match when the listener hears the new
				// count.
				notifyDataSetChanged();
				if (checkListener != null) {
					checkListener.checkNum(mSelectedImage.size());
				}
			}
		};
		image.setOnClickListener(click);
		select.setOnClickListener(click);
	}

	/**
	 * 选择数目变化、拍照的回调
	 */
	public interface checkImgNum {
		void checkNum(int num);

		void takePic();
	}
}
