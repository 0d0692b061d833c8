/*
 * Composes and posts a discussion entry made of text, emoji and picked pictures. onCreate reads
 * topicId and flag from the launching Intent, resets the static picture lists in ShowImgAdapter,
 * then builds the text box and an emoji pager. Picked pictures come back through onActivityResult
 * with result code 13, which turns each path in ShowImgAdapter.mSelectedImage into a thumbnail for
 * the grid. The title's right button starts a background thread that Base64-encodes the paths in
 * ShowImgAdapter.listsP and posts them with the text as JSON. A static Handler closes the progress
 * dialog on message 291, and a successful post returns result code 3 and finishes.
 */
package com.brarivan.jieyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.ReleasePicAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.MyList;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CapturePictureUtil;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.ImageUtil;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jiyou.emji.DisplayUtils;
import com.brarivan.jiyou.emji.EmotionGvAdapter;
import com.brarivan.jiyou.emji.EmotionPagerAdapter;
import com.brarivan.jiyou.emji.EmotionUtils;
import com.brarivan.jiyou.emji.StringemojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.ShowImgAdapter;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布话题
 */
public class ReleaseSocial extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = ReleaseSocial.class.getSimpleName();
	/**
	 * Set to the most recently created screen in onCreate, so other classes can reach it
	 * statically.
	 */
	public static ReleaseSocial instance;
	private ReleasePicAdapter adapter;
	/**
	 * Thumbnails shown by the grid; the same list object is handed to the adapter in initView and
	 * refilled in place by onActivityResult.
	 */
	public List<Bitmap> lists;
	public static final int TAKEPIC = 12;
	public static final int CHOOSEPIC = 11;

	@ViewInject(id = R.id.noScrollgridview)
	private GridView gridView;
	private String topicId="";
	private String flag="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.realsesocial);
		FinalActivity.initInjectedView(this);
		instance = this;
		// getStringExtra returns null when the extra is missing, replacing the empty default.
		topicId=this.getIntent().getStringExtra("topicId");
		flag=this.getIntent().getStringExtra("flag");
		// "1" selects the topic title; any other value, including a missing extra, selects the
		// activity title, and the constant-first equals never throws on null.
		if (!"1".equals(flag)) {
			setTitleText("发布活动");
		}else {
			setTitleText("发布话题");
		}
		// The static lists shared with the picker and adapters are replaced here, so pictures from
		// an earlier screen are not carried over.
		ShowImgAdapter.mSelectedImage = new LinkedList<String>();
		ShowImgAdapter.listsP = new ArrayList<String>();
		initView();
		initEmotion();
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setBackViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseSocial.this.finish();
				CommonUtil.hideInputMethod(ReleaseSocial.this);
				ReleaseSocial.this.overridePendingTransition(0,
						R.anim.push_right_out);
			}
		});
		setRightTextView("发布");
		setRightButtonOnClickListener(0, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting starts only for non-blank text; otherwise a toast asks for content and
				// nothing is sent.
				if (StringUtils.isNotBlank(edit.getText().toString())
						&& edit.getText().toString() != null) {
					 // The last argument makes the dialog cancelable, so back can close it while
					 // the request runs.
					 pd=ProgressDialog.show(ReleaseSocial.this,
			                    "", "发布中，请稍后...", false, true);
					// The request runs off the UI thread because updatedata reads and encodes
					// picture files first.
					new Thread() {
						public void run() {
							updatedata(edit.getText().toString());
						};
					}.start();
				} else {
					showToast("您还没有输入话题讨论内容！");
				}
			}
		});

	}
	 /**
	  * Static so the static handler can reach it; holds the dialog of the latest post.
	  */
	 private static ProgressDialog pd;
     
     /**
      * Only message code 291 is acted on, and both the success and error callbacks send it to
      * close the dialog.
      */
     static final Handler msgHandle = new Handler() {  
         @Override  
         public void handleMessage(Message msg) {  
             if (msg.what == 291) {  
            	 
                 pd.dismiss();  
             }  
             super.handleMessage(msg);  
         }  
     };
	private void updatedata(String content) {
		// 发布话题集合
		JSONObject json = new JSONObject();
		HashMap<String, String> map = new HashMap<String, String>();
		// Keys are numbered from 1, so the n-th path becomes topicDiscussPnB; with two paths, P1B
		// and P2B are filled and P3B and P4B stay null.
		for (int i = 1; i <= ShowImgAdapter.listsP.size(); i++) {
			map.put("topicDiscussP" + i + "B",
					getStringFromPic(ShowImgAdapter.listsP.get(i - 1)));
		}
		try {
			json.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.personSeq);
			json.put("topicDiscussContent", content);
			json.put("topicDiscussContent", content);
			json.put("topicId", topicId);
			json.put("flag", flag);
			// JSONObject.put with a null value removes the key, so absent pictures are simply left
			// out of the body.
			json.put("topicDiscussP1B", map.get("topicDiscussP1B"));
			json.put("topicDiscussP2B", map.get("topicDiscussP2B"));
			json.put("topicDiscussP3B", map.get("topicDiscussP3B"));
			json.put("topicDiscussP4B", map.get("topicDiscussP4B"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success clears the shared picture lists, returns result 3 with the current Intent and
		// finishes; failure only closes the dialog and shows a toast, so text and pictures stay
		// for another try.
		HttpRequest.getInstance().JSONObjectpost(
				this,
				"http://203.0.113.58:8090/baseDataWebServiceForPerson/v1/publishTopicsDiscuss",
				json,false, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						Message msg = new Message();
						msg.what = 291;
						msgHandle.sendMessage(msg);
						CommonUtil.hideInputMethod(ReleaseSocial.this);
						ShowImgAdapter.mSelectedImage.clear();
						ShowImgAdapter.listsP.clear();
						Intent intent = ReleaseSocial.this.getIntent();
						ReleaseSocial.this.setResult(3, intent);
						ReleaseSocial.this.finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						msgHandle.sendEmptyMessage(291);
						showToast("发布失败");
					}
				});

	}

	private byte[] filebytes;

	/**
	 * Reads the compressed bytes for the path through CapturePictureUtil, logs their size in KB,
	 * and returns Base64 text; the DEFAULT flag wraps output lines every 76 characters.
	 */
	private String getStringFromPic(String path) {
		byte[] filebytes = CapturePictureUtil.getBitmapFromUri(Uri.parse(path),
				getApplicationContext());
		// 压缩后大小
		Log.i(TAG, "压缩后大小：" + filebytes.length / 1024);
		String imageString = new String(Base64.encode(filebytes, 0,
				filebytes.length, Base64.DEFAULT));
		return imageString;
	}

	@ViewInject(id = R.id.editText1)
	private EditText edit;
	@ViewInject(id = R.id.show_num)
	private TextView showNum;
	@ViewInject(id = R.id.social_biaoqing)
	private ImageView social_biaoqing;

	private void initView() {

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The counter shows the full character count after each change, not the change
				// size.
				showNum.setText(s.length() + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the keyboard also hides the emoji pager so the two panels never show
				// together.
				CommonUtil.showInputMethod(ReleaseSocial.this, edit);
				if (viewpager.getVisibility() == View.VISIBLE) {
					viewpager.setVisibility(View.GONE);
				}
			}
		});
		social_biaoqing.setOnClickListener(this);

		lists = new ArrayList<Bitmap>();
		// 设置图片

		adapter = new ReleasePicAdapter(this, lists, R.layout.showpicimage);
		adapter.setReleaseSocial(this);
		// viewpager is already injected here because initInjectedView runs before initView in
		// onCreate.
		adapter.setViewpager(viewpager);
		gridView.setAdapter(adapter);

	}

	@Override
	protected void onCancelHttpRequest() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 加载表情
		case R.id.social_biaoqing:
			// Toggles the pager; when showing it, the keyboard is hidden first so the panels don't
			// stack.
			if (viewpager.getVisibility() == View.VISIBLE) {
				viewpager.setVisibility(View.GONE);
			} else {
				CommonUtil.hideInputMethod(ReleaseSocial.this);
				viewpager.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	private MyList myList;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode; 13 is the only result handled.
		switch (resultCode) {

		case 13:
			// The thumbnails are rebuilt from the whole current selection instead of appended, so
			// the grid always matches it.
			lists.clear();

			myList = new MyList();
			for (String path : ShowImgAdapter.mSelectedImage) {

				// Each picture is decoded at size 50, rotated by the degree read from the file,
				// then compressed with level 5; only the compressed copy is kept, so the rotated
				// bitmap is recycled.
				Bitmap bm = new UpdateHeadImageActivity().decodeFile(new File(path), 50);

				int degree = UpdateHeadImageActivity.readPictureDegree(path);
				Bitmap map = UpdateHeadImageActivity.rotaingImageView(degree,
						bm);

				Bitmap compressmap = ImageUtil.compressImage(map, 5);

				lists.add(compressmap);

				if (map != null && !map.isRecycled()) {
					map.recycle();
				}
				System.gc();
			}
			
			// The adapter receives the path list through MyList alongside the thumbnails.
			myList.setLists(ShowImgAdapter.listsP);// 传递数据参数
			adapter.setMyList(myList);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored Intent keeps getIntent current, which the success callback hands
		// back with setResult.
		setIntent(intent);

	}

	@ViewInject(id = R.id.vp_emotion_dashboard)
	private ViewPager viewpager;
	@ViewInject(id = R.id.ll_emotion_dashboard)
	private LinearLayout linearLayout;
	private EmotionPagerAdapter emotionPagerGvAdapter;

	private void initEmotion() {

		int gvWidth = DisplayUtils.getScreenWidthPixels(this);
		int spacing = DisplayUtils.dp2px(this, 8); // 内边距，dp
		// Seven columns with spacing as padding on both sides and between columns give eight gaps;
		// at 1080 px width and 24 px spacing, itemWidth = (1080 - 192) / 7 = 126 and gvHeight =
		// 126 * 3 + 96 = 474 for three rows.
		int itemWidth = (gvWidth - spacing * 8) / 7; // item宽度
		int gvHeight = itemWidth * 3 + spacing * 4; // gridview高度

		List<GridView> gvs = new ArrayList<GridView>();// 分页数据

		List<String> emotionNames = new ArrayList<String>(); // 每页表情名集合
		// 将表情分组
		for (String emotionName : EmotionUtils.emojiMap.keySet()) {
			emotionNames.add(emotionName);
			// 每20个表情作为一组,同时添加到ViewPager对应的view集合中
			if (emotionNames.size() == 20) {
				GridView gv = createEmotionGridView(emotionNames, gvWidth,
						spacing, itemWidth, gvHeight);
				gvs.add(gv);
				// 添加完一组表情,重新创建一个表情名字集合
				emotionNames = new ArrayList<String>();
			}
		}

		// 判断最后是否有不完整的一组
		if (emotionNames.size() > 0) {
			GridView gv = createEmotionGridView(emotionNames, gvWidth, spacing,
					itemWidth, gvHeight);
			gvs.add(gv);

		}

		// 将多个GridView添加显示到ViewPager中
		emotionPagerGvAdapter = new EmotionPagerAdapter(gvs);
		viewpager.setAdapter(emotionPagerGvAdapter);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gvWidth, gvHeight);
		// The pager is sized exactly to one grid page.
		viewpager.setLayoutParams(params);

	}

	/**
	 * 创建显示表情的GridView
	 * 
	 * @param emotionNames
	 */
	private GridView createEmotionGridView(List<String> emotionNames,
			int gvWidth, int padding, int itemWidth, int gvHeight) {
		// 创建GridView
		GridView gv = new GridView(this);
		gv.setBackgroundColor(Color.rgb(233, 233, 233));
		// 设置GridView的选择器
		gv.setSelector(android.R.color.transparent);
		// 设置GridView的显示列数
		gv.setNumColumns(7);
		// 设置GridView的内边距
		gv.setPadding(padding, padding, padding, padding);
		// 设置GridView中，表情缩略图按钮之间的距离
		gv.setHorizontalSpacing(padding);
		gv.setVerticalSpacing(padding);
		gv.setLayoutParams(new ViewGroup.LayoutParams(gvWidth, gvHeight));

		// 创建GridView的Adapter
		EmotionGvAdapter adapter = new EmotionGvAdapter(this, emotionNames,
				itemWidth);
		gv.setAdapter(adapter);

		// 添加GridView的点击事件
		gv.setOnItemClickListener(this);

		return gv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter itemAdapter = parent.getAdapter();
		if (itemAdapter instanceof EmotionGvAdapter) {
			EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) itemAdapter;

			// The last cell sends a DEL key-down to the text box, deleting like the keyboard's
			// backspace.
			if (position == emotionGvAdapter.getCount() - 1) { // 如果点击了最后一个回退按钮,则调用删除键事件
				edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));

			} else { // 如果点击了表情,则添加到输入框中
				String emotionName = emotionGvAdapter.getItem(position);

				// 获取当前光标位置,在指定位置上添加表情图片文本
				int curPosition = edit.getSelectionStart();
				// The emoji name is inserted at the cursor and the whole text is rebuilt through
				// StringemojiUtils so names render as images; setText resets the cursor, so it is
				// moved after the insert, e.g. cursor 2 plus a four-character name gives 6.
				StringBuilder sb = new StringBuilder(edit.getText().toString());
				sb.insert(curPosition, emotionName);

				// 特殊文字处理,将表情等转换一下
				edit.setText(StringemojiUtils.getEmotionContent(this, edit,
						sb.toString()));

				// 将光标设置到新增完表情的右侧
				edit.setSelection(curPosition + emotionName.length());
			}
		}
	}

}
