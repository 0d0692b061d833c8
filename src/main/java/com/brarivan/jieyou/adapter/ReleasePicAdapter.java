/*
 * Builds the cells of a picture grid from a list of bitmaps: each picture cell has a delete
 * button, and while fewer than four are held a trailing cell opens the photo picker. The picker is
 * started from the ReleaseSocial set through setReleaseSocial, which also launches
 * ImagePagerActivity when a picture is tapped. A delete removes the same index from this adapter's
 * list and from the ShowImgAdapter static lists, so those lists stay aligned by index.
 * setReleaseSocial, setViewpager and setMyList must be called before any cell is tapped, because
 * the click handlers use those fields.
 */
package com.brarivan.jieyou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.ImagePagerActivity;
import com.brarivan.jieyou.activity.ReleaseSocial;
import com.brarivan.jieyou.activity.ShowAllPhoto;
import com.brarivan.jieyou.bean.MyList;
import com.brarivan.jieyou.util.CommonUtil;

import java.util.List;

import kankan.wheel.widget.ShowImgAdapter;

public class ReleasePicAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> lists;
	private LayoutInflater inflater;
	private ViewPager viewpager;
	private ReleaseSocial releaseSocial;
	private MyList myList;
	
	public ReleasePicAdapter(Context context,List<Bitmap> lists,int lay) {
		this.context = context;
		this.lists = lists;
		inflater=LayoutInflater.from(context);
		
	}
	
	// One extra "add" slot is shown until 4 pictures are chosen
	@Override
	public int getCount() {
		// With 2 pictures this returns 3, and position 2 becomes the add cell; with 4 it returns 4
		// and no add cell appears.
		if(lists.size()!=4){
			return lists.size()+1;
		}
		return 4;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so each cell's
		// listeners always capture the current position.
		convertView=inflater.inflate(R.layout.showpicimage, null);
		final ImageView image=(ImageView)convertView.findViewById(R.id.showpicimage);
		ImageButton imageButton=(ImageButton)convertView.findViewById(R.id.ishowpicimage_delete);
		// Only the position one past the last bitmap can equal the list size, so this branch is
		// the add cell.
		if(lists.size()==position){
			image.setImageResource(R.drawable.icon_addpic_unfocused);
			imageButton.setVisibility(View.GONE);
			convertView.findViewById(R.id.showpicimage_add).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.showpicimage_delete_word).setVisibility(View.GONE);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtil.hideInputMethod(releaseSocial);
					// The pager is hidden before the picker opens; its result comes back to
					// ReleaseSocial under the CHOOSEPIC request code.
					viewpager.setVisibility(View.GONE);
					Intent intent = new Intent(releaseSocial, ShowAllPhoto.class);
					releaseSocial.startActivityForResult(intent, ReleaseSocial.CHOOSEPIC);
					
				}
			});
		}else{
			image.setImageBitmap(lists.get(position));
			imageButton.setVisibility(View.VISIBLE);
			imageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each removal is guarded by its own size check, so a shorter list is left
					// untouched rather than shifted at a missing index.
					if (ShowImgAdapter.mSelectedImage.size() > position) {
						ShowImgAdapter.mSelectedImage.remove(position);
					}
					if (ShowImgAdapter.listsP.size() > position) {
						ShowImgAdapter.listsP.remove(position);
					}
					if (lists.size() > position) {
						lists.remove(position);
					}
					// Redrawing makes getCount run again, so the add cell reappears once the count
					// drops below four.
					notifyDataSetChanged();
				}

			});
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent in = new Intent();
					in.setClass(releaseSocial, ImagePagerActivity.class);
					Bundle bundle = new Bundle();				
					// The viewer receives the whole myList under "value" and the tapped index
					// under "position".
					bundle.putSerializable("value", myList);
					in.putExtras(bundle);
					in.putExtra("position", position);
					releaseSocial.startActivity(in);
					
				}
			});
		}
		return convertView;
	}
	
	

	public ViewPager getViewpager() {
		return viewpager;
	}

	public void setViewpager(ViewPager viewpager) {
		this.viewpager = viewpager;
	}

	public ReleaseSocial getReleaseSocial() {
		return releaseSocial;
	}

	public void setReleaseSocial(ReleaseSocial releaseSocial) {
		this.releaseSocial = releaseSocial;
	}

	public MyList getMyList() {
		return myList;
	}

	public void setMyList(MyList myList) {
		this.myList = myList;
	}

}
