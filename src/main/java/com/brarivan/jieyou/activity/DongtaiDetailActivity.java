/*
 * Shows one feed post with its comment thread and lets the user like, share, comment, reply,
 * delete their own comments and type emoji. The post arrives as the DongTaiItem extra "value",
 * while the comment list is fetched by a separate "dynamicId" extra and parsed into the `data`
 * list that backs the list adapter. `item` holds the like and comment counters shown in the
 * header, and the back button returns them to the caller as the activity result. `replyComm` picks
 * the comment a new post replies to, and `commentPosition` carries a long-pressed row to the
 * delete call. Every server call goes through HttpRequest.JSONObjectpost, and its callbacks update
 * the list and counters.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.CommentItemAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.CommentBean;
import com.brarivan.jieyou.bean.DongTaiItem;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.DrawableCenterTextView;
import com.brarivan.jieyou.view.MyListView;
import com.brarivan.jiyou.emji.DisplayUtils;
import com.brarivan.jiyou.emji.EmotionGvAdapter;
import com.brarivan.jiyou.emji.EmotionPagerAdapter;
import com.brarivan.jiyou.emji.EmotionUtils;
import com.brarivan.jiyou.emji.StringemojiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emoji grids use this class's onItemClick, while the comment list has its own anonymous click
 * listener. Long-click handling covers only the comment list.
 */
