/*
 * Shows a photo picker: on each resume a background thread queries MediaStore for JPEG and PNG
 * images, groups them by parent folder and picks a first folder to show. A Handler on the UI
 * thread then dismisses the progress dialog, fills the grid for that folder and builds the folder
 * popup. The popup opens from the bottom bar and calls back into selected to switch the grid to
 * another folder. Selections live in static lists on ShowImgAdapter, with a limit of 4 shown in
 * the title. A camera shot is saved into the current folder and added to those lists before the
 * screen closes with result 13.
 */
package com.brarivan.jieyou.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.ActivityCollector;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.bean.ImageFloder;
import com.brarivan.jieyou.util.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kankan.wheel.widget.ListImageDirPopupWindow;
import kankan.wheel.widget.ShowImgAdapter;

import net.tsz.afinal.FinalActivity;

/**
 * 自定义相册的实现
 * 
 * 使用ContentProvider扫描手机中的所有图片，并按照文件夹的形式进行存放
 * 使用popuWindow作为文件夹选择动画
 */
public class ShowAllPhoto extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected{
	/**
	 * Folder whose images fill the grid; written by the scan thread and by selected, and read when
	 * the camera saves a photo.
	 */
	private File mImgDir;
	private List<String> mImgs;
	private GridView mGirdView;
	private ShowImgAdapter mAdapter;
	/**
	 * Directories already handled in the current scan, so each folder is listed once even when the
	 * cursor has many rows for it.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	/**
	 * Sum of matching file counts over all folders found in the last scan.
	 */
	int totalCount = 0;
	private int mScreenHeight;
	public static ReleaseSocial instance;
	/**
	 * Camera output file name; set just before takePhoto and read back in onActivityResult to
	 * build the saved path.
	 */
	private static String localTempImageFileName = "";
	private Uri imageUri;
	private Intent intent; 
	private ProgressDialog mProgressDialog;
	private ListImageDirPopupWindow mListImageDirPopupWindow;
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread once
	 * the scan thread posts; the message code is not checked.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			data2View();
			initListDirPopupWindw();
		}
 	};
 	
 	/**
	 * 为view绑定数据
	 */
	private void data2View(){
		if(mImgDir == null){
			Toast.makeText(getApplicationContext(), "没有扫描到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Index 0 holds an empty entry ahead of the file names; the filter loop stops at 1 and the
		// count below subtracts it.
		mImgs = new ArrayList<String>();
		mImgs.add("");
		mImgs.addAll(Arrays.asList(mImgDir.list()));
		// Walks backwards so removals do not shift entries not yet checked. The extension is the
		// text after the last dot: photo.jpeg gives jpeg and is kept, notes.txt gives txt and is
		// removed.
		for(int i=mImgs.size()-1;i>=1;i--){
			if(mImgs.get(i)!=null && !"".equals(mImgs.get(i))){
	    		String ext= mImgs.get(i).substring( mImgs.get(i).lastIndexOf(".") + 1);
    			if(!ext.equals("jpg")  && !ext.equals("png")  && !ext.equals("jpeg") )
	    			mImgs.remove(i);
	    	}	
		}
		mAdapter = new ShowImgAdapter(getApplicationContext(), mImgs, R.layout.grid_item, mImgDir.getAbsolutePath(), true);
		// 检查已经选择的图片的数目，并显示
		if (ShowImgAdapter.mSelectedImage != null) {
			// Shows picks as n/4, e.g. 2/4 after two selections.
			setTitleText(ShowImgAdapter.mSelectedImage.size() + "/" + 4);
		}
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(mImgs.size()-1 + "张");
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {}
		});
		mAdapter.setCheckListener(new ShowImgAdapter.checkImgNum() {
			@Override
			public void checkNum(int num) {
				setTitleText(num + "/" + 4);
			}
			@Override
			public void takePic() {
				// 判断照片是否选满了
				if(ShowImgAdapter.mSelectedImage !=null && ShowImgAdapter.mSelectedImage.size() >= 4){
					Toast.makeText(ShowAllPhoto.this, "您已经选取了4张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// A time-based name gives each shot its own file in mImgDir.
				localTempImageFileName = System.currentTimeMillis() + ".png";
				takePhoto();
			}
		});
	}
	/**
	 * 处理拍照返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result, camera included, still closes the picker with result 13.
		if(resultCode == RESULT_CANCELED){
			setResult(13);
			finish();
			overridePendingTransition( 0, R.anim.push_right_out);
		}else{
		switch (requestCode) {
		case 15:
				Log.i("xxxxx",new File(Environment.getExternalStorageDirectory(), localTempImageFileName).toString());
				
				ShowImgAdapter.mSelectedImage.add(mImgDir.getAbsolutePath() + "/" + localTempImageFileName);
				ShowImgAdapter.listsP.add("file://" + mImgDir.getAbsolutePath() + "/" + localTempImageFileName);
			setResult(13);
			finish();
			overridePendingTransition( 0, R.anim.push_right_out);
		}
	}
	}
	private void takePhoto() {
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file in the shown folder,
		// which is where onActivityResult expects it.
		imageUri = Uri.fromFile(new File(mImgDir.getAbsolutePath() , localTempImageFileName));
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		getImageByCamera.putExtra("orientation", 0);
		startActivityForResult(getImageByCamera, 15);
	}  
	@Override
	protected void setTitle() {
		super.setTitle();
		setHeadViewVisiable(true);
		setBackViewVisiable(true);
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back empties the shared image cache before closing.
				if(ImageLoader.mLruCache != null)
					ImageLoader.mLruCache.evictAll();
				finish();
				overridePendingTransition( 0, R.anim.push_right_out);
			}
		});
		setRightButtonVisiable(true);
		setRightTextView("保存");
		// Save returns result 13 with no data; the picks are held in ShowImgAdapter's static
		// lists.
		setRightButtonOnClickListener(40,-1,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(13);
				finish();
				overridePendingTransition( 0, R.anim.push_right_out);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // Window features must be requested before content is added, so this precedes
		  // super.onCreate, which receives the layout.
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.showpic_main);
		 ActivityCollector.add(this);
		  FinalActivity.initInjectedView(this);
		  intent = getIntent();
		  DisplayMetrics outMetrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		  // Screen height is kept to size the folder popup.
		  mScreenHeight = outMetrics.heightPixels;
		  this.initView();
		  this.initEvent();
	}
 	private void initEvent() {
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListImageDirPopupWindow != null) {// 没有扫描（无外部存储）时没有弹窗
					mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
				}
			}
		});
		
	}
	/**
	 * 初始化展示文件夹的PopupWindow
	 */
	private void initListDirPopupWindw() {
		// The popup fills the width and 70% of the screen height, e.g. 1344 px on a 1920 px
		// screen; it lists mImageFloders as filled by the last scan.
		mListImageDirPopupWindow=new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)(mScreenHeight * 0.7),mImageFloders,
				LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}
	private void getImages() {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;// 上一次扫描还没完成
		}
		// 每次扫描重新统计文件夹和图片数
		mImageFloders = new ArrayList<ImageFloder>();
		totalCount = 0;
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		// The MediaStore query and the folder listing run off the UI thread; results come back
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ShowAllPhoto.this.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
								"image/jpeg", "image/png" }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				
				Log.i("TAG", mCursor.getCount()+"");
				
				int dirCount = 0;
				while(mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.i("TAG", path);
					// 拿到第一张图片的路径
					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该图片的父路经名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}
					// Counts the folder's files by lower-cased extension, so a.JPG counts;
					// MediaStore rows only decide which folders get listed.
					String[] images = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if(filename == null){
								return false;
							}
							filename = filename.toLowerCase();
							return filename.endsWith(".jpg") || filename.endsWith(".png")|| filename.endsWith(".jpeg");
						}
					});
					int picSize = 0;
					if (images != null) {
						picSize = images.length;
					}
						// mImgDir follows each new folder until the first one with pictures is
						// added: folder A with none, then B with three, leaves B, and later
						// folders do not change it.
						if (0 == dirCount) {
							mImgDir = parentFile;
						}
						if(picSize != 0){
							totalCount += picSize;// 把长度加在一起就可以得到照片总数
							imageFloder.setCount(picSize);// 每个文件夹下图片的数目
							mImageFloders.add(imageFloder);
							dirCount ++;// 记录解析的文件夹数
						}
				}
				// With no rows at all, the grid falls back to the external storage root.
				if(mCursor.getCount() == 0){
					mImgDir = Environment.getExternalStorageDirectory();
				}
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = new HashSet<String>();
				// Posted after all fields are set, so the handler sees a finished scan.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
		
	}
 	
 	@Override
 	protected void onResume() {
 		super.onResume();
 		// Rescans each time the screen resumes; the dialog check in getImages drops a call while a
 		// scan is still running.
 		this.getImages();
 	}
	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
	}
	@Override
	protected void onCancelHttpRequest() {
		
	}
	@Override
	public void selected(ImageFloder floder) {
		// Unlike data2View, this list has no leading empty entry, the adapter gets false, and the
		// camera callback does nothing.
		mImgDir = new File(floder.getDir());
		mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if(filename != null){
					filename = filename.toLowerCase();
				}
				return filename.endsWith(".jpg") || filename.endsWith(".png")|| filename.endsWith(".jpeg");
			}
		}));
		
		mAdapter = new ShowImgAdapter(getApplicationContext(), mImgs, R.layout.grid_item, mImgDir.getAbsolutePath(),false);
		mAdapter.setCheckListener(new ShowImgAdapter.checkImgNum() {
			@Override
			public void checkNum(int num) {
				setTitleText(num + "/" + 4);
			}

			@Override
			public void takePic() {
				
			}
		});
		mGirdView.setAdapter(mAdapter);
		// The count comes from the scan, not from this new listing.
		mImageCount.setText(floder.getCount() + "张");
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();
	}
}
