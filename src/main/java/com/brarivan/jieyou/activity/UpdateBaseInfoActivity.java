/*
 * Lets the user edit one field of their personal profile, chosen by the integer intent extra
 * "baseinfo_type" (1 to 8), and sends the change to a web service. onCreate hides every editor
 * panel and shows only the one for that type, filled in from intent extras, while setTitle sets a
 * matching title and wires the save button to updatePersonInfo. Wheel pickers handle sex,
 * education and a two-level expected-job choice; turning the parent wheel rebuilds the child wheel
 * through onChanged. updatePersonInfo checks the input and builds a JSON body with personSeq, the
 * field and a useKbn code. On success it broadcasts the new value and closes the screen.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.Mine;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.MyListView;

import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the wheel listener so that the parent and child job wheels can stay in step.
 */
public class UpdateBaseInfoActivity extends BaseActivity implements
		OnWheelChangedListener {

	@Override
	protected void setTitle() {
		super.setTitle();
		this.setBackViewVisiable(true);
		this.setBackViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button finishes, hides the keyboard and plays the slide-out animation;
				// the type 7 early exit in updatePersonInfo repeats this same sequence.
				UpdateBaseInfoActivity.this.finish();
				CommonUtil.hideInputMethod(UpdateBaseInfoActivity.this);
				overridePendingTransition(0, R.anim.push_right_out);

			}
		});
		// The type is read here for the title and read again in onCreate. Type 4 gets a title, but
		// onCreate has no case for it, so no editor panel is shown for it.
		type = this.getIntent().getIntExtra("baseinfo_type", -1);
		switch (type) {
		case 1:
			this.setTitleText("更改真实姓名");
			break;
		case 2:
			this.setTitleText("更改身份证");
			break;
		case 3:
			this.setTitleText("更改性别");
			break;
		case 4:
			this.setTitleText("更换手机号");
			break;
		case 5:
			this.setTitleText("更改学历");
			break;
		case 6:
			this.setTitleText("更改工作年限");
			break;
		case 7:
			this.setTitleText("更改期望岗位");
			break;
		case 8:
			this.setTitleText("更改期望工资");
			break;
		default:
			break;
		}
		this.setRightButtonVisiable(true);
		this.setRightTextView("保存");
		this.setRightButtonOnClickListener(1, -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.hideInputMethod(UpdateBaseInfoActivity.this);
				updatePersonInfo();

			}
		});
	}

	@ViewInject(id = R.id.listview_updatebaseinfo)
	private MyListView listview_updatebaseinfo;
	@ViewInject(id = R.id.content_edit)
	private EditText content_edit;
	@ViewInject(id = R.id.wv_edu)
	private WheelView wv_edu;
	@ViewInject(id = R.id.maxWage_edit)
	private EditText maxWage_edit;
	@ViewInject(id = R.id.minWage_edit)
	private EditText minWage_edit;
	@ViewInject(id = R.id.workYear_edit)
	private EditText workYear_edit;
	@ViewInject(id = R.id.expectWage)
	private LinearLayout expectWage;
	@ViewInject(id = R.id.select_sex)
	private LinearLayout select_sex;
	@ViewInject(id = R.id.select_education)
	private LinearLayout select_education;
	@ViewInject(id = R.id.workYear_layout)
	private LinearLayout workYear_layout;
	@ViewInject(id = R.id.wv_sex)
	private WheelView wv_sex;
	@ViewInject(id = R.id.job_ll)
	private LinearLayout jobs;
	@ViewInject(id = R.id.id_fenlei)
	private WheelView fenlei;
	@ViewInject(id = R.id.id_zhiwei)
	private WheelView zhiwei;
	/**
	 * Editor type from the intent; -1 when the extra is absent, which matches no case and leaves
	 * every panel hidden.
	 */
	private int type;
	/**
	 * Request tag passed to each post, so onCancelHttpRequest can cancel this screen's pending
	 * requests by tag.
	 */
	private final String TAG = UpdateBaseInfoActivity.class.getSimpleName();
	/**
	 * Static holder for the last text value read; it is sent in the result broadcast for every
	 * type other than 3, 5, 7 and 8.
	 */
	public static String updatecontent = "";
	public static int updatetype = -1;
	private String content;
	private String salary_min;
	private String salary_max;

	/**
	 * Hides all editor panels so that the switch in onCreate can reveal exactly one of them.
	 */
	private void setVisibility() {
		content_edit.setVisibility(View.GONE);
		listview_updatebaseinfo.setVisibility(View.GONE);
		expectWage.setVisibility(View.GONE);
		select_education.setVisibility(View.GONE);
		select_sex.setVisibility(View.GONE);
		jobs.setVisibility(View.GONE);
		workYear_layout.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_updatebaseinfo);
		// Fills the @ViewInject fields. It must run before setVisibility, which dereferences them.
		FinalActivity.initInjectedView(this);
		setVisibility();
		type = this.getIntent().getIntExtra("baseinfo_type", -1);
		// Type 7 reads no extras, type 8 reads the two salary bounds, and every other type reads
		// the single "content" string.
		if (type != 7) {
			if (type == 8) {
				salary_min = this.getIntent().getStringExtra("salary_min");
				salary_max = this.getIntent().getStringExtra("salary_max");
			} else
				content = this.getIntent().getStringExtra("content");
		}
		switch (type) {
		case 1:
			content_edit.setVisibility(View.VISIBLE);
			content_edit.setText(content);
			content_edit.setHint("请输入真实姓名");
			// Captures the initial text, so updatecontent holds a value even before save is
			// pressed.
			updatecontent = content_edit.getText().toString().trim();
			CommonUtil.moveCursor2End(content_edit);
			break;
		case 2:// 身份证号
			content_edit.setVisibility(View.VISIBLE);
			content_edit.setText(content);
			content_edit.setHint("请输入身份证号");
			String digits = "0123456789xX";
			// Restricts ID input to digits and x/X, with at most 18 characters. The position of
			// the x is checked later in updatePersonInfo.
			content_edit.setKeyListener(DigitsKeyListener.getInstance(digits));
			content_edit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });

			updatecontent = content_edit.getText().toString().trim();
			CommonUtil.moveCursor2End(content_edit);
			break;
		case 3:// 性别
			select_sex.setVisibility(View.VISIBLE);
			initSexData(content);
			break;
		case 5:// 学历
			select_education.setVisibility(View.VISIBLE);
			initEduData(content);
			break;
		case 6:// 工作年限
			workYear_layout.setVisibility(View.VISIBLE);
			workYear_edit.setText(content);
			if ("".equals(content)) {
				workYear_edit.setText(content);
			} else {
				// Drops the final character of the stored value before editing, so a content of
				// "12a" shows as "12".
				String workYear = content.substring(0, content.length() - 1);
				workYear_edit.setText(workYear);
			}
			workYear_edit.setHint("请输入工作年限");
			workYear_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			updatecontent = workYear_edit.getText().toString().trim();
			CommonUtil.moveCursor2End(workYear_edit);
			break;
		case 7:// 期望岗位
			jobs.setVisibility(View.VISIBLE);
			initExpectWorkData();
			break;
		case 8:// 期望工资
			expectWage.setVisibility(View.VISIBLE);
			minWage_edit.setText(salary_min);
			maxWage_edit.setText(salary_max);
			minWage_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			maxWage_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			minWage_edit.setHint("请输入最低工资");
			maxWage_edit.setHint("请输入最高工资");
			CommonUtil.moveCursor2End(minWage_edit);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * 学历
	 * */
	String[] eduList;
	
	/**
	 * Index shared by initEduData and initSexData. It keeps its earlier value (0 at first) when no
	 * entry matches.
	 */
	int eduIndex = 0;
	String expectSalaryFrom = "";
	String expectSalaryTo = "";

	/**
	 * Only the job wheels are acted on. zhiwei holds parent names and fenlei holds child names, so
	 * moving zhiwei rebuilds fenlei, while moving fenlei only records the new child.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == zhiwei) {
			updateParentJob();
		} else if (wheel == fenlei) {
			updateSubJob();
		}
	}

	/**
	 * Falls back to a fixed default when the value is empty, then selects the last array entry
	 * equal to it. The education and sex wheels register this listener, but onChanged ignores
	 * them; their positions are read directly at save time.
	 */
	private void initEduData(String education) {
		if (StringUtils.isEmpty(education)) {
			education = "本科";
		}

		eduList = Constant.EDUCATION;
		wv_edu.setViewAdapter(new ArrayWheelAdapter<String>(
				UpdateBaseInfoActivity.this, eduList));
		wv_edu.setVisibleItems(7);
		for (int i = 0; i < eduList.length; i++) {
			if (eduList[i].equals(education)) {
				eduIndex = i;
			}
		}
		wv_edu.setCurrentItem(eduIndex);
		wv_edu.addChangingListener(this);
	}

	/**
	 * 初始化性别选择控件
	 * */
	private void initSexData(String sex) {
		if (StringUtils.isEmpty(sex)) {
			sex = "男";
		}
		// Reuses the eduList field for the gender array, which is harmless because each screen
		// builds only one of these wheels.
		eduList = Constant.GENDER;
		wv_sex.setViewAdapter(new ArrayWheelAdapter<String>(
				UpdateBaseInfoActivity.this, eduList));
		wv_sex.setVisibleItems(7);
		for (int i = 0; i < eduList.length; i++) {
			if (eduList[i].equals(sex)) {
				eduIndex = i;
			}
		}
		wv_sex.setCurrentItem(eduIndex);
		wv_sex.addChangingListener(this);
	}

	/**
	 * Copies the parent names and codes out of the application-wide list. Children are looked up
	 * by the parent's typename. Each pass builds a child array and rebinds both wheels through
	 * setUpData, where updateParentJob replaces subList with the children of the parent currently
	 * shown in zhiwei. Listeners are added only after the loop, and initWork then restores the
	 * saved position.
	 */
	private void initExpectWorkData() {
		ParentQuarterList = MyApplication.getInstance().getParentQuarterList();
		subQuarterMap = MyApplication.getInstance().getSubQuarterMap();

		parentList = new String[ParentQuarterList.size()];
		parentCode = new String[ParentQuarterList.size()];
		for (int i = 0; i < ParentQuarterList.size(); i++) {
			Mine mine = ParentQuarterList.get(i);
			parentList[i] = mine.typename;
			parentCode[i] = mine.typevalue;

			String name = ParentQuarterList.get(i).typename;
			List<Mine> subWorks = subQuarterMap.get(name);
			subList = new String[subWorks.size()];
			subCode = new String[subWorks.size()];

			for (int j = 0; j < subWorks.size(); j++) {
				Mine m = subWorks.get(j);
				subList[j] = m.typename;
				subCode[j] = m.typevalue;
			}
			setUpData();
		}
		setUpListener();
		initWork();
	}

	String subJob;
	String parentJob;

	List<Mine> ParentQuarterList;
	HashMap<String, List<Mine>> subQuarterMap;
	String[] subList;
	String[] parentList;
	String[] parentCode;
	String[] subCode;

	private void setUpData() {// 这里初始化和栏目对应的父栏目和子栏目
		 zhiwei.setViewAdapter(new ArrayWheelAdapter<String>(this, parentList));
		 fenlei.setViewAdapter(new ArrayWheelAdapter<String>(this, subList));
		 zhiwei.setVisibleItems(7);
		 fenlei.setVisibleItems(7);
		 updateParentJob();
		 updateSubJob();
	}

	/**
	 * Stores the child index in expectWorkType2 and the child name in subJob. These are used later
	 * for the request and for the broadcast text.
	 */
	private void updateSubJob() {
		int pCurrent = fenlei.getCurrentItem();
		expectWorkType2 = pCurrent;
		subJob = subList[pCurrent];
	}

	/**
	 * Records the parent index and name, then loads that parent's children. When a parent has no
	 * entry in the map, the previous subList is kept; if there was none yet, a single blank item
	 * is used so the adapter is never given a null array. The child wheel is reset to its first
	 * item.
	 */
	private void updateParentJob() {
		int pCurrent = zhiwei.getCurrentItem();
		expectWorkType = pCurrent;
		parentJob = parentList[pCurrent];
		List<Mine> list = subQuarterMap.get(parentJob);
		if (list != null) {
			subList = new String[list.size()];
			subCode = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Mine mine = list.get(i);
				subList[i] = mine.typename;
				subCode[i] = mine.typevalue;
			}
		}
		if (subList == null) {
			subList = new String[] { "" };
		}
		fenlei.setViewAdapter(new ArrayWheelAdapter<String>(this, subList));
		fenlei.setCurrentItem(0);
		updateSubJob();
	}

	/**
	 * Restores the pair last saved through the success callback. The static parentWork is used
	 * only when positive, otherwise the first parent is chosen. The child list is rebuilt here
	 * before the saved child index is applied.
	 */
	private void initWork() {
		int currentItemId = 0;
		if (BaseInformationActivity.parentWork > 0) {

			currentItemId = BaseInformationActivity.parentWork;
		}

		zhiwei.setCurrentItem(currentItemId);
		if (parentList.length != 0) {
			parentJob = parentList[currentItemId];
			Log.i("main", "父岗位：" + parentJob);
			List<Mine> list = subQuarterMap.get(parentJob);
			if (list != null) {
				subList = new String[list.size()];
				subCode = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					Mine mine = list.get(i);
					subList[i] = mine.typename;
					subCode[i] = mine.typevalue;
				}
			}
			if (subList == null) {
				subList = new String[] { "" };
			}
			fenlei.setViewAdapter(new ArrayWheelAdapter<String>(this, subList));
			fenlei.setCurrentItem(BaseInformationActivity.subWork);
		}

	}

	private void setUpListener() {
		zhiwei.addChangingListener(this);
		fenlei.addChangingListener(this);
	}

	/**
	 * Index of the chosen parent in the application's parent list; converted to its typevalue code
	 * only at save time.
	 */
	private int expectWorkType;

	private int expectWorkType2;

	private void updatePersonInfo() {
		JSONObject userobj = new JSONObject();
		try {
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
			switch (type) {

			case 1:// 真实姓名
				updatecontent = content_edit.getText().toString().trim();
				userobj.put("personName", updatecontent);
				userobj.put("useKbn", "1");

				break;
			case 2:// 身份证
				updatecontent = content_edit.getText().toString().trim();
				// An empty check comes first, so the substring below never runs on an empty
				// string.
				if (updatecontent.length() == 0) {
					this.showToast("请输入身份证号");
					return;
				}

				// Everything except the last character. Together with the length check, an ID must
				// have 15 or 18 characters with x/X allowed only in final position, so
				// "11010519491231002X" passes but an x anywhere earlier is rejected.
				String temp = updatecontent.substring(0,
						updatecontent.length() - 1);
				if (updatecontent.length() != 15 && updatecontent.length() != 18) {
					this.showToast("请正确输入身份证号");
					return;
				} else if (temp.contains("x") || temp.contains("X")) {
					this.showToast("请正确输入身份证号");
					return;
				}
				userobj.put("identityNo", updatecontent);
				userobj.put("useKbn", "2");

				break;
			case 3:// 性别
				updatecontent = String.valueOf(wv_sex.getCurrentItem());
				userobj.put("sex", updatecontent);
				userobj.put("useKbn", "3");

				break;
			case 5:// 学历
				// Education is sent as the wheel index plus one, while sex above is sent as the
				// raw zero-based index. The broadcast repeats the same encoding.
				updatecontent = String.valueOf(wv_edu.getCurrentItem() + 1);
				userobj.put("education", updatecontent);
				userobj.put("useKbn", "4");
				break;
			case 6:// 工作年限
				updatecontent = workYear_edit.getText().toString().trim();
				if ("".equals(updatecontent)) {
					// With a null value, JSONObject.put removes the key, so an empty work year
					// sends no workYear field at all.
					updatecontent = null;
				}
				userobj.put("workYear", updatecontent);
				userobj.put("useKbn", "5");

				break;
			case 7:// 期望岗位
				// Without a loaded job list there are no codes to send, so the screen closes
				// without making a request.
				if (MyApplication.getInstance().getParentQuarterList() == null
						|| MyApplication.getInstance().getParentQuarterList()
								.size() == 0) {
					this.finish();
					CommonUtil.hideInputMethod(UpdateBaseInfoActivity.this);
					overridePendingTransition(0, R.anim.push_right_out);
					return;
				} else {

					String name = MyApplication.getInstance()
							.getParentQuarterList().get(expectWorkType).typename;
					userobj.put("expectWorkType", MyApplication.getInstance()
							.getParentQuarterList().get(expectWorkType).typevalue);
					// The child code is found by looking up the parent's typename in the sub map
					// and then indexing with the saved child position.
					userobj.put("expectWorkType2", MyApplication.getInstance()
							.getSubQuarterMap().get(name).get(expectWorkType2).typevalue);
					userobj.put("useKbn", "6");
				}
				break;

			case 8:// 期望工资
				expectSalaryFrom = minWage_edit.getText().toString().trim();
				expectSalaryTo = maxWage_edit.getText().toString().trim();
				// Both bounds must be non-empty and at most 8 characters, and they are compared
				// numerically; for example, a minimum of "5000" and a maximum of "3000" shows a
				// toast and stops.
				if ("".equals(expectSalaryFrom) || "".equals(expectSalaryTo)) {
					showToast("请正确输入期望工资");
					return;
				} else if (expectSalaryFrom.length() > 8
						|| expectSalaryTo.length() > 8) {
					showToast("薪资不能超过8位数");
					return;
				} else {
					double min = Double.parseDouble(expectSalaryFrom);
					double max = Double.parseDouble(expectSalaryTo);
					if (min > max) {
						showToast("最低期望工资不能大于最高期望工资");
						return;
					}
				}
				userobj.put("expectSalaryFrom", expectSalaryFrom);
				userobj.put("expectSalaryTo", expectSalaryTo);
				userobj.put("useKbn", "7");

				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even if a JSONException occurred while filling the body, because the
		// catch only logs it. onErrorResponse does nothing, so on failure the screen stays open.
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/updatePersonInfo",
				userobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject data) {
						Intent intent = new Intent();
						// Listeners receive updatetype plus the new value. Type 8 sends both
						// salary bounds under separate keys instead of updatecontent.
						intent.setAction("com.byread.dynamic");

						intent.putExtra("updatetype", type);
						if (type == 3) {
							intent.putExtra("updatecontent", String
									.valueOf(wv_sex.getCurrentItem()));
						} else if (type == 5) {
							intent.putExtra("updatecontent", String
									.valueOf(wv_edu.getCurrentItem() + 1));
						} else if (type == 7) {
							intent.putExtra("updatecontent", parentJob + "/"
									+ subJob);

							// Stores the chosen job indices in static fields, so initWork
							// preselects them the next time this screen opens.
							BaseInformationActivity.parentWork = expectWorkType;
							BaseInformationActivity.subWork = expectWorkType2;
						} else if (type == 8) {
							intent.putExtra("expectSalaryFrom",
									expectSalaryFrom);
							intent.putExtra("expectSalaryTo", expectSalaryTo);
						} else {
							intent.putExtra("updatecontent", updatecontent);
						}

						sendBroadcast(intent);
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}
}
