/*
 * Edits one field of the trainee profile, chosen by the intent extra "type" (kbn), which indexes
 * both TITLES and KEYS. Types 7, 14 and 15 show a single-choice list built from a code-to-label
 * map; every other type shows an EditText. onClick reads and checks the value, then POSTs
 * personSeq, kbn and the value under KEYS[type]. On success it returns RESULT_OK to the caller
 * with "updatetype" and the display label in "content".
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改实习生个人信息的一项
 */
public class TraineeInfoUpdateActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = TraineeInfoUpdateActivity.class.getSimpleName();
	// 下标为kbn：标题和上传的字段名
	private static final String[] TITLES = { "", "", "姓名", "电话", "身份证", "毕业学校", "", "学历", "计算机技能", "个人职责",
			"个人成就", "聘任与实习经历", "个人简介", "昵称", "民族", "所属党派", "个人特长", "个人签名", "专业" };
	/**
	 * Must keep the same length and order as TITLES, because both are indexed by type; a type of
	 * 19 or more throws ArrayIndexOutOfBoundsException, first at TITLES in onCreate.
	 */
	private static final String[] KEYS = { "", "", "personName", "contactNo", "identityNo", "graduatedSchool", "",
			"education", "personalComputerLanguagAbility", "personalDuties", "personalAwards", "personalInternships",
			"personalProfile", "personNickname", "nation", "politicalAffiliation", "personalSpecialty", "signature", "major" };
	// 不能为空的项
	private static final List<Integer> NEED = Arrays.asList(2, 3, 4, 5, 13, 18);

	@ViewInject(id = R.id.update_content)
	private EditText update_content;// 文字项
	@ViewInject(id = R.id.update_list)
	private ListView update_list;// 选择项（学历、民族、所属党派）
	@ViewInject(id = R.id.update_confirm)
	private Button update_confirm;
	/**
	 * The kbn from the intent, 0 when the extra is absent; it is also sent to the server and
	 * returned as "updatetype".
	 */
	private int type;
	/**
	 * codes and labels are filled in pairs at the same index, so a list position gives both the
	 * code that is sent and the label that is shown and returned.
	 */
	private List<String> codes = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_traineeinfoupdate);
		FinalActivity.initInjectedView(this);
		type = getIntent().getIntExtra("type", 0);
		CharSequence content = getIntent().getCharSequenceExtra("content");
		setTitleText(TITLES[type]);
		// Only these three kbn values use a fixed choice list; every other type, including the
		// default 0, is free text.
		Map<String, String> map = type == 7 ? Constant.PRACTICE_EDUCATION_MAP
				: type == 14 ? Constant.NATION_MAP : type == 15 ? Constant.AFF_MAP : null;
		if (map == null) {
			update_list.setVisibility(View.GONE);
			update_content.setText(content);
		} else {
			update_content.setVisibility(View.GONE);
			// Both lists are appended in the map's own iteration order, so adapter positions line
			// up with codes.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				codes.add(entry.getKey());
				labels.add(entry.getValue());
			}
			update_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
			update_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Pre-checks the current value by matching its display label. If the label is not in
			// the map, nothing is checked and onClick asks for a choice.
			if (content != null && labels.contains(content.toString())) {
				update_list.setItemChecked(labels.indexOf(content.toString()), true);
			}
		}
		update_confirm.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		final String label;
		String value;
		// The list's visibility, set once in onCreate, tells which input mode is active.
		if (update_list.getVisibility() == View.VISIBLE) {
			// In single-choice mode this returns INVALID_POSITION when nothing is checked.
			int position = update_list.getCheckedItemPosition();
			if (position == ListView.INVALID_POSITION) {
				showToast("请选择" + TITLES[type]);
				return;
			}
			// The server receives the map key, while the caller gets the map value for display.
			value = codes.get(position);
			label = labels.get(position);
		} else {
			value = update_content.getText().toString().trim();
			label = value;
			// Empty text is allowed for types not in NEED (for example 17), so those fields can be
			// cleared; for types 2, 3, 4, 5, 13 and 18 it is rejected.
			if (StringUtils.isEmpty(value) && NEED.contains(type)) {
				showToast(TITLES[type] + "不能为空");
				return;
			}
		}
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			jsonobj.put("kbn", type);
			// The value goes under the field name for this kbn; for example, type 3 posts it under
			// "contactNo".
			jsonobj.put(KEYS[type], value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/updateTraineeInfo", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// label is final so this callback can read the text chosen at click time.
						Intent intent = new Intent();
						intent.putExtra("updatetype", type);
						intent.putExtra("content", label);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
