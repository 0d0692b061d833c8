/*
 * Shows a paged, pull-to-refresh list of dynamic posts requested from a server with the device's
 * current position. setContentView injects the views, starts the Baidu location client, builds the
 * adapter and prepares a "no more" footer. The first location fix stores latitude and longitude,
 * requests a page and stops the client. Pulling down clears the list and restarts location so that
 * a fresh fix reloads page 1. Pulling up requests the next page, and each response appends to the
 * shared data list behind the adapter; an empty page disables pull-up and shows the footer.
 */
package com.brarivan.jieyou.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.DongTaiItemAdapter;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.DongTaiItem;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.DateUtil;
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
 * Listens to its own list's pull gestures; the counts changed on a detail screen come back through
 * onActivityResult.
 */
public class ConditionFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = ConditionFragment.class.getSimpleName();
	@ViewInject(id = R.id.lv_dongtai)
	private PullToRefreshListView lv_dongtai;
	private DongTaiItemAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is filled by initData, emptied on pull-down and
	 * patched by onActivityResult.
	 */
	private List<DongTaiItem> data;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;
	private String latitude;
	private String longitude;
	LocationClient mLocClient;
	private View rootView;
	/**
	 * Cleared on every activity result delivered to this fragment.
	 */
	public static boolean resultFlag=false;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headflag = 1;
	}

	/**
	 * The adapter receives the same list instance, so a later add or clear plus
	 * notifyDataSetChanged is enough to update the list view.
	 */
	private void initView() {
		data = new ArrayList<DongTaiItem>();
		mAdapter = new DongTaiItemAdapter(getActivity(), data,
				R.layout.dongtai_listview_item);
		mAdapter.setConditionFragment(this);
		lv_dongtai.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up; an empty response later narrows it to pull-down
		// only.
		lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
		lv_dongtai.setShowIndicator(false);
		lv_dongtai.setAdapter(mAdapter);
		  
	}
	
	/**
	 * Inflated once and reused, so it can be attached to and removed from the list; only its "no
	 * more" part is made visible.
	 */
	private void initFootView() {
		footerView = View.inflate(getActivity(), R.layout.listview_footer, null);
        footerView.findViewById(R.id.listview_more).setVisibility(View.GONE);
        LinearLayout nomore=(LinearLayout)footerView.findViewById(R.id.listview_nomore);
        nomore.setVisibility(View.VISIBLE);
        setMargins(nomore, 0, 0, 0, 10);
        TextView tx=(TextView) footerView.findViewById(R.id.tv_nomore);
        tx.setTextColor(this.getResources().getColor(R.color.black));
	}
	
	/**
	 * Changes nothing unless the view's layout params support margins; the values are passed
	 * through to setMargins unchanged.
	 */
	private void setMargins (View v, int l, int t, int r, int b) {
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(l, t, r, b);
	        v.requestLayout();
	    }
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs 1000 ms later on the main thread, so the refresh indicator stays visible for a
		// moment before the reset.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				// Restores pull-up, because an earlier empty page may have left the list in
				// pull-down-only mode.
				lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
				lv_dongtai.getRefreshableView()
				.removeFooterView(footerView);
				data.clear();
				mAdapter.notifyDataSetChanged();
				lv_dongtai.onRefreshComplete();
				// No request is made here; the new fix reaches onReceiveLocation, which calls
				// initData for page 1 and stops the client again.
				mLocClient.start();
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is incremented before the request; for example, page 2 becomes 3, and
				// onErrorResponse decrements it back to 2 if the request fails.
				page++;
				lv_dongtai.onRefreshComplete();
				initData();
			}
		}, 1000);
	}

	/**
	 * The request body holds the current user's type and sequence, the last stored coordinates and
	 * the current page; the callback appends rows to data.
	 */
	private void initData() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("userType", MyApplication.getInstance().getCurrentUser()
					.getUserType());
			jsonobj.put("latitude", latitude);
			jsonobj.put("longitude", longitude);
			jsonobj.put("page", page);
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(getContext(),
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryDynamic", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						page--;// 这一页没拿到，下次上拉再取它
					}
					@Override
					public void onResult(JSONObject result) {
						try {
							JSONArray jsonArray = result
									.getJSONArray("dynamicList");

							// An empty array means the requested page is past the last one, so
							// nothing is appended.
							if (jsonArray == null || jsonArray.length() == 0) {
								// no more pages: allow only pull-down and show the "no more" footer
								lv_dongtai.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								lv_dongtai.getRefreshableView().addFooterView(footerView);
								return;
							}

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jSONObject = jsonArray
										.getJSONObject(i);

								DongTaiItem dataItem = new DongTaiItem();

								// Every field is read from the row by key through the shared
								// helper before the item is filled.
								String createTiem = StringUtils.josnExist(
										jSONObject, "dynamicPublishTime");
								String commentsCount = StringUtils.josnExist(
										jSONObject, "commentCount");
								String likeCount = StringUtils.josnExist(
										jSONObject, "praiseCount");
								String distance = StringUtils.josnExist(
										jSONObject, "distance");
								String dynamicId = StringUtils.josnExist(
										jSONObject, "dynamicId");
								String nickName = StringUtils.josnExist(
										jSONObject, "factoryNameShort");
								String factoryName = StringUtils.josnExist(
										jSONObject, "factoryName");
								String dynamicContent = StringUtils.josnExist(
										jSONObject, "dynamicContent");
								String factoryLogoUrl = StringUtils.josnExist(
										jSONObject, "factoryLogoUrl");
								String dynamicPicture1 = StringUtils.josnExist(
										jSONObject, "dynamicPicture1");
								String dynamicPicture2 = StringUtils.josnExist(
										jSONObject, "dynamicPicture2");
								String dynamicPicture3 = StringUtils.josnExist(
										jSONObject, "dynamicPicture3");
								String dynamicPicture4 = StringUtils.josnExist(
										jSONObject, "dynamicPicture4");
								String praiseFlag = StringUtils.josnExist(
										jSONObject, "praiseFlag");
								String factoryType = StringUtils.josnExist(
										jSONObject, "factoryType");
								String address = StringUtils.josnExist(
										jSONObject, "address");
								String item1 = StringUtils.josnExist(
										jSONObject, "item1");
								String item2 = StringUtils.josnExist(
										jSONObject, "item2");

								dataItem.setIconUrl(factoryLogoUrl);
								dataItem.setCommentCount(commentsCount);
								dataItem.setContent(dynamicContent);
								dataItem.setCreateTime(DateUtil
										.getTimestampString(createTiem));
								dataItem.setDistance(distance);
								dataItem.setLikeCount(likeCount);
								dataItem.setDynamicId(dynamicId);
								dataItem.setFactoryType(factoryType);
								// The display label is looked up by the raw type value, so an
								// unknown type leaves the label as whatever the map returns for a
								// missing key.
								dataItem.setFactoryTypeShow(Constant.FACTORY_TYPE_MAP
										.get(factoryType));
								dataItem.setAddress(address);
								dataItem.setFactoryName(factoryName);
								dataItem.setItem1(item1);
								dataItem.setItem2(item2);

								// Up to four picture URLs, kept in order with the empty ones
								// skipped; for example, if only picture1 and picture3 are set, the
								// list holds 2 entries.
								List<String> lists = new ArrayList<String>();
								addIfNotEmpty(lists, dynamicPicture1);
								addIfNotEmpty(lists, dynamicPicture2);
								addIfNotEmpty(lists, dynamicPicture3);
								addIfNotEmpty(lists, dynamicPicture4);
								dataItem.setLists(lists);

								dataItem.setNickName(nickName);
								dataItem.setPraiseFlag(praiseFlag);
								data.add(dataItem);
							}
							// Called once after the whole page has been appended, not once for
							// each row.
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected View setContentView(Context ctx) {
		rootView = View.inflate(getActivity(), R.layout.condition_fragment,
				null);
		FinalActivity.initInjectedView(ConditionFragment.this, rootView);
		initLocal();
		initView();
		initFootView();
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code 1 and an OK result are both required; this.data is the fragment's list,
		// as distinct from the Intent parameter also named data.
		if (requestCode==1 &&resultCode==Activity.RESULT_OK &&this.data!=null) {  
		    Bundle b = data.getExtras();
		    String likeCount = b.getString("likeCount");
		    Boolean isLike = b.getBoolean("isLike");
		    String dynamicId=b.getString("dynamicId");
		    String commentCount=b.getString("commentCount");
		    String praiseFlag=b.getString("praiseFlag");
		    // Linear search by dynamicId; only the first matching item is updated, and nothing
		    // changes if none matches.
		    for(int i=0;i<this.data.size();i++){
		    	DongTaiItem dongTaiItem=this.data.get(i);
		    	if(dongTaiItem.getDynamicId().equals(dynamicId)){
		    		dongTaiItem.setLikeCount(likeCount);
		    		dongTaiItem.setIsLike(isLike);
		    		dongTaiItem.setPraiseFlag(praiseFlag);
		    		dongTaiItem.setCommentCount(commentCount);
		    		break;
		    	}
		    }
		    mAdapter.notifyDataSetChanged();
		}
		
		// Runs whatever the request code or result was.
		resultFlag=false;
		
	}

	@Override
	protected void setTitle() {
		super.setTitleText("动态");
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	/**
	 * Uses GPS with bd09ll coordinates and a 5000 ms scan span; the listener stops the client
	 * after the first fix, so each start produces one data request.
	 */
	private void initLocal() {
		mLocClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new MyLocationListener());
		mLocClient.start();
	}

	private class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			// Numbers are turned into strings by concatenation before being put into the request
			// JSON.
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			initData();
			mLocClient.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client is stopped only if it is still running, for example when no fix has arrived
		// yet.
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	
	/**
	 * Appends the value only when it is neither null nor the empty string.
	 */
	private void addIfNotEmpty(List<String> lists ,String value){
		  if("".equals(value) || value== null){
			  
		  }else{
			  lists.add(value);
		  }
	}
}
