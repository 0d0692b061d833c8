/*
 * Full-screen image browser that pages left and right through a list of image addresses. The list
 * is taken from the MyList passed as the "value" extra, and paging opens at the "position" extra.
 * Each page is a fresh ImageView whose image is loaded by Universal Image Loader; the view is
 * removed from the pager when the page is destroyed.
 */
package com.brarivan.jieyou.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.bean.MyList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查看大图：左右滑动浏览图片
 */
public class ImagePagerActivity extends BaseActivity {
	@ViewInject(id = R.id.image_pager)
	private ViewPager image_pager;
	private List<String> lists;// 图片地址（网络地址或file://路径）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_imagepager);
		FinalActivity.initInjectedView(this);
		// If the "value" extra is missing, the cast yields null and getLists throws, so the screen
		// cannot open without it.
		lists = ((MyList) getIntent().getSerializableExtra("value")).getLists();
		image_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return lists.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(lists.get(position), imageView);
				// The view must be added to the container here; the pager shows only views the
				// adapter has attached.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the pager knows the page count; ViewPager clamps an
		// out-of-range index, so 0 for an empty list or 7 for a 3-image list ends on a valid page.
		image_pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("查看图片");
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without the slide-out animation that the other screens' back buttons use.
				finish();
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
	}

}
