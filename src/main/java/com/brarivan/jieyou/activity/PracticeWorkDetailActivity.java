/*
 * Shows the details of one internship post and lets the current user sign up for it. onCreate
 * reads jobId from the launching intent, wires the listeners, then posts a detail query whose
 * callback fills the injected views from the returned "practiceJobInfo" object. Tapping the
 * sign-up area posts personSeq and jobId; result "0" shows a success toast and "2" opens a dialog
 * that sends the user to a profile screen chosen by the stored userType. jobId is the state both
 * requests share, and a radio group switches between the post content and the company
 * introduction.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.ActivityCollector;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.DateUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实习岗位详情
 */
public class PracticeWorkDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed as the tag argument of both HttpRequest calls in this activity.
	 */
	private static final String TAG = PracticeWorkDetailActivity.class
			.getSimpleName();

	/**
	 * Read from the "jobId" extra in onCreate and sent in both the detail query body and the
	 * sign-up body, so it must be set before initData or any click.
	 */
	private String jobId;

	/**
	 * These view fields are null until FinalActivity.initInjectedView runs in onCreate, so
	 * initEvent and both request callbacks depend on that call having happened first.
	 */
	@ViewInject(id = R.id.practice_order_factoryNameShort)
	private TextView factoryNameShortText;// 岗位标题
	@ViewInject(id = R.id.practice_logo_left)
	private SimpleDraweeView logoLeft;
	@ViewInject(id = R.id.practice_order_companyname)
	private TextView companyNameText;// 公司名称
	@ViewInject(id = R.id.practice_radiogroup_personalinfo)
	private RadioGroup radioGroup;
	@ViewInject(id = R.id.practice_content_first)
	private LinearLayout content_first;
	@ViewInject(id = R.id.practice_work_orderdetail_bottom)
	private RelativeLayout practiceJobSignUp;// 立即抢单

	@ViewInject(id = R.id.practice_progressbar_updown)
	private ProgressBar progressBarUpdown;// 进度动态显示
	@ViewInject(id = R.id.practice_job)
	private TextView jobtv;// 岗位名称
	@ViewInject(id = R.id.practice_order_createtime)
	private TextView jobDateTv;// 发布时间
	@ViewInject(id = R.id.practice_work_bottom_receiveorder)
	private TextView practice_work_bottom;// 立即抢单文字
	@ViewInject(id = R.id.practice_pre_bid_pensent)
	private TextView pre_bid_pensent;// 立即抢单文字显示
	@ViewInject(id = R.id.practice_recruitmentNum)
	private TextView recruitmentNum; // 招聘人数
	@ViewInject(id = R.id.practice_wd_jobMark1)
	private TextView jobMarkTv1;
	@ViewInject(id = R.id.practice_wd_jobMark2)
	private TextView jobMarkTv2;
	@ViewInject(id = R.id.practice_wd_jobMark3)
	private TextView jobMarkTv3;
	@ViewInject(id = R.id.practice_wd_jobMark4)
	private TextView jobMarkTv4;
	@ViewInject(id = R.id.practice_wd_jobMark5)
	private TextView jobMarkTv5;
	@ViewInject(id = R.id.practice_practiceDate)
	private TextView practiceDate; // 实习时间
	@ViewInject(id = R.id.practice_Welfare)
	private TextView practiceWelfare; // 实习补助
	@ViewInject(id = R.id.practice_education)
	private TextView educationtv; // 学历要求
	@ViewInject(id = R.id.practice_departmentsRequire)
	private TextView departmentsRequire; // 岗位职能要求
	@ViewInject(id = R.id.practice_address)
	private TextView practiceAddress; // 工作地址
	@ViewInject(id = R.id.practice_signUpDate)
	private TextView practiceSignup; // 报名时间
	@ViewInject(id = R.id.practice_factory_introduction)
	private TextView factoryintroduction; // 公司介绍
	@ViewInject(id = R.id.practice_postInfo)
	private TextView practicePostInfo; // 岗位描述
	/**
	 * Holds the practiceJobInfo object from the latest successful detail response.
	 */
	private JSONObject js;
	/**
	 * Extras of the launching intent; jobId is read from here.
	 */
	private Bundle bundle;

	/**
	 * Assigned in showCustomerDialog just before the dialog is shown; both dialog buttons dismiss
	 * it through this field.
	 */
	private CustomerDialog customerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is added, so this comes before the
		// super call that takes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState, R.layout.activity_practiceworkdetail);
		ActivityCollector.add(this);
		// Injection looks the ids up in the inflated layout, so it must follow super.onCreate with
		// the layout.
		FinalActivity.initInjectedView(this);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		jobId = bundle.getString("jobId");
		// Listeners are attached before the detail request is sent.
		initEvent();
		initData();
	}

	/**
	 * Loading data consists only of the detail query.
	 */
	private void initData() {
		requestPracticeWorkInfo();
	}

	/**
	 * 获取实习岗位详情的数据
	 */
	private void requestPracticeWorkInfo() {
		// Request body is a single field, for example {"jobId": "<the extra's value>"}.
		JSONObject object = new JSONObject();
		try {
			object.put("jobId", jobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPracticeJobDetail",
						object,
						true,
						TAG,
						new HttpRequestCallback<org.json.JSONObject>() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}

							@Override
							public void onResult(org.json.JSONObject result) {
								try {
									// A null result leaves every view untouched; a missing or
									// non-object "practiceJobInfo" makes getJSONObject throw,
									// which is handled by the catch at the end of this callback.
									if (result != null) {
										JSONObject jsonObject = result
												.getJSONObject("practiceJobInfo");
										if (jsonObject != null) {
											PracticeWorkDetailActivity.this.js = jsonObject;
										}
										// 从服务端获取logo，并设置
										String factoryLogoUrl = StringUtils
												.josnExist(jsonObject,
														"factoryLogoUrl");// 注意从字符串转到Url
										// A blank URL skips setImageURI, so the view keeps
										// whatever the layout gives it.
										if (StringUtils
												.isNotBlank(factoryLogoUrl)) {
											Uri uri = Uri.parse(factoryLogoUrl);
											logoLeft.setImageURI(uri);
										}
										// 公司简称
										String factoryNameShort = StringUtils
												.josnExist(jsonObject,
														"factoryNameShort");
										factoryNameShortText
												.setText(StringUtils
														.trimCharSequence(factoryNameShort));
										// 岗位名称
										String postType = StringUtils
												.josnExist(jsonObject,
														"postType");
										// postType is a code translated through
										// Constant.POST_TYPE_MAP; a blank code or one with no
										// non-blank mapping clears the job name rather than
										// showing the raw code.
										if (StringUtils.isBlank(postType)) {
											jobtv.setText("");
										} else {
											if (StringUtils
													.isNotBlank(Constant.POST_TYPE_MAP
															.get(postType))) {
												jobtv.setText(Constant.POST_TYPE_MAP
														.get(postType));
											} else {
												jobtv.setText("");
											}
										}
										// 发布时间
										String sysPublishTime = StringUtils
												.josnExist(jsonObject,
														"publishTime");
										// publishTime arrives as a string and is converted for
										// display by DateUtil.formatTime.
										String time = DateUtil
												.formatTime(sysPublishTime);
										jobDateTv.setText(StringUtils
												.trimCharSequence(time));
										// 公司名称
										String factoryName = StringUtils
												.josnExist(jsonObject,
														"factoryName");
										companyNameText.setText(StringUtils
												.trimCharSequence(factoryName));
										// 公司类型
										String factoryType = StringUtils
												.josnExist(jsonObject,
														"factoryType");
										// Only the codes "10", "11", "12" and "99" pick an icon;
										// they are mutually exclusive, so at most one branch
										// assigns, and any other value leaves drawable null.
										Drawable drawable = null;
										if ("10".equals(factoryType)) {
											drawable = getResources()
													.getDrawable(
															R.drawable.icon_office);
										}
										if ("11".equals(factoryType)) {
											drawable = getResources()
													.getDrawable(
															R.drawable.icon_soe);
										}
										if ("12".equals(factoryType)) {
											drawable = getResources()
													.getDrawable(
															R.drawable.icon_private);
										}
										if ("99".equals(factoryType)) {
											drawable = getResources()
													.getDrawable(
															R.drawable.icon_official);
										}
										// setCompoundDrawables draws nothing without bounds, so
										// they are set from the drawable's minimum size; the first
										// argument puts the icon left of the company name.
										if (drawable != null) {
											// 这一步必须要做,否则不会显示. 0 0是位置
											drawable.setBounds(0, 0,
													drawable.getMinimumWidth(),
													drawable.getMinimumHeight());
											// 设置位置 0 左边 1 头部 2 右边 3 底部
											companyNameText
													.setCompoundDrawables(
															drawable, null,
															null, null);
										}
										// 报名进度条
										String entryNumber = StringUtils
												.josnExist(jsonObject,
														"entryNum");
										String maxSignupNum = StringUtils
												.josnExist(jsonObject,
														"maxSignupNum");
										// Each value is applied only when numeric, otherwise the
										// bar keeps its layout setting. Max is set before progress
										// because ProgressBar clamps progress to the current max:
										// with entryNum "150" and maxSignupNum "200", setting
										// progress first under a max of 100 would store 100.
										if (StringUtils.isNumeric(maxSignupNum)) {
											progressBarUpdown
													.setMax(Integer
															.parseInt(maxSignupNum));
										}
										if (StringUtils
												.isNumeric(entryNumber)) {
											progressBarUpdown.setProgress(Integer
													.parseInt(entryNumber));
										}
										// The label uses the raw strings whether or not they
										// parsed, e.g. entryNum "3" and maxSignupNum "50" give
										// "3/50".
										pre_bid_pensent
												.setText(StringUtils
														.trimCharSequence(entryNumber)
														+ "/"
														+ StringUtils
																.trimCharSequence(maxSignupNum));
										// 招聘人数
										String recruitment = StringUtils
												.josnExist(jsonObject,
														"recruitmentNum");
										// Reads "招聘:" followed by the count and a trailing space.
										recruitmentNum.setText("招聘:"
												+ StringUtils
														.trimCharSequence(recruitment)
												+ " ");
										// 学历要求
										String educationType = StringUtils
												.josnExist(jsonObject,
														"educationRequire");
										// educationRequire is a code looked up in
										// Constant.FACTORY_EDUCATION_MAP; blank or unmapped codes
										// fall back to "不限" (no requirement).
										if (StringUtils.isBlank(educationType)) {
											educationtv.setText("学历要求：不限");
										} else {
											if (StringUtils
													.isNotBlank(Constant.FACTORY_EDUCATION_MAP
															.get(educationType))) {
												educationtv
														.setText("学历要求："
																+ Constant.FACTORY_EDUCATION_MAP
																		.get(educationType));
											} else {
												educationtv.setText("学历要求：不限");
											}
										}
										// 岗位职能要求
										String departments = StringUtils
												.josnExist(jsonObject,
														"departmentsRequire");
										departmentsRequire.setText("岗位要求："
												+ StringUtils
														.trimCharSequence(departments));
										// 报名时间
										String signupDateBegin = StringUtils
												.josnExist(jsonObject,
														"signupDateBegin");
										String signupDateEnd = StringUtils
												.josnExist(jsonObject,
														"signupDateEnd");
										String signupDate = "";
										// The range is shown only when both ends are non-blank,
										// each formatted by DateUtil.formatTimeHHMM; otherwise
										// only the label is shown with an empty value.
										if (StringUtils
												.isNotBlank(signupDateBegin)
												&& StringUtils
														.isNotBlank(signupDateEnd)) {
											String timeStart = DateUtil
													.formatTimeHHMM(signupDateBegin);
											String timeEnd = DateUtil
													.formatTimeHHMM(signupDateEnd);
											signupDate = timeStart + "~"
													+ timeEnd;
										}
										practiceSignup.setText("报名时间："
												+ signupDate);
										// 实习时间
										String practiceTimeBegin = StringUtils
												.josnExist(jsonObject,
														"practiceTimeBegin");
										String practiceTimeEnd = StringUtils
												.josnExist(jsonObject,
														"practiceTimeEnd");
										String practiceTime = "";
										// Unlike the sign-up dates, practice times are joined with
										// "~" as sent, without formatting.
										if (StringUtils
												.isNotBlank(practiceTimeBegin)
												&& StringUtils
														.isNotBlank(practiceTimeEnd)) {
											practiceTime = practiceTimeBegin
													+ "~" + practiceTimeEnd;
										}
										practiceDate.setText("实习时间："
												+ practiceTime);
										// 工作地址
										String workPlace = StringUtils
												.josnExist(jsonObject, "address");
										practiceAddress.setText("实习地点："
												+ StringUtils
														.trimCharSequence(workPlace));
										// 岗位亮点
										String jobMark = StringUtils.josnExist(
												jsonObject, "jobMark");
										// jobMark is a comma-separated list; at most the first
										// five entries are shown in order and the rest are
										// dropped. Unused tags are set INVISIBLE, which keeps
										// their space, and nothing here sets them VISIBLE again,
										// so a tag's visibility before this call is the layout's
										// own.
										if (StringUtils.isNotBlank(jobMark)) {
											String[] jobMarkArray = jobMark
													.split(",");
											// Example: "a,b,c" gives length 3, filling the first
											// three tags and hiding the last two; "," splits to an
											// empty array because trailing empty strings are
											// removed, so it falls to the default branch.
											switch (Math.min(jobMarkArray.length, 5)) {
											case 1:
												jobMarkTv1
														.setText(jobMarkArray[0]);
												jobMarkTv2
														.setVisibility(View.INVISIBLE);
												jobMarkTv3
														.setVisibility(View.INVISIBLE);
												jobMarkTv4
														.setVisibility(View.INVISIBLE);
												jobMarkTv5
														.setVisibility(View.INVISIBLE);
												break;
											case 2:
												jobMarkTv1
														.setText(jobMarkArray[0]);
												jobMarkTv2
														.setText(jobMarkArray[1]);
												jobMarkTv3
														.setVisibility(View.INVISIBLE);
												jobMarkTv4
														.setVisibility(View.INVISIBLE);
												jobMarkTv5
														.setVisibility(View.INVISIBLE);
												break;
											case 3:
												jobMarkTv1
														.setText(jobMarkArray[0]);
												jobMarkTv2
														.setText(jobMarkArray[1]);
												jobMarkTv3
														.setText(jobMarkArray[2]);
												jobMarkTv4
														.setVisibility(View.INVISIBLE);
												jobMarkTv5
														.setVisibility(View.INVISIBLE);
												break;
											case 4:
												jobMarkTv1
														.setText(jobMarkArray[0]);
												jobMarkTv2
														.setText(jobMarkArray[1]);
												jobMarkTv3
														.setText(jobMarkArray[2]);
												jobMarkTv4
														.setText(jobMarkArray[3]);
												jobMarkTv5
														.setVisibility(View.INVISIBLE);
												break;
											case 5:
												jobMarkTv1
														.setText(jobMarkArray[0]);
												jobMarkTv2
														.setText(jobMarkArray[1]);
												jobMarkTv3
														.setText(jobMarkArray[2]);
												jobMarkTv4
														.setText(jobMarkArray[3]);
												jobMarkTv5
														.setText(jobMarkArray[4]);
												break;

											// Reached only when the split yields no entries, which
											// hides all five tags the same way a blank jobMark
											// does.
											default:
												jobMarkTv1
														.setVisibility(View.INVISIBLE);
												jobMarkTv2
														.setVisibility(View.INVISIBLE);
												jobMarkTv3
														.setVisibility(View.INVISIBLE);
												jobMarkTv4
														.setVisibility(View.INVISIBLE);
												jobMarkTv5
														.setVisibility(View.INVISIBLE);
												break;
											}
										} else {
											jobMarkTv1
													.setVisibility(View.INVISIBLE);
											jobMarkTv2
													.setVisibility(View.INVISIBLE);
											jobMarkTv3
													.setVisibility(View.INVISIBLE);
											jobMarkTv4
													.setVisibility(View.INVISIBLE);
											jobMarkTv5
													.setVisibility(View.INVISIBLE);
										}
										// 实习补助
										practiceWelfare
												.setText("实习补助："
														+ StringUtils
																.josnExist(
																		jsonObject,
																		"practiceWelfare"));
										// 岗位描述
										practicePostInfo.setText(StringUtils
												.josnExist(jsonObject,
														"postInfo"));
										/* 公司介绍 */
										factoryintroduction.setText(StringUtils
												.josnExist(jsonObject,
														"factoryIntroduce"));
									}
								} catch (JSONException e) {
									// Views already set earlier in this callback keep their
									// values; the user sees the system_error string as a toast.
									e.printStackTrace();
									showToast(getResources().getString(R.string.system_error));
								}

							}
						});

	}

	/**
	 * The sign-up area is handled by this activity's onClick; the radio group swaps which content
	 * block is shown.
	 */
	private void initEvent() {

		practiceJobSignUp.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// 当状态发生变化的时候触发,参数为当前被选中的radiobutton的id
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 通过参数checkId的值来判断当前被选中的是哪一个RB
						if (checkedId == R.id.practice_rb_positiondesc) {
							// The two blocks are kept mutually exclusive; a checked id other than
							// these two changes nothing.
							content_first.setVisibility(View.VISIBLE);
							factoryintroduction.setVisibility(View.GONE);
						} else if (checkedId == R.id.practice_rb_companyintro) {
							factoryintroduction.setVisibility(View.VISIBLE);
							content_first.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	/**
	 * Title bar shows "职位详情" with the back control visible and the right button hidden.
	 */
	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText("职位详情");
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// overridePendingTransition must follow finish to take effect on this exit; 0
				// means no animation for the activity being revealed.
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Only the sign-up area is registered with this listener, so any click here is a sign-up
	 * attempt; personSeq comes from the current user held by MyApplication.
	 */
	@Override
	public void onClick(View v) {
		// 执行报名操作
		org.json.JSONObject userobj = new org.json.JSONObject();
		try {
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
			userobj.put("jobId", jobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest
				.getInstance()
				.JSONObjectpost(
						this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/traineeSignUp",
						userobj,
						false,
						TAG,
						new HttpRequestCallback<org.json.JSONObject>() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}

							@Override
							public void onResult(org.json.JSONObject result) {
								try {
									// Only "0" and "2" produce feedback; any other code is
									// ignored, and a missing "result" key throws JSONException,
									// which is only logged.
									if (result.getString("result").equals("0")) { // 成功
										showToast("报名成功，请静待通知！");
									}
									if (result.getString("result").equals("2")) {
										// 提示完善基本信息
										showCustomerDialog();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	// 显示完善信息提示的自定义dialog
	private void showCustomerDialog() {
		// Kept so the inner listeners can pass the activity as the context to PreferencesUtils.
		final PracticeWorkDetailActivity activity = this;
		CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("为了不影响您的报名，请尽快完善您的基本信息！")
				.setConfirmText("现在完善")
				.setOnConfirmClickListener(
						new android.view.View.OnClickListener() {

							public void onClick(View v) {
								customerDialog.dismiss();
								// Both buttons record "popupWindow" = "1", so either choice marks
								// the prompt as seen.
								PreferencesUtils
										.putString(activity, "popupWindow", "1");
								// 进入用户信息界面
								Intent intent2 = null;
								// "0".equals tolerates a missing userType; userType "0" opens
								// TraineeInfoActivity and any other value, including none, opens
								// UpdateBaseInformationActivity.
								if ("0" .equals(PreferencesUtils.getString(activity,
										"userType"))) {
									intent2 = new Intent(
											PracticeWorkDetailActivity.this,
											TraineeInfoActivity.class);
								} else {
									intent2 = new Intent(
											PracticeWorkDetailActivity.this,
											UpdateBaseInformationActivity.class);
								}
								startActivity(intent2);
							}
						})
				.setCancelText("稍后再说")
				.setOnCancelClickListener(
						new android.view.View.OnClickListener() {
							public void onClick(View v) {
								customerDialog.dismiss();
								PreferencesUtils
										.putString(activity, "popupWindow", "1");
							}
						});

		// The dialog is shown before its window attributes are read and changed.
		customerDialog = builder.create(R.layout.layout_popupwindow);
		customerDialog.show();
		WindowManager.LayoutParams p = customerDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Width is 90% of the display width, truncated to int, e.g. 1080 px gives 972 px.
		p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9); // 宽度设置为屏幕的0.9
		customerDialog.getWindow().setAttributes(p); // 设置生效
	}

}
