/*
 * Shows one expert's profile (name, phone, address, round head image) and a pull-to-refresh list
 * of orders taken by that expert, each fetched by a JSON POST tagged with TAG. onCreate reads the
 * expert sequence from the intent, starts the profile and head-image requests, binds the adapter
 * to the shared datalist and loads the first page. Paging state lives in pagenum and the reused
 * parm object: pulling down clears datalist and reloads page 0, pulling up advances pagenum and
 * appends. A broadcast receiver live from onCreate to onDestroy updates the shown name when a
 * "changenickname" broadcast arrives.
 */
package com.brarivan.jieyou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.bean.OrderSquare;
import com.brarivan.jieyou.bean.QueryDesignatedJobParam;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.OrderSquareListAdapter;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查看附近信息详情
//传来的担保人序列号key值是：expertSeq
public class NearWorkInfo extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Every request here is posted with this tag, so onCancelHttpRequest can cancel them all at
	 * once.
	 */
	private final String TAG=NearWorkInfo.class.getSimpleName();
	/**
	 * Only getUserHead reads this; the value 1 makes the head-image request show the loading
	 * animation.
	 */
	private int loadflag=1;
	@ViewInject(id = R.id.nearwork_expert_head)
	private RoundImageView expert_ico;
	@ViewInject(id = R.id.nearwork_expert_phonenum)
	private TextView expert_phone;
	@ViewInject(id = R.id.nearwork_expert_address)
	private TextView expert_address;
	@ViewInject(id = R.id.nearwork_expertname)
	private TextView expert_name;
	@ViewInject(id = R.id.nearwork_star)
	private TextView savestar;
	@ViewInject(id = R.id.expertwork_listview)
	private PullToRefreshListView nearexpertjobListView;
	@ViewInject(id = R.id.no_orders_tip)
	private LinearLayout no_orders_tip;
	
	
	private OrderSquareListAdapter listadapter;
	private List<OrderSquare> datalist = new ArrayList<OrderSquare>();
	/**
	 * One parameter object is reused for every page: limitMax is set once in onCreate, and
	 * limitMin and the other fields are rewritten on each load.
	 */
	private QueryDesignatedJobParam parm = new QueryDesignatedJobParam();
	/**
	 * Zero-based page index; pull-down resets it to 0 and pull-up increments it.
	 */
	private int pagenum=0;
	private boolean isShow = true;// 是否显示加载动画（false时不显示）

	/**
	 * 动态广播-修改姓名
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 动态改变昵称
			if (intent.getAction().equals("changenickname")) {
				String newnickname = intent.getStringExtra("newnickname");
				expert_name.setText(newnickname);
			}
		}
	};

	private String seq;

	@Override
	protected void onCancelHttpRequest() {
		// Cancels every pending request tagged with TAG, whichever method started it.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	// 离开页面时（onStop）取消了请求，回来时重新加载
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the profile and head image are fetched again; orders already in datalist stay as
		// they are.
		innitview();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate binds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏自带标题栏
		super.onCreate(savedInstanceState, R.layout.activity_nearexpert_info);// 绑定layout
		// Injection must run before innitview, which uses the injected views.
		FinalActivity.initInjectedView(this);// 初始化注解
		seq = getIntent().getStringExtra("expertSeq");
		innitview();
		// The adapter holds the same datalist reference, so appending to datalist and calling
		// notifyDataSetChanged updates the list.
		listadapter = new OrderSquareListAdapter(this, datalist,R.layout.activity_nearexpertwork_item);
		
		// Page size of 3, matching the pagenum * 3 offset in initListData.
		parm.setLimitMax(3);
		nearexpertjobListView.setAdapter(listadapter);
		// 注册动态广播，接受修改昵称事件
		IntentFilter filter = new IntentFilter();
		filter.addAction("changenickname");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(dynamicReceiver, filter);
		initListData();


	}

	private void innitview() {
		// BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		nearexpertjobListView.setMode(PullToRefreshBase.Mode.BOTH);
		nearexpertjobListView.setOnRefreshListener(this);
		savestar.setOnClickListener(this);
		getUserHead(seq);
		HttpExpert(seq);
		bindDatalistView(seq);
	}
@Override
protected void setTitle() {
	super.setTitle();
	setBackViewVisiable(true);
	setBackViewOnClickListener(this);
	setTitleText(getIntent().getStringExtra("expertName"));
}
	private void bindDatalistView(String seq) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearwork_star:

			// 弹出收藏者为名字的提示框
			Intent intent = new Intent(NearWorkInfo.this,
			SaveExpertDialog.class);
			// Built from the name label's current text, so if the profile has not loaded yet the
			// layout's text is used.
			intent.putExtra("expertName", "成功收藏"
			+ expert_name.getText().toString() + ",请至吉信通讯录中查看");
			startActivity(intent);
			break;
			case R.id.img_back:
				finish();
				break;
		default:
			break;

		}

	}

	private void HttpExpert(String seq) {
		JSONObject jsonobj=new JSONObject();
		try {
			// If seq is null, org.json's put removes the key, so the request is sent without
			// expertSeq.
			jsonobj.put("expertSeq", seq);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				  "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/"
				+ "queryExpertInfoBySeq", jsonobj, false, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						try {
							// A missing expertInfo throws JSONException, which is caught, leaving
							// all three labels unchanged; the address label shows the addressId
							// value.
							JSONObject resultobj=result.getJSONObject("expertInfo");
							expert_name.setText(StringUtils.josnExist(resultobj, "expertName"));
							expert_phone.setText(StringUtils.josnExist(resultobj, "contactNo"));
							expert_address.setText(StringUtils.josnExist(resultobj, "addressId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, so the labels keep whatever text they already had.
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
		
	}

	private void getUserHead(final String ExpertSeq) {
		if (loadflag == 1) {
			isShow = true;
		} else {
			isShow = false;
		}
		JSONObject userobj = new JSONObject();
		try {
			userobj.put("expertSeq", ExpertSeq);
			userobj.put("diffPicture", "1");
			userobj.put("different", "2");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this, "http://203.0.113.10:8090/"
				+ "baseDataWebServiceForPerson/v1/takeloadPicture", userobj,
				isShow, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						try {
							// The image arrives as a Base64 string; when it is empty the view
							// keeps its current image, and bad Base64 is caught by the general
							// catch below.
							String imgstr = StringUtils.josnExist(result, "imgIOS");
							if (!StringUtils.isEmpty(imgstr)) {
								byte[] filebytes = Base64.decode(imgstr,
										Base64.DEFAULT);
								Bitmap bitmap = BitmapFactory.decodeByteArray(
										filebytes, 0, filebytes.length);

								expert_ico.setImageBitmap(bitmap);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});

	}

	/**
	 * 初始化数据
	 */
	private void initListData() {
		// Offset from the page index: for example pagenum 2 gives limitMin 6, so that page starts
		// after the first six orders.
		parm.setLimitMin(pagenum * 3);
		   
		parm.setExpertSeq(seq);
		parm.setSort("PLATFORM_JOB_INFO.PUBLISH_TIME DESC");//排序方式 按照发布时间排序
		parm.setSelectInfo("");
		
		Gson gson = new Gson();

		// Gson turns parm into JSON text, which is then reparsed; if that parse fails, jsonobj
		// stays null and is posted as null.
		String strParm = gson.toJson(parm);
		
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(strParm);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryTakedOrder", jsonobj, false, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						try {
							// A response without orderList throws JSONException, and the catch
							// below only updates the empty tip.
							JSONArray jobList = result.getJSONArray("orderList");

							for (int i = 0; i < jobList.length(); i++) {
								JSONObject jSONObject = jobList.getJSONObject(i);
								OrderSquare order = new OrderSquare();
								order.enterprise_title = StringUtils.josnExist(jSONObject,
										"factoryNameShort");// 发放工资单位简称
								String enterprise_position = StringUtils.josnExist(
										jSONObject, "parentQuartersName");
								String subQuartersName = StringUtils.josnExist(jSONObject,
										"subQuartersName");
								// With parent "Operator" and sub "Assembly" the position becomes
								// "Operator/Assembly"; a blank sub keeps only the parent name.
								if (!StringUtils.isBlank(subQuartersName)) {
									enterprise_position += "/" + subQuartersName;
								}

								order.enterprise_position=enterprise_position;
								order.workPlaceName= StringUtils.josnExist(jSONObject,"workPlaceName");
								order.enterprise_name = StringUtils.josnExist(jSONObject, "factoryName");

								order.order_locationn=StringUtils.josnExist(jSONObject, "workPlaceName");// 地址
								order.publishDate=StringUtils.josnExist(jSONObject, "publishDate");

								// For salaryBegin 3000 and salaryEnd 5000 the text is
								// "3000-5000元/月".
								String order_salary=StringUtils.josnExist(jSONObject, "salaryBegin") + "-"
										+ StringUtils.josnExist(jSONObject, "salaryEnd") + "元/月";
								order.order_salary=order_salary;// 薪资

								String sex=StringUtils.josnExist(jSONObject, "sex");
								
								// Codes 0, 1 and 2 map to female, male and either; any other
								// value, including a missing one, gives an empty string.
								if ("0".equals(sex))
									order.sex = "女";
								else if ("1".equals(sex))
									order.sex = "男";
								else if ("2".equals(sex))
									order.sex = "男女不限";
								else
									order.sex = "";

								// For ageMin 18 and ageMax 35 the text is "18-35".
								order.age=StringUtils.josnExist(jSONObject, "ageMin") + "-"
										+ StringUtils.josnExist(jSONObject, "ageMax");

								order.createtime = StringUtils.josnExist(jSONObject, "publishDate");

								order.jobId = StringUtils.josnExist(jSONObject, "jobId");
								order.jobIndex = StringUtils.josnExist(jSONObject, "jobIndex");
								
								// Rows are appended, so pull-up pages accumulate; only pull-down
								// clears the list first.
								datalist.add(order);

							}
							listadapter.notifyDataSetChanged();
						    // The empty tip shows only when no orders have been loaded across all
						    // pages so far.
						    if (datalist != null && datalist.size() != 0) {
								no_orders_tip.setVisibility(View.GONE);
							} else {
								no_orders_tip.setVisibility(View.VISIBLE);
							}
							
							listadapter.notifyDataSetChanged();

						} catch (JSONException e) {
							no_orders_tip.setVisibility(datalist.size() == 0 ? View.VISIBLE : View.GONE);
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged; the list and tip are left as they were.
						error.printStackTrace();
					}
				});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The reload runs after 3 seconds, and onRefreshComplete is called right after the request
		// is queued, before its response arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing before resetting pagenum keeps the page-0 results from being appended
				// after the old rows.
				datalist.clear();
				listadapter.notifyDataSetChanged();
				pagenum = 0;
				initListData();
				nearexpertjobListView.onRefreshComplete();
			}
		}, 3000);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, going from page 0 to 1 requests offset 3 and appends up to the next
				// three orders.
				pagenum++;
				initListData();
				nearexpertjobListView.onRefreshComplete();
			}
		}, 3000);
		
	}

	// 广播在onCreate中注册，故在销毁时注销
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(dynamicReceiver);
	};
}
