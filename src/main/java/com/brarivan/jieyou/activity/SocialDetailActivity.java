/*
 * Shows the paged list of discussion posts under one topic, identified by the topicId, topicName
 * and activityId extras. initData posts the topic, activity, page number and the current user's
 * personSeq as JSON. Its callback appends each returned post as a DiscussBean to the data list
 * shared with DiscussAdapter. Pulling down resets to page 1 and clears the list, and pulling up
 * advances the page. An empty page disables pull-up and shows a "no more" footer. The server's
 * flag can reveal a post button that opens ReleaseSocial, and results coming back in
 * onActivityResult either reload the list or patch single rows.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.DiscussAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.DiscussBean;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************
 * 功能说明: 圈子下的动态详情
 ****************************************/
public class SocialDetailActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = SocialDetailActivity.class.getSimpleName();
	@ViewInject(id = R.id.social_dongtai)
	private PullToRefreshListView lv_dongtai;
	private String topicName;
	@ViewInject(id = R.id.social_image)
	private RoundImageView image;
	private List<DiscussBean> data;
	private DiscussAdapter mAdapter;
	/**
	 * This 1-based page number is sent with each request. Pull-down and a new post reset it to 1,
	 * and pull-up increments it before the request is sent.
	 */
	private int page = 1;
	/**
	 * Built once in initFootView, then added to or removed from the list's refreshable view to
	 * mark the end of the data.
	 */
	private View footerView;
	private String topicId;
	private String activityId;
	/**
	 * Holds the last "flag" value from the server. It decides whether the post button appears and
	 * is forwarded to ReleaseSocial.
	 */
	private String flg;
	/**
	 * This field is static, so it is shared across instances. The code here only clears it, at the
	 * end of every onActivityResult call.
	 */
	public static boolean resultFlag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before the base onCreate, which receives the layout id, because a window
		// feature cannot be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.social_activity);
		// Fills the @ViewInject fields. initView uses lv_dongtai and image, so the injection must
		// come first.
		FinalActivity.initInjectedView(this);
		topicId = getIntent().getStringExtra("topicId");
		topicName = getIntent().getStringExtra("topicName");
		setTitleText(topicName);
		activityId = getIntent().getStringExtra("activityId");
		// SETADAPTER
		initView();
		initFootView();
		initData();
	}
	private void initFootView() {
		// In this footer the "more" row is hidden and the "no more" row is shown, so the footer
		// only ever signals the end of the list.
		footerView = View.inflate(this, R.layout.listview_footer, null);
		footerView.findViewById(R.id.listview_more).setVisibility(View.GONE);
		LinearLayout nomore=(LinearLayout) footerView.findViewById(R.id.listview_nomore);
		nomore.setVisibility(View.VISIBLE);
		setMargins(nomore,0,0,0,10);
		TextView tx=(TextView) footerView.findViewById(R.id.tv_nomore);
		tx.setTextColor(getResources().getColor(R.color.black));
	}
	private void setMargins (View v, int l, int t, int r, int b) {
	    // Margins change only when the view already has margin-capable layout params. A view whose
	    // params are plain LayoutParams is left untouched.
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(l, t, r, b);
	        v.requestLayout();
	    }
	}
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		// The back button finishes the screen, hides the soft keyboard and plays a slide-out-right
		// exit animation instead of the default.
		setBackViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialDetailActivity.this.finish();
				CommonUtil.hideInputMethod(SocialDetailActivity.this);
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});

	}

	private void initView() {
		data = new ArrayList<DiscussBean>();
		image.setOnClickListener(this);
		// BOTH enables pull-down refresh and pull-up paging. An empty page later narrows this to
		// PULL_FROM_START.
		lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
		lv_dongtai.setPullToRefreshOverScrollEnabled(false);
		lv_dongtai.setOnRefreshListener(this);
		lv_dongtai.setShowIndicator(false);
		// The adapter holds the same data list instance, so every add, remove or clear on data
		// needs notifyDataSetChanged afterwards.
		mAdapter = new DiscussAdapter(SocialDetailActivity.this, data,
				R.layout.dongtai_listview_item, topicId);
		lv_dongtai.setAdapter(mAdapter);
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// The reload runs after a 1000 ms delay on the main thread. Restoring BOTH mode and
		// removing the footer undoes any end-of-list state left by an earlier empty page.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
				lv_dongtai.getRefreshableView().removeFooterView(footerView);
				data.clear();
				mAdapter.notifyDataSetChanged();
				// The refresh header is closed before the request, so it hides while the new page
				// is still loading.
				lv_dongtai.onRefreshComplete();
				initData();
			}
		}, 1000L);
	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before initData runs, so the request asks for the next page.
				page++;
				lv_dongtai.onRefreshComplete();
				initData();
			}
		}, 1000L);
	}

	private void initData() {
		JSONObject json = new JSONObject();
		try {
			json.put("topicId", topicId);
			json.put("activityId", activityId);
			json.put("page", page);
			// Reads personSeq straight off getCurrentUser(), so a current user must exist when any
			// page is requested.
			json.put("personSeq", MyApplication.getInstance().getCurrentUser().personSeq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(SocialDetailActivity.this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryTopicsDiscuss", json,true,TAG, 
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
							try {
								flg = result.getString("flag");
								// Any flag other than "0" makes the post button visible. Nothing
								// here hides it again, so a later "0" leaves it showing.
								if (!"0".equals(flg)) {
									image.setVisibility(View.VISIBLE);
								}
								JSONArray array = result.getJSONArray("topicsDiscussList");
								// Posts from a non-empty page are appended to data rather than
								// replacing it, which is how pull-up paging accumulates. A missing
								// topicsDiscussList makes getJSONArray throw, so control lands in
								// the catch and nothing changes.
								if(array!=null && array.length()!=0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jSONObject = array.getJSONObject(i);
									DiscussBean d=new DiscussBean();
									d.setTopicDiscussId(StringUtils.josnExist(jSONObject, "topicDiscussId"));
									d.setPersonSeq(StringUtils.josnExist(jSONObject,"personSeq"));
									d.setTopicDiscussContent(StringUtils.josnExist(jSONObject, "topicDiscussContent"));
									String topicDiscussPicture1 = StringUtils.josnExist(jSONObject, "topicDiscussPicture1");
									// Up to four picture fields are checked in order and empty
									// ones are skipped. This leaves lists with zero to four URLs
									// and no gaps.
									if (!StringUtils.isEmpty(topicDiscussPicture1)) {
									d.lists.add(
										topicDiscussPicture1);
									}
									String topicDiscussPicture2 = StringUtils.josnExist(jSONObject, "topicDiscussPicture2");
									if (!StringUtils.isEmpty(topicDiscussPicture2)) {
									d.lists.add(
										topicDiscussPicture2);
									}
									String topicDiscussPicture3 = StringUtils.josnExist(jSONObject, "topicDiscussPicture3");
									if (!StringUtils.isEmpty(topicDiscussPicture3)) {
									d.lists.add(
										topicDiscussPicture3);
									}
									String topicDiscussPicture4=StringUtils.josnExist(jSONObject, "topicDiscussPicture4");
									if (!StringUtils.isEmpty(topicDiscussPicture4)) {
										d.lists.add(topicDiscussPicture4);
									}
									// topicId and typeFlag come from this screen's own extras, not
									// from the response.
									d.setTopicId(topicId);
									d.setPublishTime(StringUtils.josnExist(jSONObject, "publishTime"));
									d.setCommentCount(StringUtils.josnExist(jSONObject, "commentCount"));
									d.setPraiseCount(StringUtils.josnExist(jSONObject, "praiseCount"));
									d.setCreateTime(StringUtils.josnExist(jSONObject, "createTime"));
									d.setCreateUser(StringUtils.josnExist(jSONObject, "createUser"));
									d.setUpdateTime(StringUtils.josnExist(jSONObject, "updateTime"));
									d.setUpdateUser(StringUtils.josnExist(jSONObject, "updateUser"));
									d.setDelFlg(StringUtils.josnExist(jSONObject, "delFlg"));
									d.setPersonName(StringUtils.josnExist(jSONObject, "personName"));
									d.setPersonNickname(StringUtils.josnExist(jSONObject, "personNickname"));
									d.setPersonSeqStr(StringUtils.josnExist(jSONObject, "personSeqStr"));
									d.setImageUrl(StringUtils.josnExist(jSONObject, "imageUrl"));
									d.setPraiseFlag(StringUtils.josnExist(jSONObject, "praiseFlag"));
									d.setDistance(StringUtils.josnExist(jSONObject, "distance"));
									d.setActivityId(StringUtils.josnExist(jSONObject, "activityId"));
									d.setTypeFlag(activityId);
									d.setIsPlatFromflag(StringUtils.josnExist(jSONObject, "isPlatFromflag"));
									data.add(d);
								}
								mAdapter.notifyDataSetChanged();
								}else{
									// For example, if page 3 comes back empty, pull-up is switched
									// off and the footer is added. A later pull-down or new post
									// restores BOTH and removes the footer.
									lv_dongtai.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									lv_dongtai.getRefreshableView().addFooterView(footerView);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

					}
					@Override
					public void onErrorResponse(VolleyError error) {
						page--;// 这一页没拿到，下次上拉再取它
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the post button is handled.
		switch (v.getId()) {
		case R.id.social_image:
			Intent intent = new Intent(SocialDetailActivity.this,ReleaseSocial.class);
			 intent.putExtra("topicId", topicId);
			 intent.putExtra("flag", flg);
			 // Request code 3 matches the reload branch in onActivityResult.
			 startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.push_left_in, 0);
			break;

		}
	}

	@Override
	// 用于从动态点击跳转到详情页面返回时需要改变对应内容
	protected void onActivityResult(int requestcode, int resultcode,
			Intent intent) {
		// Request code 1 with result 1 patches the counts of one post. With result 2, the item at
		// "pos" is removed; negative positions are ignored, and any other pos must be below
		// data.size().
		if (requestcode == 1 && resultcode == 1 && intent != null) {
			upDate(intent);
		}
		if (requestcode == 1 && resultcode == 2 && intent != null) {
			int pos = intent.getExtras().getInt("pos");
			if (pos >= 0) {
				data.remove(pos);
				mAdapter.notifyDataSetChanged();
			}
		}
		

		// After a new post (request and result both 3), the list resets exactly as on pull-down,
		// but without the one-second delay.
		if (requestcode == 3 && resultcode == 3 && intent != null) {
			page = 1;
			lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
			lv_dongtai.getRefreshableView().removeFooterView(footerView);
			data.clear();
			mAdapter.notifyDataSetChanged();
			lv_dongtai.onRefreshComplete();
			initData();
		}
		// Cleared after every result, whatever its codes.
		resultFlag = false;
	}

	private void upDate(Intent intent) {
		Bundle b = intent.getExtras();
		// The "value" extra must be a DiscussBean. Only its topicDiscussId is used to find the
		// row, and the new counts and praise flag come from the extras bundle.
		DiscussBean disbean = (DiscussBean) intent.getSerializableExtra("value");
		String id = disbean.topicDiscussId;
		String praiseCount = b.getString("praiseCount");
		String commentCount = b.getString("commentCount");
		String praiseFlag = b.getString("praiseFlag");
		// Only the first post with a matching id is updated in place, and then the search stops.
		// With no match, nothing changes, but the adapter is still notified.
		for (int i = 0; i < data.size(); i++) {
			DiscussBean dongTaiItem = data.get(i);
			if (id.equals(dongTaiItem.getTopicDiscussId())) {
				dongTaiItem.praiseCount = praiseCount;
				dongTaiItem.praiseFlag = praiseFlag;
				dongTaiItem.commentCount = commentCount;
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
