/*
 * Shows the details of one job posting, selected by the jobId and jobIndex passed in the launching
 * intent's extras. onCreate reads those two values, wires the tab and button listeners, then posts
 * them to the order-info service. The response callback fills every label from its jobDetailInfo
 * object and keeps that object in js. When the bottom bar is clicked, onClick copies several
 * fields from js into the original bundle and opens AllExpertMessageActivity with it.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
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
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extras of the launching intent, kept so onClick can add fields to them and pass them on.
	 */
	private Bundle bundle;

	/**
	 * Passed to HttpRequest as the tag of each post this screen makes.
	 */
	private static final String TAG = "WorkActivity";

	@ViewInject(id = R.id.order_factoryNameShort)
	private TextView factoryNameShortText;// 工厂缩写

	@ViewInject(id = R.id.quarters_name)
	private TextView quarterTextView;// 工作岗位

	@ViewInject(id = R.id.order_companyname)
	private TextView companyNameText;// 公司名字

	@ViewInject(id = R.id.pre_bid_pensent)
	private TextView pre_bid_pensent;

	@ViewInject(id = R.id.progressbar_updown)
	private ProgressBar progressBarUpdown;

	@ViewInject(id = R.id.order_createtime)
	private TextView jobDateTv;

	@ViewInject(id = R.id.salary)
	private TextView salary;
	@ViewInject(id = R.id.salaryBasic)
	private TextView salaryBasic;
	@ViewInject(id = R.id.age)
	private TextView agetv;
	@ViewInject(id = R.id.education)
	private TextView educationtv;
	@ViewInject(id = R.id.workYear)
	private TextView workYeartv;
	@ViewInject(id = R.id.interviewRequire)
	private TextView interviewRequiretv;
	@ViewInject(id = R.id.job)
	private TextView jobtv;
	@ViewInject(id = R.id.workPlace)
	private TextView workPlacetv;
	@ViewInject(id = R.id.otherRequire)
	private TextView requireTv;
	@ViewInject(id = R.id.sex)
	private TextView sextv;
	@ViewInject(id = R.id.wd_jobMark2)
	private TextView jobMarkTv;

	@ViewInject(id = R.id.work_orderdetail_bottom)
	private RelativeLayout searchExpert;

	// 控件联动
	@ViewInject(id = R.id.radiogroup_personalinfo)
	private RadioGroup radioGroup;
	/** 内容 */
	@ViewInject(id = R.id.content_first)
	private LinearLayout content_first;
	@ViewInject(id = R.id.content_other)
	private TextView content_other;
	@ViewInject(id = R.id.content_tv2)
	private TextView content_tv2;
	@ViewInject(id = R.id.content_query)
	private TextView content_query;
	@ViewInject(id = R.id.content_salary)
	private TextView content_salary;
	// 图片
	@ViewInject(id = R.id.logo_left)
	private SimpleDraweeView logoLeft;

	private String jobIndex;
	private String jobId;
	/**
	 * Last jobDetailInfo object from the response, read by onClick to build the extras for the
	 * next screen.
	 */
	private JSONObject js;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate installs the layout, because a window feature can only be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState, R.layout.activity_workdetail);
		ActivityCollector.add(this);
		// Binds the @ViewInject fields after the layout exists; initEvent and the response
		// callback dereference them.
		FinalActivity.initInjectedView(this);
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		jobId = bundle.getString("jobId");
		jobIndex = bundle.getString("jobIndex");

		// Listeners are attached before the request starts, so the tabs and button work while the
		// response is pending.
		initEvent();
		initData();
	}

	private void initData() {
		request();
	}

	private void request() {
		JSONObject object = new JSONObject();
		try {
			// The request body carries only the two identifiers from the intent.
			object.put("jobId", jobId);
			object.put("jobIndex", jobIndex);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest
				.getInstance()
				.JSONObjectpost(
						this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryOrderInfo",
						object, true, TAG, new HttpRequestCallback<JSONObject>() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResult(JSONObject result) {
								try {
									if (result != null) {
										// Every lookup below reads from this object, so js holds
										// the same data that is shown on screen.
										JSONObject jsonObject = result.getJSONObject("jobDetailInfo");
										if (jsonObject != null) {
											js = jsonObject;
										}
									
										String factoryNameShort = StringUtils.josnExist(jsonObject, "factoryNameShort");
										factoryNameShortText.setText(factoryNameShort);
										String parentQuartersName = StringUtils.josnExist(jsonObject, "parentQuartersName");
										String subQuartersName = StringUtils.josnExist(jsonObject, "subQuartersName");
									
										// Joins the parent and child position names with a slash,
										// e.g. a parent "A" and a child "B" show as "A/B".
										String quarterName = parentQuartersName + "/" + subQuartersName;
										quarterTextView.setText(quarterName);
										String factoryName = StringUtils.josnExist(jsonObject, "factoryName");
										companyNameText.setText(factoryName);
										
										String entryNumber = StringUtils.josnExist(jsonObject, "entryNumber");
										String recruitment = StringUtils.josnExist(jsonObject, "recruitment");
										if (StringUtils.isNumeric(entryNumber)) {
											// ProgressBar clamps progress to its current max (100
											// by default), so this value can be cut short until
											// setMax runs later and the progress is set again.
											progressBarUpdown.setProgress(Integer.parseInt(entryNumber));
										}
										String salaryBegin = StringUtils.josnExist(jsonObject, "salaryBegin");
										String salary_min = "";
										
										String salaryBase = "";
											if (salaryBegin == null) {
												salary_min = "";
												salaryBase = "暂无信息";
											} else {
												// replace drops every ".00" occurrence, so "3000.00"
												// becomes "3000" here and "3000元/月" in the
												// basic-salary text.
												salary_min = salaryBegin.replace(".00", "");
												salaryBase = salaryBegin.replace(".00", "") + "元/月";
											}
									
											// With salaryBegin "3000.00" and salaryEnd "5000.00"
											// the range becomes "3000-5000元/月"; a salaryEnd of 0
											// or a missing one leaves only "3000元/月".
											String salary_max = StringUtils.josnExist(jsonObject, "salaryEnd");
											if (salary_max != null && !"".equals(salary_max)
													) {
												if(Double.parseDouble(salary_max)==0){
													salary_min+="元/月";
												}else{
													salary_min += ("-" + salary_max.replace(".00", "")) + "元/月";
												}
												
											} else {
												salary_min += "元/月";
											}
									
										String jobDate = StringUtils.josnExist(jsonObject, "publishDate");
										if (jobDate != null && !"".equals(jobDate)) {
											jobDateTv.setText(jobDate);
										} else {
											jobDateTv.setText("无日期");
										}
										salary.setText("薪资：" + salary_min);
										salaryBasic.setText("基本工资：" + salaryBase);
										String age = StringUtils.josnExist(jsonObject, "ageMin");
										// A minimum of 0 counts as unset and empties the text, so
										// ageMin 0 with ageMax 45 shows "-45", while 18 and 45
										// show "18-45".
										if (age != null && !"".equals(age)
												&& Integer.parseInt(age) !=0) {
										} else {
											age="";
										}
										String age_max = StringUtils.josnExist(jsonObject, "ageMax");
										if (age_max != null && !"".equals(age_max)
												&& Integer.parseInt(age_max) !=0) {
											age+="-"+age_max;
										} 
										agetv.setText("年龄：" + age);
										String workYear = StringUtils.josnExist(jsonObject, "workYear");
										// Zero years counts the same as a missing value and shows
										// the no-limit text.
										if (workYear != null && !"".equals(workYear)
												&& Integer.parseInt(workYear) !=0) {
											workYeartv.setText("工作年限：" + workYear+"年以上");
										} else {
											workYeartv.setText("工作年限：不限");
										}
										String interviewRequire = StringUtils.josnExist(jsonObject, "interviewRequire");
										interviewRequiretv.setText(interviewRequire);
										if(StringUtils.isNumeric(recruitment)){
											// Setting the max first and then the progress again
											// keeps an entry count above 100 from being clamped,
											// e.g. 150 of 200 shows correctly only after
											// setMax(200).
											progressBarUpdown.setMax(Integer.parseInt(recruitment));
										}
										if(StringUtils.isNumeric(entryNumber)){
											progressBarUpdown.setProgress(Integer.parseInt(entryNumber));
										}
										// Raw counts as "entered/needed", e.g. "12/30", shown
										// whether or not they are numeric.
										pre_bid_pensent.setText(entryNumber+"/"+ recruitment);
										
										String sex = StringUtils.josnExist(jsonObject, "sex");
										// Codes "0" and "1" pick a specific sex; "2" and every
										// other value fall through to the same no-preference text.
										if (sex.equals("0")) {
											sextv.setText("性别：女");
										} else if(sex.equals("1")){
											sextv.setText("性别：男");
										}else if(sex.equals("2")){
											sextv.setText("性别：男女不限");
										}
										else {
											sextv.setText("性别：男女不限");
										}
										String education = StringUtils.josnExist(jsonObject, "education");
										if (education != null && !"".equals(education)
												) {
											// Codes 1 to 4 name descending minimum levels; 0 and
											// any other number show the no-limit text.
											switch (Integer.parseInt(education)) {
											case 0:
												educationtv.setText("学历：不限");
												break;
											case 1:
												educationtv.setText("学历：本科以上");
												break;
											case 2:
												educationtv.setText("学历：专科以上");
												break;
											case 3:
												educationtv.setText("学历：高中以上");
												break;
											case 4:
												educationtv.setText("学历：初中以上");
												break;
											default:
												educationtv.setText("学历：不限");
												break;
										}
										} else {
											educationtv.setText("学历：不限");
										}
										jobtv.setText("职位：" + parentQuartersName);
										String workPlaceId = StringUtils.josnExist(jsonObject, "workPlaceId");
										if (workPlaceId != null && !"".equals(workPlaceId)
												) {
											// The area name comes from Constant.areaMap keyed by
											// workPlaceId; an absent entry or the literal string
											// "null" shows only the city prefix.
											if (Constant.areaMap.get(workPlaceId) != null && !"null".equals(Constant.areaMap.get(workPlaceId))) {
												workPlacetv.setText("地点：苏州市-"
														+ Constant.areaMap.get(workPlaceId));
											} else {
												workPlacetv.setText("地点：苏州市");
											}
										} else {
											workPlacetv.setText("地点：苏州市");
										}
										// otherRequire is used twice: raw in the "other" content
										// block and, with a prefix, in requireTv.
										String require = StringUtils.josnExist(jsonObject, "otherRequire");
										content_query.setText(StringUtils.josnExist(jsonObject, "postInfo"));
										content_other.setText(StringUtils.josnExist(jsonObject, "otherRequire"));
										content_salary.setText(StringUtils.josnExist(jsonObject, "welfare"));
										content_tv2.setText(StringUtils.josnExist(jsonObject, "factoryIntroduce"));
										if (require != null && !"".equals(require)) {
											require = "面试资料：" + require;

										} else {
											require = "面试资料：自由";
										}
										requireTv.setText(require);
										String jobMark = StringUtils.josnExist(jsonObject, "jobMark");
										// An empty mark and the single-character placeholder "无"
										// both show the no-requirement text.
										if (jobMark != null && !"".equals(jobMark)
												&&!"无".equals(jobMark)) {
											jobMarkTv.setText(jobMark);
										} else {
											jobMarkTv.setText("无要求");
										}
										String factoryPicture = StringUtils.josnExist(jsonObject, "factoryPicture");
										if (factoryPicture!=null&&!"".equals(factoryPicture)) {
											// The SimpleDraweeView loads the factory image from
											// this URI; without a picture the view keeps whatever
											// the layout gave it.
											logoLeft.setImageURI(Uri.parse(factoryPicture));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						});
	}

	private void initEvent() {
		searchExpert.setOnClickListener(this);

		// The two tabs swap which content block is visible: position description shows
		// content_first, company intro shows content_tv2.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_positiondesc) {
					content_first.setVisibility(View.VISIBLE);
					content_tv2.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_companyintro) {
					content_tv2.setVisibility(View.VISIBLE);
					content_first.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText("岗位详情");
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish comes before overridePendingTransition so the exit uses no enter
				// animation and slides this screen out to the right.
				WorkDetailActivity.this.finish();
				WorkDetailActivity.this.overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Reuses the launching intent and its extras, so the next screen also receives every value
		// this one was started with.
		Intent intent = getIntent();

		// Values come from js, the response kept by the callback, rather than from the labels, so
		// they are raw and not formatted for display.
		bundle.putString("factoryNameShort", StringUtils.josnExist(js, "factoryNameShort"));
		bundle.putString("parentQuartersName", StringUtils.josnExist(js, "parentQuartersName"));
		bundle.putString("subQuartersName",StringUtils.josnExist(js, "subQuartersName"));
		bundle.putString("factoryName",StringUtils.josnExist(js, "factoryName"));
		
		bundle.putString("recruitment",StringUtils.josnExist(js, "recruitment"));
		bundle.putString("entryNumber",StringUtils.josnExist(js, "entryNumber"));
		bundle.putString("jobDate", StringUtils.josnExist(js, "publishDate"));
		bundle.putString("factoryPicture",StringUtils.josnExist(js, "factoryPicture"));

		// jobId and jobIndex are written again so the next screen gets the same identifiers this
		// screen queried with.
		bundle.putString("jobId", jobId);

		bundle.putString("jobIndex", jobIndex);
		intent.putExtras(bundle);
		// Retargets the same intent object at the expert list before starting it.
		intent.setClass(this, AllExpertMessageActivity.class);
		this.startActivity(intent);
	}
}
