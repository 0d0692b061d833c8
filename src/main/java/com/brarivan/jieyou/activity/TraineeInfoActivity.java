/*
 * Shows and edits a trainee's personal profile. On creation it posts the current user's person
 * sequence and user type to a person-info service and fills each text view from the reply; coded
 * education, nation and political affiliation values are turned into display text through the
 * Constant maps. Tapping a row opens an edit screen with a numeric field type and the row's
 * current text; the student card row instead opens an upload screen with the stored image URL.
 * Both screens report back through onActivityResult, which writes the new value into the matching
 * view, and pending requests carry TAG so they can be cancelled together.
 */
package com.brarivan.jieyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实习生个人信息
 * 
 */
public class TraineeInfoActivity extends BaseActivity implements OnClickListener{
	@ViewInject(id = R.id.left_menu_real_name)
	private TextView tv_name;  //姓名

	@ViewInject(id = R.id.left_menu_id_card)
	private TextView tv_idCard;  //身份证

	@ViewInject(id = R.id.left_menu_tel)
	private TextView tv_tel;  //电话

	@ViewInject(id = R.id.left_menu_school)
	private TextView tv_school;  //毕业学校

	@ViewInject(id = R.id.left_menu_studentcard)
	private TextView tv_studentCard;  //学生证

	@ViewInject(id = R.id.left_menu_edu)
	private TextView tv_edu;  //学历

	@ViewInject(id = R.id.left_menu_specialty)
	private TextView tv_specialty;  //专业
	
	@ViewInject(id = R.id.rl_name)
	private RelativeLayout rl_name;

	@ViewInject(id = R.id.rl_tel)
	private RelativeLayout rl_tel;
	
	@ViewInject(id = R.id.rl_idcard)
	private RelativeLayout rl_idcard;
	
	@ViewInject(id = R.id.rl_school)
	private RelativeLayout rl_school;
	
	@ViewInject(id = R.id.rl_specialty)
	private RelativeLayout rl_specialty;
	
	@ViewInject(id = R.id.rl_studentcard)
	private RelativeLayout rl_studentcard;
	
	@ViewInject(id = R.id.rl_edu)
	private RelativeLayout rl_edu;
	
	@ViewInject(id = R.id.left_menu_ability)
	private TextView tv_ability;  //计算机技能

	@ViewInject(id = R.id.left_menu_duties)
	private TextView tv_duties;  //个人职责

	@ViewInject(id = R.id.left_menu_awards)
	private TextView tv_awards;  //个人成就

	@ViewInject(id = R.id.left_menu_internships)
	private TextView tv_internships;  //聘任与实习经历

	@ViewInject(id = R.id.rl_ability)
	private RelativeLayout rl_ability;
	
	@ViewInject(id = R.id.rl_duties)
	private RelativeLayout rl_duties;
	
	@ViewInject(id = R.id.rl_awards)
	private RelativeLayout rl_awards;
	
	@ViewInject(id = R.id.rl_internships)
	private RelativeLayout rl_internships;

	@ViewInject(id = R.id.left_menu_profile)
	private TextView tv_profile;  //个人简介

	@ViewInject(id = R.id.left_menu_nickname)
	private TextView tv_nickname;  //昵称
	
	@ViewInject(id = R.id.left_menu_nation)
	private TextView tv_nation;  //民族

	@ViewInject(id = R.id.left_menu_aff)
	private TextView tv_aff;  //所属党派

	@ViewInject(id = R.id.left_menu_spe)
	private TextView tv_spe;  //个人特长

	@ViewInject(id = R.id.left_menu_sign)
	private TextView tv_sign;  //个人签名
	
	@ViewInject(id = R.id.rl_profile)
	private RelativeLayout rl_profile;
	
	@ViewInject(id = R.id.rl_nickname)
	private RelativeLayout rl_nickname;
	
	@ViewInject(id = R.id.rl_nation)
	private RelativeLayout rl_nation;
	
	@ViewInject(id = R.id.rl_aff)
	private RelativeLayout rl_aff;
	
	@ViewInject(id = R.id.rl_spe)
	private RelativeLayout rl_spe;
	
	@ViewInject(id = R.id.rl_sign)
	private RelativeLayout rl_sign;
	
	/**
	 * Holds the student card image URL. initData sets it and a request code 2 result replaces it;
	 * it is handed to StudentCardActivity and decides whether the row reads uploaded or not
	 * uploaded.
	 */
	private String studentCardUrl; //学生证的网络地址
	
	/**
	 * Tags every request this screen sends, so onCancelHttpRequest can cancel them as a group.
	 */
	private final String TAG = TraineeInfoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//不显示系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested first because Android only accepts window features
		// before the content view is added, and the base class receives the layout here.
		super.onCreate(savedInstanceState, R.layout.layout_trainee_info);
		// The annotated view fields stay null until this injection runs, so it must come before
		// initData and initListener, which both use them.
		FinalActivity.initInjectedView(this);
		
