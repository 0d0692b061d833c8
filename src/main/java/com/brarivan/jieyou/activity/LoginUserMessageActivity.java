/*
 * Shows the logged-in user's profile on a read-only screen. The TextViews are bound by
 * FinalActivity's @ViewInject. The current user's personSeq is posted to the profile query
 * endpoint. When the reply's "result" is "0", each field from "personInfo" goes into its view,
 * with a placeholder text where the value is empty. With no current user, no request is made and
 * the views keep their layout defaults.
 */
package com.brarivan.jieyou.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.User;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左边菜单栏个人资料
 * 
 */
public class LoginUserMessageActivity extends BaseActivity {

	@ViewInject(id = R.id.left_menu_detail_nickName)
	private TextView nameTv;// 昵称
	@ViewInject(id = R.id.left_menu_real_name)
	private TextView realNameTv;// 真实姓名
	@ViewInject(id = R.id.left_menu_sex)
	private TextView sexTv;// 性别
	@ViewInject(id = R.id.left_menu_tel)
	private TextView telTv;// 手机号码
	@ViewInject(id = R.id.left_menu_id_card)
	private TextView idCardTv;// 身份证号
	@ViewInject(id = R.id.left_menu_edu)
	private TextView eduTv;// 学历
	@ViewInject(id = R.id.left_menu_work_year)
	private TextView workYearTv;// 工作年限
	@ViewInject(id = R.id.left_menu_job_type)
	private TextView jobTypeTv;// 期望岗位
	@ViewInject(id = R.id.left_menu_salary)
	private TextView salaryTv;// 薪资范围

	private User loginUser;
	private final String TAG = LoginUserMessageActivity.class.getSimpleName();
	private Long loginSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.left_menu_detail);
		// Views must be injected before initData, because the request callback writes into these
		// fields.
		FinalActivity.initInjectedView(this);
		initData();
		initView();
	}

	private void initView() {
	}

	/**
	 * 将标题栏选为自定义
	 */
	@Override
	protected void setTitle() {
		super.setTitle();
		// - 将根布局下的head布局设置为可见
		setHeadViewVisiable(true);
		// - 将返回按钮设置为可见
		setBackViewVisiable(true);
		// - 将标题文字设为详细资料
		setTitleText("详细资料");

		setBackViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});

	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels pending requests queued under this screen's TAG, which postGetDetail uses for
		// its request.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	private void initData() {
		loginUser = MyApplication.getInstance().getCurrentUser();
		// A null current user skips the request entirely.
		if (loginUser != null) {
			loginSeq = loginUser.getPersonSeq();
			postGetDetail(loginSeq);
		}
	}

	/**
	 * 获取个人资料详情
	 * 
	 * @param loginSeq 当前登录用户的唯一标识
	 */
	private void postGetDetail(Long loginSeq) {
		JSONObject userobj = new JSONObject();
		try {
			userobj.put("personSeq", loginSeq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPersonInfo", userobj, false, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						try {
							if (result != null) {
								// Any other result value leaves every view unchanged. A missing
								// "result" key throws JSONException, which is only printed.
								if (result.getString("result").equals("0")) {
									JSONObject resultobj = result.getJSONObject("personInfo");
									// josnExist is compared with "" to detect an absent or empty
									// value before the placeholder is chosen.
									String personId = StringUtils.josnExist(resultobj, "personId");
									if ("".equals(personId)) {
										personId = "暂无昵称";
									}
									nameTv.setText(personId);
									// - 用户姓名
									String personName = StringUtils.josnExist(resultobj, "personName");
									if (personName.equals("")) {
										personName = "暂无昵称";
									}
									realNameTv.setText(personName);
									// - 用户性别
									String personSex = StringUtils.josnExist(resultobj, "sex");
									if ("".equals(personSex)) {
										personSex = "暂无性别";
									}
									sexTv.setText(personSex);
									// - 用户联系方式
									String contactNo = StringUtils.josnExist(resultobj, "contactNo");
									if ("".equals(contactNo)) {
										contactNo = "暂无电话";
									}
									telTv.setText(contactNo);
									// - 身份证号
									String identityNo = StringUtils.josnExist(resultobj, "identityNo");
									if ("".equals(identityNo)) {
										identityNo = "暂无身份证号";
									}
									idCardTv.setText(identityNo);
									// 学历
									String education = StringUtils.josnExist(resultobj, "education");
									if ("".equals(education)) {
										education = "暂无学历";
									}
									eduTv.setText(education);
									// - 工作年限
									String workYear = StringUtils.josnExist(resultobj, "workYear");
									if ("".equals(workYear)) {
										workYear = "暂无工作年限";
									}
									workYearTv.setText(workYear);
									// - 期望岗位
									String expectWorkType = StringUtils.josnExist(resultobj, "expectWorkType");
									if ("".equals(expectWorkType)) {
										expectWorkType = "暂无期望岗位";
									}
									jobTypeTv.setText(expectWorkType);
									// 期望薪资范围
									String expectSalaryFrom = StringUtils.josnExist(resultobj, "expectSalaryFrom");
									String expectSalaryTo = StringUtils.josnExist(resultobj, "expectSalaryTo");
									if ("".equals(expectSalaryFrom)) {
										expectSalaryFrom = "0";
									}
									if ("".equals(expectSalaryTo)) {
										expectSalaryTo = "不限";
									}
									String expectSalary = expectSalaryFrom + "-" + expectSalaryTo;
									salaryTv.setText(expectSalary);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Transport errors are ignored, so the views keep their layout defaults.
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
	}

}
