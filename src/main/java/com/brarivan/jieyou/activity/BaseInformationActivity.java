/*
 * Shows the signed-in user's base profile and a completeness percentage, with an edit button that
 * opens the update screen. On creation it registers a broadcast receiver and posts the user's
 * sequence number to the profile query service; the JSON reply fills the text views through the
 * static code-to-label helpers, then the percentage is recomputed from whatever those views now
 * show. While the edit screen is in front, the receiver patches single fields (or the head image)
 * from broadcasts and recomputes the percentage. onResume reloads the head picture from the
 * application's current user each time the screen returns.
 */
package com.brarivan.jieyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.Mine;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInformationActivity extends BaseActivity {
	/**
	 * Used as the request tag, so onCancelHttpRequest cancels exactly the requests this screen
	 * queued.
	 */
	private final String TAG=BaseInformationActivity.class.getSimpleName();
	@ViewInject(id=R.id.myhead)private SimpleDraweeView headimageview;
	private String headPic;
	
	@ViewInject(id = R.id.personId ) private TextView baseinfo_username_tv;
	@ViewInject(id = R.id.personName2 ) private TextView baseinfo_personName2_tv;
	
	@ViewInject(id=R.id.identityNo  ) private TextView baseinfo_identityNo_tv;
	@ViewInject(id=R.id.contactNo ) private TextView baseinfo_contactNo_tv;
	@ViewInject(id=R.id.sex  ) private TextView baseinfo_sex_tv;

	@ViewInject(id=R.id.education ) private TextView baseinfo_education_tv;
	
	@ViewInject(id=R.id.workYear ) private TextView baseinfo_workYear_tv;
	@ViewInject(id=R.id.expectWork  ) private TextView baseinfo_expectWork_tv;

	/**
	 * 完整度计算
	 */
	@ViewInject(id = R.id.cal_wanzhengdu) private TextView  cal_wanzhengdu;
	
	@ViewInject(id = R.id.personName)private TextView baseinfo_personName_tv;
	
	/**
	 * Number of non-empty profile fields out of eight; it is reset and recounted on every call to
	 * calWanZhengDu.
	 */
	private double count = 0;

	/**
	 * Updates one field per broadcast. The string "updateheadimg" means reload the avatar; any
	 * other content is the new value of the field picked by updatetype.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.byread.dynamic")) {
				int updatetype = intent.getIntExtra("updatetype", -1);
				String updatecontent = intent.getStringExtra("updatecontent");
				if(StringUtils.isEqual(updatecontent, "updateheadimg")){
					headimageview.setImageURI(Uri.parse(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
				}else {
					// The switch adds one to updatetype, so updatetype 3 hits case 4 and sets the
					// sex label via getGenderStr. A missing extra gives -1, which reaches default
					// and changes nothing, though the percentage is still recomputed.
					switch (updatetype+1) {
					case 2:
						baseinfo_personName2_tv.setText(updatecontent);
						break;
					case 3:
						baseinfo_identityNo_tv.setText(updatecontent);
						break;
					case 4:
						baseinfo_sex_tv.setText(getGenderStr(updatecontent));
						break;
					case 5:
						baseinfo_contactNo_tv.setText(updatecontent);
						break;
					case 6:
						baseinfo_education_tv.setText(getEducationStr(updatecontent));
						break;
					case 7:
						baseinfo_workYear_tv.setText(getWorkYearStr(updatecontent));
						break;
					case 8:
						baseinfo_expectWork_tv.setText(updatecontent);
						break;
					default:
						break;
					}
					calWanZhengDu();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is passed to the base class's two-argument onCreate; view injection must
		// follow it, because the annotated ids are looked up in that layout.
		super.onCreate(savedInstanceState, R.layout.activity_baseinformation);
		FinalActivity.initInjectedView(this);
		// 资料在编辑界面里改，那时本界面停在后台：创建时注册，销毁时注销
		bindBroadcast();
		// Loads the profile over the network once per creation; later changes arrive only through
		// the receiver.
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the static user field rather than getCurrentUser(), so an avatar changed while the
		// screen was hidden shows on return.
		headPic = MyApplication.user.personHeadPic;
		Uri uri=Uri.parse(headPic);
		headimageview.setImageURI(uri);
	}
	private void bindBroadcast() {
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("com.byread.dynamic");
		registerReceiver(dynamicReceiver, filter_dynamic);
	}

	private void initView() {
		getInfoBySeq();
	}

	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("基本资料");
		setRightTextView("编辑");
		setRightButtonVisiable(true);
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		// Editing happens in UpdateBaseInformationActivity; its changes come back through the
		// broadcast registered in onCreate.
		setRightButtonOnClickListener(1, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseInformationActivity.this, UpdateBaseInformationActivity.class));
				overridePendingTransition(R.anim.push_left_in, 0);
			}
		});
	}

	/**
	 * Maps "0" to female and "1" to male; any other value, including null, gives an empty label,
	 * which the completeness count treats as unfilled.
	 */
	public static String getGenderStr(String gender) {
		String r = "";
		if ( "0".equals(gender)) {
			r = "女";
		} else if ( "1".equals(gender)) {
			r = "男";
		}
		return r;
	}

	/**
	 * Education codes "1" to "6" run from doctorate down to junior middle school; unknown codes
	 * give "".
	 */
	public static String getEducationStr(String education) {
		String r = "";
		if ( "1".equals(education)) {
			r = "博士";
		} else if ( "2".equals(education)) {
			r = "硕士";
		} else if ( "3".equals(education)) {
			r = "本科";
		} else if ( "4".equals(education)) {
			r = "大专";
		} else if ( "5".equals(education)) {
			r = "高中专";
		} else if ( "6".equals(education)) {
			r = "初中";
		} 
		return r;
	} 
	
	/**
	 * "3" becomes "3年"; null or "" give "", so an absent work year counts as unfilled.
	 */
	public static String  getWorkYearStr(String workyear){
		String r="";
		if(!"".equals(workyear) && workyear!=null){
			r = workyear + "年";
			}
		return r;
	}

	/**
	 * Shared across all instances. getExpectWork first stores the parsed type values here and then
	 * overwrites each one with the list index of the matching entry.
	 */
	public static int parentWork=-1;
	public static int subWork=-1;


	private void getInfoBySeq(){
		JSONObject userobj = new JSONObject();
		try {
			userobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPersonInfo",
				userobj, false, TAG,
                new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A reply without a "personInfo" object throws JSONException, which ends
						// in the failure toast and leaves the views as they were.
						try { JSONObject resultobj = result.getJSONObject("personInfo");
							baseinfo_personName_tv.setText(StringUtils.josnExist(resultobj,"personId")); //姓名
							baseinfo_username_tv.setText(StringUtils.josnExist(resultobj,"personId")); //帐号
							baseinfo_personName2_tv.setText(StringUtils.josnExist(resultobj,"personName")); //真实姓名
							baseinfo_identityNo_tv.setText(StringUtils.josnExist(resultobj, "identityNo")); //身份证号
							baseinfo_sex_tv.setText(getGenderStr(StringUtils.josnExist(resultobj, "sex"))); //性别
							baseinfo_contactNo_tv.setText(StringUtils.josnExist(resultobj, "contactNo")); //手机号
							baseinfo_education_tv.setText(getEducationStr(StringUtils.josnExist(resultobj,"education")));
							baseinfo_workYear_tv.setText(getWorkYearStr(StringUtils.josnExist(resultobj, "workYear")));
							baseinfo_expectWork_tv.setText(getExpectWork(StringUtils.josnExist(resultobj, "expectWorkType"),StringUtils.josnExist(resultobj, "expectWorkType2")));

                        // Must run after all fields are set, because the count reads the text
                        // views, not the JSON.
                        calWanZhengDu();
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
	/**
	 * Builds "parent-sub" from two job type codes. Example: pw "3" and sw "5" find the parent
	 * entry whose typevalue is 3 and take its typename. That typename keys the sub map, where the
	 * entry with typevalue 5 supplies the second half. The result is both names joined with "-".
	 * An empty parent list, an empty code, a code of 0 or less, or no match on either level all
	 * return "".
	 */
	public static String getExpectWork(String pw,String sw){
		String result="";
		if(MyApplication.getInstance().getParentQuarterList().size()==0){
		}else{
			if(!"".equals(pw) && !"".equals(sw)){
				parentWork=Integer.parseInt(pw);
				subWork=Integer.parseInt(sw);

				Log.i("main","parentWork="+parentWork);
				Log.i("main","subWork="+subWork);
				List<Mine> parentQuarterList = MyApplication.getInstance().getParentQuarterList();
				if(parentWork>0 && subWork>0){
					for(int i=0;i<parentQuarterList.size();i++){
						Log.d("xxxxx",parentQuarterList.get(i).typevalue+"xx"+parentQuarterList.get(i).typename);
						int expectWorkTypeInt = Integer.parseInt(parentQuarterList.get(i).typevalue);
						if(BaseInformationActivity.parentWork==expectWorkTypeInt){
							result=parentQuarterList.get(i).typename;
							BaseInformationActivity.parentWork=i;
							break;
						}
					}
					if("".equals(result) || result==null){
						return "";
					}

					String str = "";
					{
						List<Mine> list2 = MyApplication.getInstance()
								.getSubQuarterMap().get(result);
						for(int j=0;j<list2.size();j++){
							int expectWorkTypeInt = Integer.parseInt(list2.get(j).typevalue);
							if(BaseInformationActivity.subWork==expectWorkTypeInt){
								BaseInformationActivity.subWork=j;
								str=list2.get(j).typename;
								break;
							}
						}
					}
					if("".equals(str) || str==null){
						return "";
					}
					// The sub name is appended only when the sub map is non-empty and holds at
					// least one entry under the parent name.
					if(MyApplication.getInstance().getSubQuarterMap().size()!=0 && MyApplication.getInstance().getSubQuarterMap().get(result).size()!=0){
						result += "-" + str;
					}


				}
			}
		}
		return result;
	}

	/**
	 * Counts eight fields: account, real name, ID number, sex, phone, education, work years and
	 * expected work. The separate personName view is not counted.
	 */
	private void calWanZhengDu() {
		count=0;
		 String username = baseinfo_username_tv.getText().toString();
		 String realname =baseinfo_personName2_tv.getText().toString();
		 String id = baseinfo_identityNo_tv.getText().toString();
		 String sex = baseinfo_sex_tv.getText().toString();
		 String phone = baseinfo_contactNo_tv.getText().toString();

		  String education = baseinfo_education_tv.getText().toString();
		  String workYear = baseinfo_workYear_tv.getText().toString();
		 String expectWork = baseinfo_expectWork_tv.getText().toString();
		 if (!"".equals(username)) {
		 count++;
		 }
		 if (!"".equals(realname)) {
		 count++;
		 }
		 if (!"".equals(id)) {
		 count++;
		 }
		 if (!"".equals(sex)) {
			 Log.i("main",sex);
		 count++;
		 }
		 if (!"".equals(phone)) {
		 count++;
		 }
		 if (!"".equals(education)) {
		 count++;
		 }
		 if (!"".equals(workYear)) {
		 count++;
		 }
		 if (!"".equals(expectWork)) {
		 count++;
		 }
		 Log.i("main","count="+count);
		// count is a double, so six filled fields give 6/8*100 and the text "75.0%".
		cal_wanzhengdu.setText(count / 8 * 100 + "%");
	}
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with bindBroadcast in onCreate; the receiver stays registered for the activity's
		// whole life.
		unregisterReceiver(dynamicReceiver);
	}
}