public class DongtaiDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Backing list shared by reference with mAdapter and created in initView. Any change to it is
	 * followed by notifyDataSetChanged so the list redraws.
	 */
	private List<CommentBean> data;
	private CommentItemAdapter mAdapter;// 适配器
	@ViewInject(id = R.id.activity_dongtai_detail_scrillview)
	private PullToRefreshScrollView activity_dongtai_detail_scrillview;

	/**
	 * The post being shown. Its like and comment counts are decimal strings that are parsed,
	 * adjusted and written back whenever they change.
	 */
	private DongTaiItem item = null;
	@ViewInject(id = R.id.lv_dongtai_comment)
	private MyListView dongtaiComment;

	@ViewInject(id = R.id.send)
	private Button send;

	@ViewInject(id = R.id.message_content)
	private EditText message_content;

	/**
	 * Included header layout for the post. All header views are looked up inside it rather than on
	 * the activity.
	 */
	private View mView;

	private EmotionPagerAdapter emotionPagerGvAdapter;

	@ViewInject(id = R.id.biaoqingviewpager)
	private ViewPager viewpager;

	@ViewInject(id = R.id.img_biaoqing)
	private ImageView img_biaoqing;

	/**
	 * Header like button. Its text and left icon are rewritten on every like toggle and on
	 * rollback.
	 */
	private DrawableCenterTextView like_count;
	/**
	 * Header comment counter. It is also the button that starts a top-level comment.
	 */
	private TextView comment_count;// 评论
	/**
	 * Comment being replied to, with null meaning a top-level comment. A row tap sets it, and the
	 * counter tap or a successful post clears it.
	 */
	private CommentBean replyComm;

	private static final String TAG = DongtaiDetailActivity.class
			.getSimpleName();

	// 弹出框
	private PopupWindow popwindow;

	// 转发
	private TextView share_count;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before the base
		// onCreate sets the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_dongtai_detail);

		// Fills every @ViewInject field, so it must run before any of those views are used.
		FinalActivity.initInjectedView(this);

		mView = findViewById(R.id.dongtai_include);
		item = (DongTaiItem) getIntent().getExtras().get("value");

		// Order matters: the popup must exist before a long-press can show it, and initView
		// creates `data`, mAdapter and comment_count, which initData's callback writes to.
		// initEmotion runs after initView has already hidden the pager.
		bindListener();

		initPopupWindow();
		initView();
		initData();
		initEmotion();
		
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a toast and text over 240 characters is refused. Anything else
				// is posted as a comment or reply, depending on replyComm.
				if("".equals(message_content.getText().toString())){
					showToast("您还没有输入任何评论内容");
				}else if(message_content.getText().toString().length()>240){
					showToast("输入内容不能超过250个字");
				}else{
					releaseComm(message_content.getText().toString());
				}
			}
		});

	}

	private void bindListener() {
		// Only pull-down is enabled, and the header stays visible while a reload runs.
		activity_dongtai_detail_scrillview
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		activity_dongtai_detail_scrillview.setOnRefreshListener(this);
		activity_dongtai_detail_scrillview.setShowViewWhileRefreshing(true);
	}

	private void initData() {

		// Comments are looked up by the separate "dynamicId" extra, not by the id inside `item`.
		String dynamicId = this.getIntent().getStringExtra("dynamicId");
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("dynamicId", dynamicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryDynamicComment", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					// Each array element is turned into a CommentBean by Gson and appended, never
					// replacing existing rows, so refresh callers clear `data` first.
					@Override
					public void onResult(JSONObject result) {
						try {
							Gson gosn = new Gson();
							JSONArray dongtaiList = result
									.getJSONArray("dynamicCommentList");
							for (int i = 0; i < dongtaiList.length(); i++) {
								CommentBean bean = gosn.fromJson(dongtaiList
										.get(i).toString(), CommentBean.class);
								data.add(bean);
							}
							// The counter is set to the number of comments returned. For example,
							// a 5-element array makes the label 评论(5), whatever value `item` held
							// before.
							item.setCommentCount(String.valueOf(dongtaiList
									.length()));
							comment_count.setText("评论("
									+ item.getCommentCount() + ")");
							mAdapter.notifyDataSetChanged();
							activity_dongtai_detail_scrillview
									.onRefreshComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							// Refresh completion is called on success, on a JSON failure and on a
							// network error, so the pull header never stays spinning.
							activity_dongtai_detail_scrillview.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						activity_dongtai_detail_scrillview.onRefreshComplete();
					}
				});
	}

	private void initView() {

		img_biaoqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the emoji panel hides the soft keyboard first, so the two never show
				// together. A second tap simply hides the panel.
				if (viewpager.getVisibility() == View.VISIBLE) {
					viewpager.setVisibility(View.GONE);
				} else {
					CommonUtil.hideInputMethod(DongtaiDetailActivity.this);
					viewpager.setVisibility(View.VISIBLE);

				}
			}
		});
		// 当点击输入框时
		message_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the input brings back the keyboard and closes the emoji panel if it is
				// open.
				CommonUtil.showInputMethod(DongtaiDetailActivity.this,
						message_content);
				if (viewpager.getVisibility() == View.VISIBLE) {
					viewpager.setVisibility(View.GONE);
				}
			}
		});

		viewpager.setVisibility(View.GONE);

		data = new ArrayList<CommentBean>();
		mAdapter = new CommentItemAdapter(this, data,
				R.layout.comment_listview_item);
		dongtaiComment.setAdapter(mAdapter);
		dongtaiComment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap makes that comment the reply target. The hint uses the first non-blank
				// of nickname, personId and personName; for example, a blank nickname with id "u1"
				// gives "回复 u1:". If all three are blank the hint is empty, but the reply target
				// is still set.
				replyComm = data.get(position);
				CommentBean comm = data.get(position);
				message_content.setFocusable(true);
				String personname="";
				if (StringUtils.isNotBlank(comm.getPersonNickname())) {
					personname = personname + "回复 "+ comm.getPersonNickname() + ":";
				} else if (StringUtils.isNotBlank(comm.getPersonId())) {
					personname = personname + "回复 "+ comm.getPersonId() + ":";
				} else if (StringUtils.isNotBlank(comm.getPersonName())) {
					personname = personname + "回复 "+ comm.getPersonName() + ":";
				}
				message_content.setHint(personname);
			}
		});
		dongtaiComment.setOnItemLongClickListener(this);

		SimpleDraweeView icon = (SimpleDraweeView) mView
				.findViewById(R.id.image_view);

		TextView nickName = (TextView) mView.findViewById(R.id.nickName);
		TextView age = (TextView) mView.findViewById(R.id.age);
		TextView createTime = (TextView) mView
				.findViewById(R.id.msg_createTime);
		TextView content = (TextView) mView.findViewById(R.id.msg_content);

		content.setAutoLinkMask(Linkify.WEB_URLS);
		content.setMovementMethod(LinkMovementMethod.getInstance());
		TextView distance = (TextView) mView.findViewById(R.id.distance);
		like_count = (DrawableCenterTextView) mView
				.findViewById(R.id.like_count);
		comment_count = (TextView) mView.findViewById(R.id.comment_count);
		share_count = (TextView) mView.findViewById(R.id.share_count);
		TextView near = (TextView) mView.findViewById(R.id.near);

		TextView area = (TextView) mView.findViewById(R.id.area);

		Drawable nav_upAge;

		// Factory type "10" selects the office icon and "11" the soe icon. Any other value, null
		// included, falls back to the private icon.
		if ("10".equals(item.getFactoryType())) {
			nav_upAge = getResources().getDrawable(R.drawable.icon_office);

		} else if ("11".equals(item.getFactoryType())) {
			nav_upAge = getResources().getDrawable(R.drawable.icon_soe);
		} else {
			nav_upAge = getResources().getDrawable(R.drawable.icon_private);
		}

		// setCompoundDrawables draws nothing unless bounds are set, so bounds are sized to the
		// drawable's minimum width and height.
		nav_upAge.setBounds(0, 0, nav_upAge.getMinimumWidth(),
				nav_upAge.getMinimumHeight());
		age.setCompoundDrawables(nav_upAge, null, null, null); // 设置左图标	
		age.setBackgroundColor(this.getResources().getColor(R.color.white));

		near.setText(item.getFactoryName());

		icon.setImageURI(Uri.parse(item.getIconUrl()));
		nickName.setText(item.getItem2());
		createTime.setText(item.getCreateTime());
		content.setText(item.getContent());

		distance.setText(item.getDistance() + "km");
		area.setText(item.getAddress());
		like_count.setText("赞(" + item.getLikeCount() + ")");
		comment_count.setText("评论(" + item.getCommentCount() + ")");

		Drawable nav_up;
		// praiseFlag "1" means the user already liked the post, which shows the filled icon.
		if ("1".equals(item.getPraiseFlag())) {
			nav_up = getResources().getDrawable(R.drawable.icon_praises);
		} else {
			nav_up = getResources().getDrawable(R.drawable.icon_praise);
		}

		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		like_count.setCompoundDrawables(nav_up, null, null, null); // 设置左图标

		like_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLikeCount();
			}
		});

		share_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		comment_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the counter drops any reply target, so the next send is a top-level
				// comment with hint "评论".
				replyComm = null;
				message_content.setFocusable(true);
				CommonUtil.showInputMethod(DongtaiDetailActivity.this,
						message_content);
				message_content.setHint("评论");
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setTitleText("动态详情");
		setRightButtonVisiable(false);
		setBackViewOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the incoming intent, so its original extras travel back together with the
				// updated likeCount, isLike, commentCount and praiseFlag.
				Intent intent = getIntent();
				intent.putExtra("likeCount", item.getLikeCount());
				intent.putExtra("isLike", item.getIsLike());
				intent.putExtra("commentCount", item.getCommentCount());
				intent.putExtra("praiseFlag", item.getPraiseFlag());
				setResult(RESULT_OK, intent);
				finish();
				// The keyboard is hidden and the slide-out animation applied after finish, while
				// the window is still on screen.
				CommonUtil.hideInputMethod(DongtaiDetailActivity.this);
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	private void showLikeCount() {
		// isChecked is true when the post is being liked and false when a like is being withdrawn
		// (praiseFlag "1").
		boolean isChecked = true;

		if ("1".equals(item.getPraiseFlag())) {
			isChecked = false;
		}

		if (isChecked) {
			// The UI changes at once, before the server answers. For example, likeCount "3" with
			// flag "0" becomes "4" with flag "1", and flag "1" with "3" becomes "2" with flag "0".
			int i = Integer.parseInt(item.getLikeCount()) + 1;
			item.setLikeCount(i + "");
			like_count.setText("赞(" + i + ")");
			Drawable nav_up = getResources().getDrawable(
					R.drawable.icon_praises);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			like_count.setCompoundDrawables(nav_up, null, null, null); // 设置左图标
			item.setIsLike(isChecked);
			item.setPraiseFlag("1");
		} else {
			int i = Integer.parseInt(item.getLikeCount()) - 1;
			item.setLikeCount(i + "");
			like_count.setText("赞(" + i + ")");
			Drawable nav_up = getResources()
					.getDrawable(R.drawable.icon_praise);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			like_count.setCompoundDrawables(nav_up, null, null, null); // 设置左图标

			item.setIsLike(isChecked);
			item.setPraiseFlag("0");
		}

		// praise sends the change and rolls these fields back if the request fails.
		praise(isChecked, item);

	}

	private void showShare() {

		// The SDK is initialised on every share. The title is the poster's nickname, the text is
		// the post content and the image is the avatar URL; title, content and site links all
		// point to the share page for this dynamic id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(item.getNickName());
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId=" + item.getDynamicId());
		// text是分享文本
		oks.setText(item.getContent());

		oks.setImageUrl(item.getIconUrl());
		oks.setUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId=" + item.getDynamicId());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/person/toShare?dynamicId=" + item.getDynamicId());
		// 启动分享GUI
		oks.show(this);

	}

	public void praise(final boolean isChecked, final DongTaiItem item) {

		// The request flag is the inverse of praiseFlag: "0" when liking and "1" when unliking.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("dynamicId", item.getDynamicId());
			jsonobj.put("flag", (isChecked ? "0" : "1"));
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().JSONObjectpost(this, "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/praise",
				jsonobj, false, TAG, new HttpRequestCallback<JSONObject>() {
					// Success needs no work because showLikeCount already updated the UI.
					@Override
					public void onResult(JSONObject result) {

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// 没赞（取消）成功：数字和图标退回去
						item.setLikeCount(String.valueOf(Integer.parseInt(item.getLikeCount()) + (isChecked ? -1 : 1)));
						item.setIsLike(!isChecked);
						item.setPraiseFlag(isChecked ? "0" : "1");
						like_count.setText("赞(" + item.getLikeCount() + ")");
						// This call sizes the icon from its intrinsic bounds, so no manual
						// setBounds is needed here.
						like_count.setCompoundDrawablesWithIntrinsicBounds(isChecked ? R.drawable.icon_praise : R.drawable.icon_praises, 0, 0, 0);
					}
				});
	}

	// 评论
	private void releaseComm(final String content) {

		// The reply ids are captured as finals when sending. With org.json, putting a null value
		// removes the key, so top-level comments send neither reply field.
		String dynamicId = this.getIntent().getStringExtra("dynamicId");

		JSONObject jsonobj = new JSONObject();

		final String replyCommentId = replyComm == null ? null : replyComm
				.getCommentId();
		final String replyPersonSeq = replyComm == null ? null : replyComm
				.getPersonSeq();

		try {
			jsonobj.put("dynamicId", dynamicId);
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.personSeq);
			jsonobj.put("commentContent", content);
			jsonobj.put("replyCommentId", replyCommentId);
			jsonobj.put("replyPersonSeq", replyPersonSeq);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/publishDynamicComment", jsonobj, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {

						// On success the input and hint are cleared and the counter goes up by
						// one; for example, "7" becomes 评论(8) and is stored back on `item`.
						message_content.setText("");
						message_content.setHint("");
						String countStr = item.getCommentCount();
						comment_count.setText("评论("
								+ (Integer.parseInt(countStr) + 1)
								+ ")");
						item.setCommentCount(String.valueOf(Integer.parseInt(countStr) + 1));
						// 用户评论成功之后 显示评论列表
						CommentBean bean = new CommentBean();
						bean.setCommentId(StringUtils.josnExist(result,
								"commentId"));
						bean.setPersonSeq(String.valueOf(MyApplication
								.getInstance().getCurrentUser().getPersonSeq()));

						bean.setPersonNickname(MyApplication.getInstance()
								.getCurrentUser().getPersonNickname());

						long time = new Date().getTime();
						bean.setCommentTime(String.valueOf(time));
						bean.setCommentContent(content);

						// 评论中 可以进行 回复 操作
						bean.setReplyCommentId(replyCommentId);

						bean.setImageUrl(MyApplication.getInstance()
								.getCurrentUser().getPersonHeadPic());
						bean.setPersonNickname(MyApplication.getInstance()
								.getCurrentUser().getPersonNickname());

						bean.setPersonName(MyApplication.getInstance()
								.getCurrentUser().getPersonName());

						bean.setPersonId(MyApplication.getInstance().getCurrentUser()
								.getPersonId());

						// The reply-person fields read replyComm as it stands when the response
						// arrives.
						bean.setReplyPersonId(replyComm == null ? null
								: replyComm.getPersonId());
						bean.setReplyPersonNickname(replyComm == null ? null
								: replyComm.getPersonNickname());
						bean.setReplyPersonName(replyComm == null ? null
								: replyComm.getPersonName());


						data.add(bean);
						mAdapter.notifyDataSetChanged();

						CommonUtil.hideInputMethod(DongtaiDetailActivity.this);

						if (viewpager.getVisibility() == View.VISIBLE)
							viewpager.setVisibility(View.GONE);

						// Scrolls to the row just appended at the end of `data`.
						dongtaiComment.smoothScrollToPosition(data.size() - 1);

						// Clears the reply target so the next send is a top-level comment.
						replyComm = null;
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("评论失败");
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// After a 3000 ms delay the list is emptied and reloaded. initData's callback then ends
		// the refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				data.clear();
				mAdapter.notifyDataSetChanged();
				initData();
			}
		}, 3000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Same clear-and-reload as pull-down, also after 3000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				data.clear();
				mAdapter.notifyDataSetChanged();
				initData();

			}
		}, 3000);

	}

	private void initEmotion() {
		// Seven columns leave eight 8dp gaps (two outer paddings and six between columns), and the
		// height fits three rows with four gaps. For example, at 1080 px with 8dp = 24 px:
		// itemWidth = (1080 − 192) / 7 = 126 and gvHeight = 3 × 126 + 96 = 474.
		int gvWidth = DisplayUtils.getScreenWidthPixels(this);
		int spacing = DisplayUtils.dp2px(this, 8);
		int itemWidth = (gvWidth - spacing * 8) / 7;
		int gvHeight = itemWidth * 3 + spacing * 4;

		List<GridView> gvs = new ArrayList<GridView>();
		List<String> emotionNames = new ArrayList<String>();

		// Emoji names are split into pages of 20 in the map's key iteration order, and each page
		// becomes one GridView.
		for (String emojiName : EmotionUtils.emojiMap.keySet()) {
			emotionNames.add(emojiName);
			if (emotionNames.size() == 20) {
				GridView gv = createEmotionGridView(emotionNames, gvWidth,
						spacing, itemWidth, gvHeight);
				gvs.add(gv);
				emotionNames = new ArrayList<String>();
			}
		}

		// Leftover names form a final, shorter page, so no emoji is dropped when the total is not
		// a multiple of 20.
		if (emotionNames.size() > 0) {
			GridView gv = createEmotionGridView(emotionNames, gvWidth, spacing,
					itemWidth, gvHeight);
			gvs.add(gv);
		}
		// 将多个GridView添加显示到ViewPager中
		emotionPagerGvAdapter = new EmotionPagerAdapter(gvs);
		viewpager.setAdapter(emotionPagerGvAdapter);

		// 根据GridView的大小算出ViewPager的高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gvWidth, gvHeight);
		// The pager gets the exact grid size, because its height cannot wrap its content.
		viewpager.setLayoutParams(params);
	}

	private GridView createEmotionGridView(List<String> emotionNames,
			int gvWidth, int padding, int itemWidth, int gvHeight) {
		GridView gv = new GridView(this);
		// The fixed grey background and transparent selector keep every page looking the same with
		// no press highlight.
		gv.setBackgroundColor(Color.rgb(233, 233, 233));
		gv.setSelector(android.R.color.transparent);
		gv.setNumColumns(7);
		gv.setPadding(padding, padding, padding, padding);
		gv.setHorizontalSpacing(padding);
		gv.setVerticalSpacing(padding);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth, gvHeight);
		gv.setLayoutParams(params);
		EmotionGvAdapter adapter = new EmotionGvAdapter(this, emotionNames,
				itemWidth);
		gv.setAdapter(adapter);
		// Clicks on every page go to this activity's onItemClick, which tells them apart from
		// other lists by adapter type.
		gv.setOnItemClickListener(this);
		return gv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter itemAdapter = parent.getAdapter();
		// Only emoji grid clicks are handled here.
		if (itemAdapter instanceof EmotionGvAdapter) {
			// 点击GridView中item的处理
			EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) itemAdapter;
			// The grid's last position acts as backspace: a DEL key event is sent to the input.
			if (position == emotionGvAdapter.getCount() - 1) {
				// 如果位置是最后一位，发送删除键
				message_content.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else {
				// 如果不是最后一位，显示对应图标
				String emotionName = emotionGvAdapter.getItem(position);
				// 光标位置
				int curPosition = message_content.getSelectionStart();
				// The emoji name is inserted at the cursor and the whole text re-rendered through
				// getEmotionContent. The cursor then moves past the inserted name; for example,
				// cursor 1 plus a 4-character name gives 5.
				StringBuilder sb = new StringBuilder(message_content.getText()
						.toString());
				// 在光标处插入表情名称
				sb.insert(curPosition, emotionName);
				message_content.setText(StringemojiUtils.getEmotionContent(
						this, message_content, sb.toString()));
				// 将光标设置到新增完表情的右侧
				message_content.setSelection((curPosition + emotionName
						.length()));
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,final int position, long id) {
		Adapter itemAdapter = parent.getAdapter();
		if (itemAdapter instanceof CommentItemAdapter) {
			CommentItemAdapter adapter = (CommentItemAdapter) itemAdapter;
			CommentBean itemData = adapter.getItem(position);
			// Only the author's own comments get the delete popup, found by comparing the current
			// user's personSeq as a string with the row's. The row index is saved for
			// deleteDynamicComment.
			if(MyApplication.getInstance().getCurrentUser().getPersonSeq().toString().equals(itemData.getPersonSeq())){
				commentPosition = position;
				popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}

		}
		return false;
	}

	// 初始化
	private void initPopupWindow() {
		// The popup's first item is hidden, the second is labelled 删除 and runs the delete, and the
		// third just closes it.
		View view = getLayoutInflater().inflate(R.layout.activity_popupwindow,
				null);
		LinearLayout ll_popwin = (LinearLayout) view
				.findViewById(R.id.ll_popwin);
		ll_popwin.setGravity(Gravity.CENTER);
		LinearLayout ll_item1 = (LinearLayout) view
				.findViewById(R.id.ll_item1);
		ll_item1.setVisibility(View.GONE);
		LinearLayout ll_item2 = (LinearLayout) view
				.findViewById(R.id.ll_item2);
		ll_item2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDynamicComment();
			}
		});
		TextView tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		tv_item2.setText("删除");
		LinearLayout ll_item3 = (LinearLayout) view
				.findViewById(R.id.ll_item3);
		ll_item3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		// A full-screen, focusable window that covers the list while it is open.
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setAnimationStyle(R.style.MyDialogStyle);
		// Any touch that reaches the popup's root view, and not one of the item rows, dismisses
		// the popup and is consumed.
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow != null && popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Row index set by the latest own-comment long-press. Both the delete request and its success
	 * callback read it.
	 */
	private int commentPosition = 0;
	//删除动态评论
	private void deleteDynamicComment() {
		// Sends the commentId of the row at commentPosition together with the post id and the
		// user.
		JSONObject obj = new JSONObject();
		try {
			obj.put("commentId", data.get(commentPosition).getCommentId());
			obj.put("dynamicId",item.getDynamicId());
			obj.put("personSeq",MyApplication.getInstance().getCurrentUser().getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/deleteDynamicComment", obj, false, "",new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// On success that row is removed and the counter drops by one (for
						// example, "5" becomes 评论(4)) before the popup closes. On error only a
						// toast is shown and the popup stays open.
						data.remove(commentPosition);
						item.setCommentCount(String.valueOf(Integer.valueOf(item.getCommentCount())-1));
						comment_count.setText("评论("+item.getCommentCount()+")");
						mAdapter.notifyDataSetChanged();
						popwindow.dismiss();
						showToast("删除成功");
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("删除失败");
					}
				});
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
		// Leaving this screen empties the image loader's memory and disk caches for the whole app,
		// not only this screen's images.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
