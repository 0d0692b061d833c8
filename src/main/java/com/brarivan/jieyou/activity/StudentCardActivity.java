/*
 * Lets a user pick a student ID card photo by camera or gallery, crop it, and upload it as Base64
 * JSON, then hand the stored image URL back to the caller. Tapping the card image opens a
 * full-screen popup menu that starts the camera (request 6) or gallery (request 5).
 * onActivityResult sends either result to the crop step (request 7), which sets outputFileUri. The
 * upload button reads that file, checks its size, and runs updateStudentCard on a new thread. On
 * success the URL is returned through setResult and the screen closes.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.ActivityCollector;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CapturePictureUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import java.io.File;
import java.io.InputStream;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 学生证
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class StudentCardActivity extends BaseActivity implements OnClickListener {

	/**
	 * Tags the upload request so onCancelHttpRequest can cancel requests by the same tag.
	 */
	private final String TAG = StudentCardActivity.class.getSimpleName();
	@ViewInject(id = R.id.update_personalinfo)
	private Button update_personalinfo;
	@ViewInject(id = R.id.head_img)
	private SimpleDraweeView head_img;
	@ViewInject(id = R.id.head_img_text)
	private TextView head_img_text;
	@ViewInject(id = R.id.uploadcertificate_desc)
	private TextView uploadcertificate_desc;
	@ViewInject(id = R.id.pass_info)
	private TextView pass_info;
	private Context context;
	/**
	 * Built once in initPopuptWindow; the click handlers, the back button and onDestroy dismiss it
	 * if it is showing.
	 */
	private PopupWindow popwindow;
	/**
	 * Created only when an upload starts, so each pd.dismiss call runs after that.
	 */
	private ProgressDialog pd;
	private String studentCardUrl;
	/**
	 * Holds the cropped image bytes read in onClick, and updateStudentCard reads them on the
	 * background thread.
	 */
	private byte[] filebytes;

	private Uri uritempFile;
	/**
	 * Crop output location; it stays null until an image has gone through the crop step, and both
	 * display and upload read from it.
	 */
	private Uri outputFileUri;
	private File cameraFile;
	/**
	 * Dismisses the progress dialog only for message code 292, which the success path of the
	 * upload sends.
	 */
	final Handler msgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 292) {
				pd.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// the base onCreate that takes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_studentcard);
		// Fills the @ViewInject fields from the layout; views used in initView would be null
		// without it.
		FinalActivity.initInjectedView(this);
		context = this;
		ActivityCollector.add(this);
		initView();
		initPopuptWindow();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		// The caller passes any existing card URL as "content"; an empty value means no card has
		// been uploaded yet.
		studentCardUrl = getIntent().getStringExtra("content");
		Drawable imgstatus = null;
		if (!StringUtils.isEmpty(studentCardUrl)) {
			pass_info.setText("已上传");
			head_img.setImageURI(Uri.parse(studentCardUrl));
			imgstatus = getResources().getDrawable(R.drawable.checkbox_checked2);
		} else {
			pass_info.setText("未上传");
			imgstatus = getResources().getDrawable(R.drawable.checkbox_normal2);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set from its
		// minimum size first or the icon may not appear.
		imgstatus.setBounds(0, 0, imgstatus.getMinimumWidth(), imgstatus.getMinimumHeight());
		pass_info.setCompoundDrawables(imgstatus, null, null, null);
		head_img.setOnClickListener(this);
		update_personalinfo.setOnClickListener(this);
	}

	/**
	 * 初始化popupwindow弹出菜单
	 */
	@SuppressLint("InflateParams")
	private void initPopuptWindow() {
		View menuview = LayoutInflater.from(this).inflate(R.layout.activity_popupwindow, null);
		LinearLayout ll1 = (LinearLayout) menuview.findViewById(R.id.ll_item1);
		ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				// The helper returns the file the camera writes to, and request 6 in
				// onActivityResult turns it into a Uri.
				cameraFile = CapturePictureUtil.getImageFromCamer(context, cameraFile, 6);
			}
		});
		TextView tv1 = (TextView) menuview.findViewById(R.id.tv_item1);
		tv1.setText("使用相机拍摄");
		LinearLayout ll2 = (LinearLayout) menuview.findViewById(R.id.ll_item2);
		ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				CapturePictureUtil.getImageFromPhoto(context, 5);
			}
		});
		TextView tv2 = (TextView) menuview.findViewById(R.id.tv_item2);
		tv2.setText("选择已有图片");
		LinearLayout ll3 = (LinearLayout) menuview.findViewById(R.id.ll_item3);
		ll3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		// The menu fills the screen, so a touch anywhere outside its items reaches the root view's
		// touch listener below.
		popwindow = new PopupWindow(menuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置PopupWindow 能够获取焦点
		popwindow.setFocusable(true);
		// 设置点击外部不可退出
		popwindow.setOutsideTouchable(false);
		popwindow.setAnimationStyle(R.style.MyDialogStyle);
		// Any touch on the background closes the menu; returning true consumes the event.
		menuview.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popwindow != null && popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 通过startactivityforresult的返回结果执行的操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop leaves the current image and outputFileUri
		// unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 5:
				// 两种办法 可以直接显示 或做裁剪
				if (data != null) {
					// Gallery result: the picked Uri comes in the intent and is sent to the crop
					// step with a new output Uri.
					uritempFile = data.getData();
					outputFileUri = CapturePictureUtil.createExtraOutputUrl();
					CapturePictureUtil.startPhotoZoom(context, uritempFile, outputFileUri, 7);
				}
				break;
			case 6:
				// The camera result carries no data intent that is read here, so the Uri is built
				// from the saved cameraFile.
				uritempFile = Uri.fromFile(cameraFile);
				// 两种办法 可以直接显示 或做裁剪
				outputFileUri = CapturePictureUtil.createExtraOutputUrl();
				CapturePictureUtil.startPhotoZoom(context, uritempFile, outputFileUri, 7);
				break;
			case 7:
				// Crop finished: shows the cropped image and re-enables the upload button with its
				// normal background.
				if (outputFileUri != null) {
					head_img.setImageURI(outputFileUri);
					update_personalinfo.setClickable(true);
					update_personalinfo.setBackgroundResource(R.drawable.login_bt);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 更新学生证
	 */
	private void updateStudentCard() {
		JSONObject userobj = new JSONObject();
		try {
			// Request body: person id, the fixed kbn value 9, and the image as Base64 text;
			// Base64.DEFAULT also inserts line breaks.
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			userobj.put("kbn", 9);
			userobj.put("studentIdCardImg", new String(Base64.encode(filebytes, 0, filebytes.length, Base64.DEFAULT)));
		} catch (Exception e) {
			e.printStackTrace();
			// If the body cannot be built, no request is sent and the progress dialog stays open.
			return;
		}
		HttpRequest.getInstance().JSONObjectpost(context,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/updateTraineeInfo", userobj, false, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						showToast("学生证上传失败");
					}

					@Override
					public void onResult(JSONObject t) {
						// Success depends on the response holding a non-empty studentIdCardImgUrl;
						// if it is missing, the upload is reported as failed.
						studentCardUrl = StringUtils.josnExist(t, "studentIdCardImgUrl");
						if (!StringUtils.isEmpty(studentCardUrl)) {
							update_personalinfo.setVisibility(View.GONE);
							head_img_text.setVisibility(View.GONE);
							uploadcertificate_desc.setVisibility(View.GONE);
							pass_info.setText("已上传");
							Drawable imgstatus = getResources().getDrawable(R.drawable.checkbox_checked2);
							imgstatus.setBounds(0, 0, imgstatus.getMinimumWidth(), imgstatus.getMinimumHeight());
							pass_info.setCompoundDrawables(imgstatus, null, null, null);
							head_img.setImageURI(Uri.parse(studentCardUrl));
						} else {
							// 没有存下学生证地址：上传失败
							pd.dismiss();
							showToast("学生证上传失败");
							return;
						}
						// Sends code 292 to msgHandle so the progress dialog is dismissed through
						// the handler.
						Message msg = new Message();
						msg.what = 292;
						msgHandle.sendMessage(msg);
						Intent in = new Intent();
						in.putExtra("content", studentCardUrl);
						// Returns the new URL under "content", the same key initView reads, so the
						// caller can show it.
						setResult(RESULT_OK, in);
						if (popwindow != null && popwindow.isShowing()) {
							popwindow.dismiss();
						}
						showToast("学生证上传成功");
						finish();
					}
				});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("学生证");
		setBackViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popwindow != null && popwindow.isShowing()) {
					popwindow.dismiss();
				}
				finish();
				// Replaces the default exit animation with a slide-out to the right.
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels only the requests tagged with this screen's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img:
			popwindow.showAtLocation(head_img, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.update_personalinfo:
			// Reading fails if no image has been cropped yet or the file cannot be opened; the
			// catch then asks the user to choose a picture.
			try (InputStream is = getContentResolver().openInputStream(outputFileUri)) {
				filebytes = CapturePictureUtil.input2byte(is);
				// Integer division rounds down, so 3,145,727 bytes gives 3071 KB and then 2 MB,
				// which passes, while 3,145,728 bytes gives exactly 3 and is rejected.
				int filesize = filebytes.length / 1024 / 1024;
				if (filesize >= 3) {
					showToast("上传的学生证不能大于3M");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("请先选择学生证图片");
				break;
			}
			// The dialog can be cancelled, and it is shown before the thread starts so the
			// callbacks can dismiss it.
			pd = ProgressDialog.show(this, "", "图片上传中，请稍后...", false, true);
			new Thread() {
	            @Override
	            public void run() {
	            	updateStudentCard();
	            }
	        }.start();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a menu that is still showing when the activity is destroyed.
		if (popwindow != null && popwindow.isShowing()) {
			popwindow.dismiss();
		}
	}
}