		initData();
		initListener();
		
	}
	
	/**
	 * Routes every editable row to the single onClick below, which tells rows apart by view id.
	 */
	private void initListener(){
		//设置点击以后的响应
		rl_name.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_idcard.setOnClickListener(this);
		rl_school.setOnClickListener(this);
		rl_studentcard.setOnClickListener(this);
		rl_edu.setOnClickListener(this);
		rl_ability.setOnClickListener(this);
		rl_duties.setOnClickListener(this);
		rl_awards.setOnClickListener(this);
		rl_internships.setOnClickListener(this);
		rl_profile.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_nation.setOnClickListener(this);
		rl_aff.setOnClickListener(this);
		rl_spe.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
		rl_specialty.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The edit-screen intent is built before the row is known; the student card case ignores
		// it and builds its own.
		Intent intent = new Intent(this, TraineeInfoUpdateActivity.class);
		// Zero marks an unrecognised view, so nothing is started. Other values are field codes
		// shared with onActivityResult, for example tapping the phone row sends type 3 with
		// tv_tel's text, and a result with updatetype 3 writes tv_tel.
		int kbn = 0;
		switch (v.getId()) {
		case  R.id.rl_name:
			kbn = 2;
			intent.putExtra("content", tv_name.getText());
			break;
		case R.id.rl_idcard:
			kbn = 4;
			intent.putExtra("content", tv_idCard.getText());
			break;
		case R.id.rl_tel:
			kbn = 3;
			intent.putExtra("content", tv_tel.getText());
			break;
		case R.id.rl_school:
			kbn = 5;
			intent.putExtra("content", tv_school.getText());
			break;
		case R.id.rl_specialty:
			kbn = 18;
			intent.putExtra("content", tv_specialty.getText());
			break;
		case R.id.rl_edu:
			kbn = 7;
			intent.putExtra("content", tv_edu.getText());
			break;
		case R.id.rl_internships:
			kbn = 11;
			intent.putExtra("content", tv_internships.getText());
			break;
		case R.id.rl_nickname:
			kbn = 13;
			intent.putExtra("content", tv_nickname.getText());
			break;
		// No content extra is put here, because the student card screen receives the URL rather
		// than the label text.
		case R.id.rl_studentcard:
			kbn = 6;
			break;
		case R.id.rl_nation:
			kbn = 14;
			intent.putExtra("content", tv_nation.getText());
			break;
		case R.id.rl_ability:
			kbn = 8;
			intent.putExtra("content", tv_ability.getText());
			break;
		case R.id.rl_duties:
			kbn = 9;
			intent.putExtra("content", tv_duties.getText());
			break;
		case R.id.rl_aff:
			kbn = 15;
			intent.putExtra("content", tv_aff.getText());
			break;
		case R.id.rl_awards:
			kbn = 10;
			intent.putExtra("content", tv_awards.getText());
			break;
		case R.id.rl_spe:
			kbn = 16;
			intent.putExtra("content", tv_spe.getText());
			break;
		case R.id.rl_profile:
			kbn = 12;
			intent.putExtra("content", tv_profile.getText());
			break;
		case R.id.rl_sign:
			kbn = 17;
			intent.putExtra("content", tv_sign.getText());
			break;
		default:
			break;
		}
		
		if(kbn != 0){
			// Request code 2 keeps the student card result apart from the text edits, which use
			// request code 1.
			if(kbn==6){
				Intent intent2 = new Intent(this,StudentCardActivity.class);
				intent2.putExtra("content", studentCardUrl);
				startActivityForResult(intent2, 2);
				overridePendingTransition(R.anim.push_left_in, 0);
			}else{
				intent.putExtra("type", kbn);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in, 0);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//姓名&昵称&电话&身份证&毕业院校&专业&学历&民族&所属党派
		//个人特长&计算机技能&个人职责&个人成就&聘任与实习经历
		//个人简介&个人签名
		if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null){
			Bundle b = data.getExtras();
			int type = b.getInt("updatetype");
			String value = b.getString("content");
			switch (type) {
			case 2:
				tv_name.setText(value);
				break;
			case 3:
				tv_tel.setText(value);
				break;
			case 4:
				tv_idCard.setText(value);
				break;
			case 5:
				tv_school.setText(value);
				break;
			case 6:
				tv_studentCard.setText(value);
				break;
			case 7:
				tv_edu.setText(value);
				break;
			case 8:
				tv_ability.setText(value);
				break;
			case 9:
				tv_duties.setText(value);
				break;
			case 10:
				tv_awards.setText(value);
				break;
			case 11:
				tv_internships.setText(value);
				break;
			case 12:
				tv_profile.setText(value);
				break;
			case 13:
				tv_nickname.setText(value);
				break;
			case 14:
				tv_nation.setText(value);
				break;
			case 15:
				tv_aff.setText(value);
				break;
			case 16:
				tv_spe.setText(value);
				break;
			case 17:
				tv_sign.setText(value);
				break;
			case 18:
				tv_specialty.setText(value);
				break;
			default:
				break;
			}
		}
		// Stores the returned URL so the next tap on the student card row passes the new one, and
		// refreshes the label from whether it is empty.
		if(requestCode == 2 && resultCode == Activity.RESULT_OK && data != null){
			studentCardUrl = data.getExtras().getString("content");
			if (StringUtils.isEmpty(studentCardUrl)) {
				tv_studentCard.setText("未上传");
			} else {
				tv_studentCard.setText("已上传");
			}
		}
	}

	/**
	 * Configures the shared header with a title and a back button; back closes the screen with a
	 * slide-out animation to match the slide-in used when opening child screens.
	 */
	@Override
	protected void setTitle() {
		super.setTitle();
		// 显示头部标题栏
		setHeadViewVisiable(true);
		// 设置可以返回
		setBackViewVisiable(true);
		// 设置头部标题内容
		setTitleText("个人信息");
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
		// Drops any queued or running request tagged with this screen's TAG, such as the profile
		// query from initData.
		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The request body identifies the logged-in user. A JSONException from put is only
		// printed, so the request is still sent with whatever fields were added.
		JSONObject userobj = new JSONObject();
		try {
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
			userobj.put("userType", MyApplication.getInstance().getCurrentUser().getUserType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this, "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPersonInfo", userobj, false, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				JSONObject resultobj = null;
				
				try {
					// A null result leaves every view as the layout defined it.
					if(result!=null ){
						// If personInfo is missing, getJSONObject throws, the catch below prints
						// it, and the rest of the fields are left unfilled.
						resultobj = result.getJSONObject("personInfo");
						tv_name.setText(StringUtils.josnExist(resultobj, "personName"));
						tv_tel.setText(StringUtils.josnExist(resultobj, "contactNo"));
						tv_idCard.setText(StringUtils.josnExist(resultobj, "identityNo"));
						String graduatedSchool = StringUtils.josnExist(resultobj, "graduatedSchool");
						if (!StringUtils.isEmpty(graduatedSchool)) {
							tv_school.setText(graduatedSchool);
						} else {
							tv_school.setText("");
						}
						String specialty = StringUtils.josnExist(resultobj, "major");
						if(!StringUtils.isEmpty(specialty)){
							tv_specialty.setText(specialty);
						}else{
							tv_specialty.setText("");
						}
						// Unlike the other fields, the student card URL is read from the top-level
						// result, not from personInfo.
						studentCardUrl = StringUtils.josnExist(result, "studentIdCardImgUrl");
						if (StringUtils.isEmpty(studentCardUrl)) {
							tv_studentCard.setText("未上传");
						} else {
							tv_studentCard.setText("已上传");
						}
						String education = StringUtils.josnExist(resultobj, "education");
						// The server sends an education code. It is shown only if the code maps to
						// non-empty text in PRACTICE_EDUCATION_MAP; otherwise the row is blank.
						if (!StringUtils.isEmpty(education) && !StringUtils.isEmpty(Constant.PRACTICE_EDUCATION_MAP.get(education))) {
							tv_edu.setText(Constant.PRACTICE_EDUCATION_MAP.get(education));
						} else {
							tv_edu.setText("");
						}
						tv_ability.setText(StringUtils.josnExist(resultobj, "personalComputerLanguagAbility"));
						tv_duties.setText(StringUtils.josnExist(resultobj, "personalDuties"));
						tv_awards.setText(StringUtils.josnExist(resultobj, "personalAwards"));
						tv_internships.setText(StringUtils.josnExist(resultobj, "personalInternships"));
						tv_profile.setText(StringUtils.josnExist(resultobj, "personalProfile"));
						tv_nickname.setText(StringUtils.josnExist(resultobj, "personNickname"));
						// The raw nation value is set first and then immediately replaced by the
						// mapped text or a blank.
						tv_nation.setText(StringUtils.josnExist(resultobj, "nation"));
						String nation = StringUtils.josnExist(resultobj, "nation");
						if (!StringUtils.isBlank(nation)
								&& !StringUtils.isBlank(Constant.NATION_MAP.get(nation))) {
							tv_nation.setText(Constant.NATION_MAP.get(nation));
						} else {
							tv_nation.setText("");
						}
						String politicalAffiliation = StringUtils.josnExist(resultobj, "politicalAffiliation");
						
						// Political affiliation follows the same rule as nation: a blank code, or
						// one that maps to blank text in AFF_MAP, leaves the row empty.
						if (!StringUtils.isBlank(politicalAffiliation)
								&& !StringUtils.isBlank(Constant.AFF_MAP.get(politicalAffiliation))) {
							tv_aff.setText(Constant.AFF_MAP.get(politicalAffiliation));
						} else {
							tv_aff.setText("");
						}
						tv_spe.setText(StringUtils.josnExist(resultobj, "personalSpecialty"));
						tv_sign.setText(StringUtils.josnExist(resultobj, "signature"));
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Errors are ignored here, so a failed query leaves the views as the layout defined
			// them.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
