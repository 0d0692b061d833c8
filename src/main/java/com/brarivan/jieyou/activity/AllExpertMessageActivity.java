/*
 * Shows the experts attached to one job and lets the user sign up through one of them. onCreate
 * reads the job from the intent extras, starts Baidu location, builds the adapter and header, and
 * the first location fix sends the first page request, whose rows are appended to datalist. The
 * adapter's checked callback keeps a single selection in mView and position. The join button posts
 * takeService for that row; a flg other than "0" opens a dialog for name and ID number, which are
 * posted to updatePersonIdentity before the sign-up is retried. Pull-down reloads from page 1 and
 * pull-up loads the next page.
 */
package com.brarivan.jieyou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.ExpertMessageAdapter;
import com.brarivan.jieyou.base.ActivityCollector;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.ExpertListByJob;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.DialogUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个岗位下的经纪人集合
 */
public class AllExpertMessageActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Every request sent here is tagged with this value, so onCancelHttpRequest can cancel all
	 * pending ones at once.
	 */
	private static final String TAG = "AllExpertMessgaeActivity";
	@ViewInject(id = R.id.expert_mes_list_view)
	private PullToRefreshListView expertMesListview;

	@ViewInject(id = R.id.expert_message_quarters_name)
	private TextView quartersNameTv;
	@ViewInject(id = R.id.expert_message_factoryNameShort)
	private TextView shortNameTv;
	@ViewInject(id = R.id.expert_message_companyname)
	private TextView companyNameTv;
	@ViewInject(id = R.id.expert_message__createtime)
	private TextView jobDateTv;
	@ViewInject(id = R.id.expert_message_logo_left)
	private SimpleDraweeView jobLogo;
	@ViewInject(id = R.id.expert_message_progressbar_updown_my)
	private ProgressBar prePensentPre;
	@ViewInject(id = R.id.expert_message_pre_bid_pensent_my)
	private TextView prePensentTv;
	@ViewInject(id = R.id.injoin_expert)
	private TextView injoinOrder;
	@ViewInject(id = R.id.all_expert_relativelayout)
	private RelativeLayout relative;

	/**
	 * Shared with the adapter; rows are appended page after page and removed only by the pull-down
	 * refresh.
	 */
	private List<ExpertListByJob> datalist = new ArrayList<ExpertListByJob>();
	private ExpertMessageAdapter listAdapter;
	// 标记View 和position
	private View mView = null;
	/**
	 * Stays -1 while nothing is checked; together with mView it records the one checked row, so
	 * that row's checkbox can be unchecked later.
	 */
	private int position = -1;
	//定位
	private double Latitude = 0.0f;
	/**
	 * Latitude also acts as the "no fix yet" flag: while it is still 0, the location listener
	 * stores the fix and sends the first request.
	 */
	private double Longitude = 0.0f;

	// 初始化page
	private int page = 1;
	// 百度定位
	LocationClient mLocClient;
	// jobid
	private String jobId;
	/**
	 * jobId and jobIndex come from the extras and go into both the list request and the sign-up
	 * request.
	 */
	private String jobIndex;
	// 报名窗口
	private Dialog dialog;
	private EditText personName;
	private EditText idCard;

	/**
	 * Kept so initHead can read the header fields after the views have been injected.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, which super.onCreate does with the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_all_expert_message);

		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Assumes the extras exist; a null bundle would throw here.
		jobId = bundle.getString("jobId");
		jobIndex = bundle.getString("jobIndex");
		ActivityCollector.add(this);
		FinalActivity.initInjectedView(this);
		// Order matters: mLocClient must exist before initListData registers its listener.
		// initEvent must also run first, so listAdapter exists before any response touches it.
		initLocal();
		initEvent();
		initListData();
	}

	/**
	 * Fills the header from the extras. For example, recruitment "20" and entryNumber "5" give a
	 * bar at 5 of 20 and the text "5/20".
	 */
	private void initHead() {
		shortNameTv.setText(bundle.getString("factoryNameShort"));
		quartersNameTv.setText(bundle.getString("parentQuartersName") + "/"
				+ bundle.getString("subQuartersName"));
		companyNameTv.setText(bundle.getString("factoryName"));
		jobDateTv.setText(bundle.getString("jobDate"));
		jobLogo.setImageURI(Uri.parse(bundle.getString("factoryPicture")));
		// Non-numeric strings leave the bar unchanged instead of making parseInt throw.
		if (StringUtils.isNumeric(bundle.getString("recruitment"))) {
			prePensentPre.setMax(Integer.parseInt(bundle.getString("recruitment")));
		}
		if (StringUtils.isNumeric(bundle.getString("entryNumber"))) {
			prePensentPre.setProgress(Integer.parseInt(bundle.getString("entryNumber")));
		}
		prePensentTv.setText(bundle.getString("entryNumber") + "/" + bundle.getString("recruitment"));
	}

	private void initLocal() {
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// These bd09ll coordinates are what the requests send and what is passed on to
		// ExpertAddressActivity.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initListData() {
		// Fixes after the first one are ignored here, because Latitude is no longer 0 after that.
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				Double latitude = location.getLatitude();
				Double longitude = location.getLongitude();
				// 只在首次定位时请求一次
				if (Latitude == 0.0f) {
					Latitude = latitude;
					Longitude = longitude;
					HTTPRequestPost();
				}

			}
		});

	}

	/**
	 * Sends the current page and the stored coordinates, then appends the result. Calling it twice
	 * with the same page would add the same rows twice.
	 */
	private void HTTPRequestPost() {
		JSONObject object = new JSONObject();
		try {
			object.put("jobId", jobId);
			object.put("jobIndex", jobIndex);
			object.put("latitude", Latitude);
			object.put("longitude", Longitude);
			object.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryExpertListByJob", object, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						try {
							JSONArray expertList = result.getJSONArray("expertInfoForJob");
							for (int i = 0; i < expertList.length(); i++) {
								JSONObject jsonObject = expertList.getJSONObject(i);
								ExpertListByJob expert = new ExpertListByJob();
								expert.expertName = StringUtils.josnExist(jsonObject, "expertName");
								expert.expertTel = StringUtils.josnExist(jsonObject, "contactNo");
								expert.expertAddress = StringUtils.josnExist(jsonObject, "addressId");
								// The distance is stored as display text with a km suffix.
								expert.expertDistance = StringUtils.josnExist(jsonObject, "distance") + " km";
								expert.expertPicture = StringUtils.josnExist(jsonObject, "portraitImg");
								expert.expertSeq = StringUtils.josnExist(jsonObject, "expertSeq");
								expert.latitude = StringUtils.josnExist(jsonObject, "latitude");
								expert.longtitude = StringUtils.josnExist(jsonObject, "longitude");
								expert.materialIntegrity = StringUtils.josnExist(jsonObject,
										"materialIntegrity");
								expert.recommendWorkersCount = StringUtils.josnExist(jsonObject,
										"recommendWorkersCount");
								expert.workTime = StringUtils.josnExist(jsonObject, "workTime");
								datalist.add(expert);
								// Each new expert starts unchecked in the adapter's map, keyed by
								// expertSeq; rows with the same seq share one entry.
								listAdapter.map.put(expert.expertSeq, false);
							}
							// The placeholder layout shows only when there are no rows at all, so
							// an empty later page keeps it hidden.
							if(datalist.size()==0){
								relative.setVisibility(View.VISIBLE);
							}else{
								relative.setVisibility(View.GONE);
							}
							listAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Errors are ignored, and the list stays as it was.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	private void initEvent() {
		// BOTH turns on both the pull-down and the pull-up callbacks below.
		expertMesListview.setMode(PullToRefreshBase.Mode.BOTH);
		expertMesListview.setOnRefreshListener(this);
		expertMesListview.setShowIndicator(false);
		listAdapter = new ExpertMessageAdapter(this, datalist, R.layout.expert_mes_item,
				new ExpertMessageAdapter.onclick() {

					@Override
					public void click(int pos) {
						Intent intent = new Intent(AllExpertMessageActivity.this, ExpertAddressActivity.class);
						Bundle dundle = new Bundle();
						// An empty coordinate is replaced by "0" in the row itself before it is
						// passed on.
						if ("".equals(datalist.get(pos).latitude)) {
							datalist.get(pos).latitude = "0";
						}
						if ("".equals(datalist.get(pos).longtitude)) {
							datalist.get(pos).longtitude = "0";
						}

						dundle.putString("latitude", datalist.get(pos).latitude);
						dundle.putString("longtitude", datalist.get(pos).longtitude);
						// The user's own position is passed as latitude1 and longtitude1, next to
						// the expert's.
						dundle.putDouble("latitude1", Latitude);
						dundle.putDouble("longtitude1", Longitude);
						intent.putExtras(dundle);
						startActivity(intent);
					}

					@Override
					public void checked(int pos, View view, boolean isChecked) {
						// Keeps at most one row checked. If row 1 is checked and the user checks
						// row 3, row 1's box is unchecked, the adapter is told through
						// changeState, and 3 is recorded. Unchecking clears the selection.
						if (isChecked) {
							if (mView != null) {
								if (position != -1) {
									CheckBox box = (CheckBox) mView.findViewById(R.id.expert_checkbox);
									box.setChecked(false);
									listAdapter.changeState(datalist.get(position).expertSeq);
								}
							}
								mView = view;
								position = pos;
						} else {
							mView = null;
							position = -1;
						}
					}

				});
		expertMesListview.setAdapter(listAdapter);
		// Needs the injected views, so it runs here rather than before
		// FinalActivity.initInjectedView.
		initHead();
		injoinOrder.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText("岗位");
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllExpertMessageActivity.this.finish();
				// Called right after finish so the screen slides out to the right.
				AllExpertMessageActivity.this.overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.injoin_expert:
			// Nothing is selected when both markers are still at their reset values.
			if (position == -1 && mView == null) {
				showToast("您还未选择经纪人!");
			} else {
				appliInjoin(position);
			}
			break;
		// This button exists only in the dialog from checkPersonInfo, which also sets personName
		// and idCard, so this case depends on that dialog having been shown.
		case R.id.sure_button:
			String name = personName.getText().toString().trim();
			String card = idCard.getText().toString().trim();
			completePersonInfo(name, card);
			// The dialog closes at once, before the identity update returns.
			dialog.dismiss();

			break;

		default:
			break;
		}

	}

	/**
	 * Builds and shows the identity dialog. It always returns false, and appliInjoin does not use
	 * the return value.
	 */
	private boolean checkPersonInfo() {
		dialog = new Dialog(AllExpertMessageActivity.this, R.style.Dialog);
		View contentView = getLayoutInflater().inflate(R.layout.activity_joinorder, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080 px wide screen gives a 702 px dialog.
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.findViewById(R.id.sure_button).setOnClickListener(this);
		personName = (EditText) dialog.findViewById(R.id.person_name);
		idCard = (EditText) dialog.findViewById(R.id.person_idcard);
		dialog.show();
		return false;

	}

	/**
	 * Signs the user up with the expert at pos. A flg of "0" in the reply means success; any other
	 * value asks for identity details.
	 */
	public void appliInjoin(final int pos) {
		JSONObject object = new JSONObject();
		try {
			object.put("jobId", jobId);
			object.put("jobIndex", jobIndex);
			object.put("expertSeq", datalist.get(pos).expertSeq);
			object.put("personSeq", MyApplication.getInstance().getCurrentUser().personSeq);
			object.put("expertTel", datalist.get(pos).expertTel);
			object.put("expertName", datalist.get(pos).expertName);
			// factoryName is taken from the header, which shows the short factory name.
			object.put("factoryName", shortNameTv.getText() == null ? "" : shortNameTv.getText().toString()
					.trim());
			// quarterName is filled with the expert's addressId field.
			object.put("quarterName", datalist.get(pos).expertAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/takeService", object, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						String personInfo = StringUtils.josnExist(result, "flg");
						// Any flg other than "0", including an absent one, opens the identity
						// dialog.
						if (!"0".equals(personInfo)) {
							checkPersonInfo();
						} else {
							// After success, the checkbox, the adapter map entry and the selection
							// are all cleared, so the same row is not submitted again by accident.
							if (mView != null) {
								CheckBox box = (CheckBox) mView.findViewById(R.id.expert_checkbox);
								box.setChecked(false);
								listAdapter.map.put(datalist.get(position).expertSeq, false);
							}
							mView = null;
							position = -1;
							DialogUtil dialogUtil = new DialogUtil(AllExpertMessageActivity.this);
							dialogUtil.showCustomerDialognoCancel("提示", "报名成功，经纪人将尽快与你联系，如长时间没有应答，星途网将安排其他经纪人为您服务。", "确定");
							// The dialog width is 90% of the screen.
							dialogUtil.setCustomerDialogWidth((int) (AllExpertMessageActivity.this.getWindowManager()
									.getDefaultDisplay().getWidth() * 0.9));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * Posts the name and ID number, then on any result retries appliInjoin. If flg is still not
	 * "0", this leads back to the dialog.
	 */
	public void completePersonInfo(String name, String idNo) {
		JSONObject object = new JSONObject();
		try {
			object.put("personName", name);
			object.put("identityNo", idNo);
			object.put("personSeq", MyApplication.getInstance().getCurrentUser().personSeq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/updatePersonIdentity", object, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// position is read when the reply arrives, so changing the selection in
						// the meantime changes which expert is retried.
						appliInjoin(position);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Stops location updates together with the screen.
		mLocClient.stop();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The refresh runs after a 3 second delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				// The list is cleared before the request so page 1 does not append to the old
				// rows.
				datalist.clear();
				listAdapter.notifyDataSetChanged();
				// 旧列表里的选择随之作废
				mView = null;
				position = -1;
				HTTPRequestPost();
				// Restarting the client does not send a second request, because Latitude is
				// already set; the call above uses the first fix.
				mLocClient.start();
				// The refresh indicator ends as soon as the request is sent, not when the reply
				// arrives.
				expertMesListview.onRefreshComplete();
			}
		}, 3000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page number goes up before the request. A failed load is not retried, so the
				// next pull-up moves on to the page after it.
				page++;
				mLocClient.start();
				HTTPRequestPost();
				expertMesListview.onRefreshComplete();
			}
		}, 3000);

	}

}
