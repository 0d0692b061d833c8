/*
 * Shows the signed-in user's basic profile as an eight-row list and opens an editing screen for
 * the tapped row. onCreate registers a broadcast receiver, binds the injected views and calls
 * initView, which attaches the adapter and posts the user's personSeq to the server. The reply
 * fills datalist in a fixed row order. Tapping a row sends its 1-based position as baseinfo_type,
 * and a com.byread.dynamic broadcast carries changes back: its updatetype picks row index
 * updatetype - 1 to rewrite. getExpectSalaryStr formats the salary row and keeps its two ends in
 * static fields, which the salary row's tap passes on.
 */
package com.brarivan.jieyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.UpdateBaseInformationAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.Mine;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑简历界面
 */
public class UpdateBaseInformationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.listview_updatebaseinformation)
	private MyListView listview;

	private String phone;

	// 从服务器获取期望薪资的整数数据
	private static String salary_min;
	private static String salary_max;

	private final String TAG = UpdateBaseInformationActivity.class
			.getSimpleName();
	private List<Mine> datalist = new ArrayList<Mine>();
	private UpdateBaseInformationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate receives the layout, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState,
				R.layout.activity_updatebaseinformation);
		// Fills the @ViewInject fields, so it must run before initView touches listview.
		FinalActivity.initInjectedView(this);
		// 编辑界面在前台时发出广播，本界面停在后台也要收到：只注册一次，onDestroy 时注销
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("com.byread.dynamic");
		registerReceiver(dynamicReceiver, filter_dynamic);

		initView();
	}

	public static String getExpectSalaryStr(String expectSalaryFrom,
			String expectSalaryTo) {
		String expectSalary = "";
		// 只有一端时也要更新，免得编辑界面拿到上次（或别的用户）的薪资
		salary_min = expectSalaryFrom;
		salary_max = expectSalaryTo;

		if ("".equals(expectSalaryFrom) && "".equals(expectSalaryTo)) {
			expectSalary = "";
		} else if (!"".equals(expectSalaryFrom) && "".equals(expectSalaryTo)) {
			expectSalary = "不低于" + expectSalaryFrom;
		} else if ("".equals(expectSalaryFrom) && !"".equals(expectSalaryTo)) {
			expectSalary = expectSalaryTo;
		} else {
			// 带小数的数值去掉末尾两位
			if (expectSalaryFrom.contains(".") && expectSalaryTo.contains(".")) {
				salary_min = expectSalaryFrom.substring(0, expectSalaryFrom
						.length() - 2);
				salary_max = expectSalaryTo.substring(0, expectSalaryTo
						.length() - 2);
			} else {
				salary_min = expectSalaryFrom;
				salary_max = expectSalaryTo;
			}
			expectSalary = salary_min + "元" + "~" + salary_max + "元";
		}
		return expectSalary;
	}

	private void initView() {
		TextView tv_right = (TextView) findViewById(R.id.img_right);
		tv_right.setWidth(getResources().getDimensionPixelSize(R.dimen.x50));

		listview.setOnItemClickListener(this);
		// The adapter is given datalist itself, so rows added or edited later show up after
		// notifyDataSetChanged.
		adapter = new UpdateBaseInformationAdapter(this, datalist,
				R.layout.activity_listview_updatebaseinformation_item);
		listview.setAdapter(adapter);

		initDataList();

	}

	private void initDataList() {

		JSONObject userobj = new JSONObject();
		try {
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is tagged with TAG so that onCancelHttpRequest can cancel it by that tag.
		HttpRequest.getInstance().JSONObjectpost(
				UpdateBaseInformationActivity.this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPersonInfo",
				userobj, false, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						try {
							// If personInfo is absent, getJSONObject throws, and the catch below
							// shows a toast.
							JSONObject resultobj = result
									.getJSONObject("personInfo");
							// Rows are added in a fixed order: name, ID, sex, phone, education,
							// work years, expected job, salary. onItemClick positions and
							// broadcast updatetype - 1 both depend on that order.
							datalist.add(new Mine("真实姓名:", StringUtils
									.josnExist(resultobj, "personName")));
							datalist.add(new Mine("身份证:", StringUtils.josnExist(
									resultobj, "identityNo")));
							datalist.add(new Mine("性别:",
									BaseInformationActivity
											.getGenderStr(StringUtils
													.josnExist(resultobj,
															"sex"))));
							// Kept in a field so the phone row can hand it to BindPhoneActivity
							// and a type-4 broadcast can replace it.
							phone = StringUtils.josnExist(resultobj,
									"contactNo");
							datalist.add(new Mine("联系电话:", phone));
							datalist.add(new Mine("学历:",
									BaseInformationActivity
											.getEducationStr(StringUtils
													.josnExist(resultobj,
															"education"))));
							datalist.add(new Mine("工作年限:",
									BaseInformationActivity
											.getWorkYearStr(StringUtils
													.josnExist(resultobj,
															"workYear"))));
							datalist.add(new Mine("期望岗位:",
									BaseInformationActivity
											.getExpectWork(
													StringUtils.josnExist(
															resultobj,
															"expectWorkType"),
													StringUtils.josnExist(
															resultobj,
															"expectWorkType2"))));
							// Besides the display text, this call sets salary_min and salary_max,
							// which the salary row's tap sends on.
							datalist.add(new Mine("期望薪资:", getExpectSalaryStr(
									StringUtils.josnExist(resultobj,
											"expectSalaryFrom"),
									StringUtils.josnExist(resultobj,
											"expectSalaryTo"))));

							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
							showToast("获取资料失败");
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("编辑资料");
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				// Plays a slide-out-to-the-right animation in place of the default close
				// transition.
				overridePendingTransition(0, R.anim.push_right_out);

			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
		// 取消本类中所有网络请求
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 3 is the phone row. It opens the phone-binding screen with the current number
		// instead of the generic editor.
		if (position == 3) {
			Intent intent = new Intent(UpdateBaseInformationActivity.this,
					BindPhoneActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
		} else if (position == 6) {
			Intent intent = new Intent(UpdateBaseInformationActivity.this,
					UpdateBaseInfoActivity.class);
			// baseinfo_type is 1-based. For example, tapping education at position 4 sends 5, and
			// a broadcast with updatetype 5 rewrites index 4.
			intent.putExtra("baseinfo_type", (position + 1));
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
		} else if (position == 7) {
			Intent intent = new Intent(UpdateBaseInformationActivity.this,
					UpdateBaseInfoActivity.class);
			intent.putExtra("baseinfo_type", (position + 1));
			// Passes the ends stored by getExpectSalaryStr, not the formatted row text.
			intent.putExtra("salary_min", salary_min);
			intent.putExtra("salary_max", salary_max);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
		} else {
			Intent intent = new Intent(UpdateBaseInformationActivity.this,
					UpdateBaseInfoActivity.class);
			intent.putExtra("baseinfo_type", (position + 1));
			// Every other row passes its current display value as the starting content.
			intent.putExtra("content", datalist.get(position).typevalue);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, 0);
		}

	}

	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.byread.dynamic")) {
				String updatecontent = "";
				String expectSalaryFrom = "";
				String expectSalaryTo = "";
				// A missing extra yields -1, which matches no case, so only the refresh runs.
				int updatetype = intent.getIntExtra("updatetype", -1);
				// Every type except 8 reads the single updatecontent extra. Type 8 reads the two
				// salary ends instead.
				if (updatetype == 3 || updatetype == 5 || updatetype == 7) {
					updatecontent = intent.getStringExtra("updatecontent");
				} else if (updatetype == 8) {
					expectSalaryFrom = intent.getStringExtra("expectSalaryFrom");
					expectSalaryTo = intent.getStringExtra("expectSalaryTo");
				} else {
					updatecontent = intent.getStringExtra("updatecontent");
				}

				switch (updatetype) {
				case 1:
					// updatetype is 1-based, like baseinfo_type, so the row index is updatetype -
					// 1.
					datalist.get(updatetype - 1).typevalue = updatecontent;
					break;
				case 2:
					datalist.get(updatetype - 1).typevalue = updatecontent;
					break;
				case 3:
					// The broadcast carries the raw value, so it goes through the same converter
					// initDataList uses before display.
					datalist.get(updatetype - 1).typevalue = BaseInformationActivity
							.getGenderStr(updatecontent);
					break;
				case 4:
					// phone is updated along with the row, so a later tap on the phone row passes
					// the new number.
					phone = updatecontent;
					datalist.get(updatetype - 1).typevalue = updatecontent;
					break;
				case 5:
					datalist.get(updatetype - 1).typevalue = BaseInformationActivity
							.getEducationStr(updatecontent);
					break;
				case 6:
					datalist.get(updatetype - 1).typevalue = BaseInformationActivity
							.getWorkYearStr(updatecontent);
					break;
				case 7:
					datalist.get(updatetype - 1).typevalue = updatecontent;
					break;
				case 8:
					// This also refreshes the static ends. For example, "5000.0" and "8000.0"
					// become "5000元~8000元", with salary_min "5000".
					datalist.get(updatetype - 1).typevalue = getExpectSalaryStr(
							expectSalaryFrom, expectSalaryTo);
					break;
				default:
					break;
				}

				// Runs for every received broadcast, including the default case.
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only delegates to the base class. The receiver is not touched here, so it stays registered
	 * while this screen is stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreate.
		unregisterReceiver(dynamicReceiver);
	}
}
