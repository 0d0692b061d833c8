/*
 * Shows the discussion topics in a pull-to-refresh list. setContentView builds and binds the list,
 * then loads it by posting the current user's type to the topics endpoint. Each element of
 * topicsList is parsed with Gson into a TopicBean and appended. A pull-down waits 1000 ms and
 * reloads everything.
 */
package com.brarivan.jieyou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.SocialAdapter;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.TopicBean;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFregment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private static final String TAG = SocialFregment.class.getSimpleName();
	/**
	 * Shared with SocialAdapter; cleared and refilled by initdata.
	 */
	private  List<TopicBean> lists;

	@ViewInject(id = R.id.social_list_view)
	private PullToRefreshListView socialListview;
	private SocialAdapter mAdapter;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headflag = 1;
	}

	@Override
	protected View setContentView(Context ctx) {
		rootView = View.inflate(getActivity(),
				R.layout.social_fregment, null);
		FinalActivity.initInjectedView(SocialFregment.this, rootView);
		// lists must exist before initView builds the adapter over it, and initView must run
		// before initdata, which notifies mAdapter.
		lists=new ArrayList<TopicBean>();
		initView();
		initdata();
		return rootView;
	}
	
	//请求讨论组数据
	private void initdata() {
		// Clearing before the request leaves the list empty until the reply arrives, and it stays
		// empty on error.
		lists.clear();
		mAdapter.notifyDataSetChanged();
		JSONObject json=new JSONObject();
		try {
			json.put("userType", MyApplication.getInstance().getCurrentUser().userType);
			} catch (JSONException e) {
				e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(getContext(), "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryTopics", json, false, TAG,
				new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				Gson gson = new Gson();
				try {
					JSONArray array = result.getJSONArray("topicsList");
					// An empty array adds nothing and skips the adapter refresh.
					if (null != array && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							TopicBean topic = gson.fromJson(array.get(i).toString(), TopicBean.class);
							lists.add(topic);
						}
						mAdapter.notifyDataSetChanged();
					}
					// Called after a parsed reply, in the JSONException handler and on error, so
					// the pull indicator stops.
					socialListview.onRefreshComplete(); 
				} catch (JSONException e) {
					e.printStackTrace();
					socialListview.onRefreshComplete();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				socialListview.onRefreshComplete();
			}
		});
	}
	private void initView() {
		mAdapter=new SocialAdapter(getContext(), lists, R.layout.social_list_view_item);
		socialListview.setOnRefreshListener(this);
		// Only pull-down is enabled, so onPullUpToRefresh below is not triggered.
		socialListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		socialListview.setShowIndicator(false);
		mAdapter.setSocialFregment(this);
		socialListview.setAdapter(mAdapter);
	}

	@Override
	protected void setTitle() {
		super.setTitleText("发现");
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected void onCancelHttpRequest() {
		
	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Waits 1000 ms before reloading.
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				initdata();
			}
		}, 1000);
	}
	/** 上拉加载 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
