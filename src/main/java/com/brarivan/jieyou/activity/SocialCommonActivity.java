/*
 * Shows one post handed over by the caller and manages its comments, likes, sharing and deletion.
 * onCreate reads the post and its list position from the intent, wires the views and builds the
 * emoji pager. It then loads the comments from the server into a list shared with the comment
 * adapter. Sending, replying to or deleting a comment, and liking the post, each post JSON to the
 * server, then patch the shared list, the post's counters and the count labels locally instead of
 * reloading. Leaving hands updated counters back to the caller with result code 1, or the deleted
 * post's position with result code 2.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.CommentItemAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.CommentBean;
import com.brarivan.jieyou.bean.DiscussBean;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.DateUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.DrawableCenterTextView;
import com.brarivan.jieyou.view.MyListView;
import com.brarivan.jiyou.emji.DisplayUtils;
import com.brarivan.jiyou.emji.EmotionGvAdapter;
import com.brarivan.jiyou.emji.EmotionPagerAdapter;
import com.brarivan.jiyou.emji.EmotionUtils;
import com.brarivan.jiyou.emji.StringemojiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友邻圈 - 朋友圈详情
 * 
 */
public class SocialCommonActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener,
		OnRefreshListener2<ScrollView> {

	/**
	 * Used as the log tag and also passed to the request helper with the list and send requests.
	 */
	private static final String TAG = SocialCommonActivity.class.getSimpleName();

	@ViewInject(id = R.id.activity_dongtai_detail_scrillview)
	private PullToRefreshScrollView activity_dongtai_detail_scrillview;
	/**
	 * The post on screen, taken from the "value" extra; its comment count, like count and like
	 * flag are changed in place and reported back on leaving.
	 */
	private DiscussBean item = null;
	private View mView;
	@ViewInject(id = R.id.lv_dongtai_comment)
	private MyListView dongtaiComment;
	/**
	 * Backing list for mAdapter, created in initView. initData refills it, releaseComm appends to
	 * it and deleteTopicsDiscussComment removes from it, each followed by notifyDataSetChanged so
	 * the list view stays in step.
	 */
	private List<CommentBean> data;
	private CommentItemAdapter mAdapter;
	@ViewInject(id = R.id.like_count)
	private DrawableCenterTextView like_count;
	@ViewInject(id = R.id.comment_count)
	private TextView comment_count;
	@ViewInject(id = R.id.share_count)
	private TextView share_count;
	private SimpleDraweeView gridview_detail1;
	private SimpleDraweeView gridview_detail2;
	private SimpleDraweeView gridview_detail3;
	private SimpleDraweeView gridview_detail4;

	@ViewInject(id = R.id.img_biaoqing) // 动态评论表情
	private ImageView img_biaoqing;

	@ViewInject(id = R.id.message_content)
	// 动态评论提交
	private EditText message_content;

	@ViewInject(id = R.id.biaoqingviewpager)
	// 动态评论表情的

	private ViewPager viewpager;
	@ViewInject(id = R.id.send)
	private Button send;

	private EmotionPagerAdapter emotionPagerGvAdapter;

	/** popupWindow */
	private PopupWindow popwindow;
	/**
	 * Comment being replied to, or null for a top-level comment. It is set by tapping a comment
	 * and cleared by tapping the comment count or after a successful send.
	 */
	private CommentBean replyComm;

	/**
	 * The post's position in the caller's list, -1 when the extra is absent; the delete button
	 * appears only for non-negative values, and the value is returned on deletion.
	 */
	private int pos;
	/** 删除等自定义 提示框 */
	private CustomerDialog customerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read first so every later setup step, and setTitle, can use them; the
		// caller must supply the post under "value".
		item = (DiscussBean) getIntent().getExtras().get("value");
		pos = getIntent().getIntExtra("pos", -1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_dongtai_detail);
		// Injection must come before the init calls below, because they use the annotated view
		// fields.
		FinalActivity.initInjectedView(this);
		initCustomerDialog();
		initPopupWindow();
		bindListener();
		// initView must run before initData, since it creates data and mAdapter, which initData
		// clears and fills.
		initView();
		initEmotion();
		initData();

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected with a toast, as is input longer than 240 characters;
				// only text that passes both checks reaches releaseComm.
				if ("".equals(message_content.getText().toString())) {
					showToast("您还没有输入任何评论内容");
					return;
				}
				if (message_content.getText().toString().length() > 240) {
					showToast("输入内容不能超过250个字");
					return;
				}
				releaseComm(message_content.getText().toString());
			}
		});
	}

	/**
	 * Clears the list, then fetches every comment of this post and rebuilds the list from the
	 * response. The post's comment count is reset to the number returned, so three entries give
	 * the label "评论(3)". onRefreshComplete runs on success, on a parse error and on a network
	 * error, so the pull-to-refresh header stops in each case.
	 */
	private void initData() {
		data.clear();
		mAdapter.notifyDataSetChanged();
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("topicId", item.getTopicId());
			jsonobj.put("topicDiscussId", item.topicDiscussId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						SocialCommonActivity.this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryTopicsDiscussComment",
						jsonobj, true, TAG,
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								try {
									// If the response has no such array, getJSONArray throws and
									// the catch ends the refresh with the list left empty.
									JSONArray array = result
											.getJSONArray("topicsDiscussCommentList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject commentJson = array
												.getJSONObject(i);
										CommentBean d = new CommentBean();
										d.setPersonSeq(StringUtils.josnExist(
												commentJson, "personSeq"));
										d.setImageUrl(StringUtils.josnExist(
												commentJson, "imageUrl"));
										d.setReplyPersonId(StringUtils
												.josnExist(commentJson,
														"replyPersonId"));
										d.setReplyImageUrl(StringUtils
												.josnExist(commentJson,
														"replyImageUrl"));
										d.setPersonName(StringUtils.josnExist(
												commentJson, "personName"));
										d.setCommentId(StringUtils.josnExist(
												commentJson, "commentId"));
										d.setReplyCommentId(StringUtils
												.josnExist(commentJson,
														"replyCommentId"));
										d.setReplyPersonSeq(StringUtils
												.josnExist(commentJson,
														"replyPersonSeq"));
										d.setCommentTime(StringUtils.josnExist(
												commentJson, "commentTime"));
										d.setReplyPersonNickname(StringUtils
												.josnExist(commentJson,
														"replyPersonNickname"));
										d.setReplyPersonName(StringUtils
												.josnExist(commentJson,
														"replyPersonName"));
										d.setCommentContent(StringUtils
												.josnExist(commentJson,
														"commentContent"));
										d.setPersonId(StringUtils.josnExist(
												commentJson, "personId"));
										d.setPersonNickname(StringUtils
												.josnExist(commentJson,
														"personNickname"));
										data.add(d);
									}
									// The server's count replaces whatever count came with the
									// post from the caller.
									item.setCommentCount(String.valueOf(array
											.length()));
									comment_count.setText("评论("
											+ item.getCommentCount() + ")");
									mAdapter.notifyDataSetChanged();
									activity_dongtai_detail_scrillview
											.onRefreshComplete();
								} catch (JSONException e) {
									e.printStackTrace();
									activity_dongtai_detail_scrillview.onRefreshComplete();
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								activity_dongtai_detail_scrillview.onRefreshComplete();
							}
						});
	}

	/**
	 * 发布评论
	 */
	private void releaseComm(final String content) {
		// Reply ids are taken before the request and sent as null for a top-level comment; the
		// success callback reuses replyCommentId and reads replyComm again.
		String replyCommentId = replyComm == null ? null : replyComm
				.getCommentId();
		String replyPersonSeq = replyComm == null ? null : replyComm
				.getPersonSeq();
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("topicId", item.getTopicId());
			jsonobj.put("topicDiscussId", item.topicDiscussId);
			jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.personSeq);
			jsonobj.put("commentContent", content);
			jsonobj.put("replyCommentId", replyCommentId);
			jsonobj.put("replyPersonSeq", replyPersonSeq);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						SocialCommonActivity.this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/publishTopicsDiscussComment",
						jsonobj, true, TAG,
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								// On success the new comment is built locally from the current
								// user and the commentId in the response, then appended, instead
								// of reloading. A count of "4" becomes the label "评论(5)" and the
								// field "5"; a non-numeric count throws NumberFormatException
								// here.
								message_content.setText("");
								message_content.setHint("");
								String countStr = item.commentCount;
								comment_count.setText("评论("
										+ (Integer.parseInt(countStr) + 1) + ")");
								item.setCommentCount(String
										.valueOf(Integer.parseInt(countStr) + 1));
								CommentBean bean = new CommentBean();
								bean.setCommentId(StringUtils.josnExist(result,
										"commentId"));
								String seq = String.valueOf(MyApplication
										.getInstance().getCurrentUser().personSeq);
								bean.setPersonSeq(seq);
								bean.setPersonNickname(MyApplication
										.getInstance().getCurrentUser()
										.getPersonNickname());
								// Current time in milliseconds since the epoch, stored as a
								// string.
								long time = new Date().getTime();
								bean.setCommentTime(String.valueOf(time));
								bean.setCommentContent(content);
								bean.setReplyCommentId(replyCommentId);
								bean.setImageUrl(MyApplication.getInstance()
										.getCurrentUser().getPersonHeadPic());
								bean.setPersonNickname(MyApplication
										.getInstance().getCurrentUser()
										.getPersonNickname());
								bean.setPersonName(MyApplication.getInstance()
										.getCurrentUser().getPersonName());
								bean.setPersonId(MyApplication.getInstance()
										.getCurrentUser().getPersonId());
								bean.setReplyPersonId(replyComm == null ? null
										: replyComm.getPersonId());
								bean.setReplyPersonNickname(replyComm == null ? null
										: replyComm.getPersonNickname());
								bean.setReplyPersonName(replyComm == null ? null
										: replyComm.getPersonName());
								data.add(bean);
								mAdapter.notifyDataSetChanged();
								CommonUtil.hideInputMethod(
										SocialCommonActivity.this);
								Log.i(TAG, "releaseComm : data size"
										+ data.size());
								// After posting, the emoji pager is closed and the list is
								// scrolled to the new last row.
								if (viewpager.getVisibility() == View.VISIBLE) {
									viewpager.setVisibility(View.GONE);
								}
								dongtaiComment.setSelection(data.size() - 1);
								// Clearing the reply target makes the next send top-level unless
								// another comment is tapped first.
								replyComm = null;
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								showToast("评论失败");
							}
						});
	}

	/**
	 * Fills the post header, image slots and counters and attaches the click handlers. Image slot
	 * n is shown only when the post has more than n image URLs, so two URLs show slots 1 and 2 and
	 * hide 3 and 4; URLs beyond the fourth are not shown here.
	 */
	private void initView() {

		mView = findViewById(R.id.dongtai_include);
		gridview_detail1 = (SimpleDraweeView) mView
				.findViewById(R.id.gridview_detail1);// 朋友圈详情里面有图片的时候
		// 就把图片一个个显示出来
		if (item.getLists().size() > 0) {
			gridview_detail1.setVisibility(View.VISIBLE);
			gridview_detail1.setImageURI(Uri.parse(item.getLists().get(0)));
		} else {
			gridview_detail1.setVisibility(View.GONE);
		}
		gridview_detail1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePager(item, 0);
			}
		});

		gridview_detail2 = (SimpleDraweeView) mView
				.findViewById(R.id.gridview_detail2);
		if (item.getLists().size() > 1) {
			gridview_detail2.setVisibility(View.VISIBLE);
			gridview_detail2.setImageURI(Uri.parse(item.getLists().get(1)));
		} else {
			gridview_detail2.setVisibility(View.GONE);
		}
		gridview_detail2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePager(item, 1);
			}
		});

		gridview_detail3 = (SimpleDraweeView) mView
				.findViewById(R.id.gridview_detail3);
		if (item.getLists().size() > 2) {
			gridview_detail3.setVisibility(View.VISIBLE);
			gridview_detail3.setImageURI(Uri.parse(item.getLists().get(2)));
		} else {
			gridview_detail3.setVisibility(View.GONE);
		}
		gridview_detail3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePager(item, 2);
			}
		});

		gridview_detail4 = (SimpleDraweeView) mView
				.findViewById(R.id.gridview_detail4);
		if (item.getLists().size() > 3) {
			gridview_detail4.setVisibility(View.VISIBLE);
			gridview_detail4.setImageURI(Uri.parse(item.getLists().get(3)));
		} else {
			gridview_detail4.setVisibility(View.GONE);
		}
		gridview_detail4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePager(item, 3);
			}
		});

		img_biaoqing.setOnClickListener(this);
		// Tapping the input opens the keyboard and closes the emoji pager, so the two never cover
		// the screen together.
		message_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.showInputMethod(SocialCommonActivity.this,
						message_content);
				if (viewpager.getVisibility() == View.VISIBLE) {
					viewpager.setVisibility(View.GONE);
				}
			}
		});
		// The emoji pager starts hidden; the img_biaoqing button toggles it through onClick.
		viewpager.setVisibility(View.GONE);
		comment_count.setOnClickListener(new OnClickListener() {
			// 评论
			@Override
			public void onClick(View v) {
				// Tapping the comment count switches back to a top-level comment and clears any
				// reply hint.
				replyComm = null;
				message_content.setFocusable(true);
				message_content.setHint("");
			}
		});

		share_count.setOnClickListener(new OnClickListener() {
			// 分享
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		data = new ArrayList<CommentBean>();
		mAdapter = new CommentItemAdapter(this, data,
				R.layout.comment_listview_item);
		dongtaiComment.setAdapter(mAdapter);
		dongtaiComment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The hint names the first non-blank of nickname, personId and personName; if all
				// are blank the hint is empty, but replyComm is still set, so the send is still a
				// reply.
				replyComm = data.get(position);
				message_content.setFocusable(true);
				String personname = "";
				if (StringUtils.isNotBlank(replyComm.getPersonNickname())) {
					personname += "回复 " + replyComm.getPersonNickname() + ":";
				} else if (StringUtils.isNotBlank(replyComm.getPersonId())) {
					personname += "回复 " + replyComm.getPersonId() + ":";
				} else if (StringUtils.isNotBlank(replyComm.getPersonName())) {
					personname += "回复 " + replyComm.getPersonName() + ":";
				}
				message_content.setHint(personname);
			}
		});
		dongtaiComment.setOnItemLongClickListener(this);
		SimpleDraweeView icon = (SimpleDraweeView) mView
				.findViewById(R.id.image_view);
		TextView nickName = (TextView) mView.findViewById(R.id.nickName);
		TextView age = (TextView) mView.findViewById(R.id.age); // 级别
		TextView createTime = (TextView) mView.findViewById(R.id.msg_createTime);
		TextView content = (TextView) mView.findViewById(R.id.msg_content);
		TextView distance = (TextView) mView.findViewById(R.id.distance);
		RelativeLayout relativeLayout = (RelativeLayout) mView
				.findViewById(R.id.location);
		TextView near = (TextView) mView.findViewById(R.id.near);
		TextView area = (TextView) mView.findViewById(R.id.area);
		Drawable drawable;
		// Flag "1" shows only the official badge with no text; any other value shows the level
		// icon, the membership label and 5dp of padding between them.
		if ("1".equals(item.getIsPlatFromflag())) { // 是否 官方账号
													// 官方账号1通过，
													// 0普通账号
			drawable = getResources().getDrawable(R.drawable.icon_official);
			age.setText("");
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_dengji);
			age.setText(R.string.membershiplevel);
			age.setCompoundDrawablePadding(DisplayUtils.dp2px(this, 5)); // 添加
																			// 绘制文本与图像的间隔
		}
		// setCompoundDrawables draws a drawable only inside its bounds, so the bounds are set to
		// its minimum size first; without this the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		age.setCompoundDrawables(drawable, null, null, null);
		relativeLayout.setVisibility(View.GONE);
		// A null imageUrl becomes an empty Uri, which avoids passing null to Uri.parse.
		icon.setImageURI(Uri.parse(item.imageUrl == null ? "" : item.imageUrl));
		nickName.setText(item.personNickname);
		// A missing distance shows "0" with no unit; otherwise the value is shown with "km".
		distance.setText(item.getDistance() == null ? "0" : item.getDistance() + "km");
		createTime.setText(DateUtil.getTimestampString(item.publishTime));
		content.setText(StringemojiUtils.getEmotionContent(this, content,
				item.topicDiscussContent));

		like_count.setText("赞(" + item.getPraiseCount() + ")");
		comment_count.setText("评论(" + item.getCommentCount() + ")");
		Drawable nav_up;
		// praiseFlag "1" means the current user has liked the post, shown with the filled icon.
		if ("1".equals(item.praiseFlag)) {
			nav_up = getResources().getDrawable(R.drawable.icon_praises);
		} else {
			nav_up = getResources().getDrawable(R.drawable.icon_praise);
		}
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		like_count.setCompoundDrawables(nav_up, null, null, null);
		near.setVisibility(View.GONE);
		area.setVisibility(View.GONE);
		like_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLikeCount();
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		if ("0".equals(item.typeFlag)) {
			setTitleText("话题详情");
		} else {
			setTitleText("活动详情");
		}
		setBackViewVisiable(true);
		// 显示删除按钮
		if (pos >= 0
				&& MyApplication.getInstance().getCurrentUser().getPersonSeq()
						.toString().equals(item.getPersonSeq())) {
			setRightButtonVisiable(true);
			setRightTextView("删除");
			setRightButtonOnClickListener(1, -1, new OnClickListener() {
				@Override
				public void onClick(View v) {
					customerDialog.show();
				}
			});
		} else {
			setRightButtonVisiable(false);
		}
		setBackViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The possibly changed counters and like flag go back to the caller in the same
				// intent that opened this page, under result code 1.
				Intent intent = getIntent();
				intent.putExtra("praiseCount", item.praiseCount);
				intent.putExtra("commentCount", item.commentCount);
				intent.putExtra("praiseFlag", item.praiseFlag);
				setResult(1, intent);
				View view = getWindow().peekDecorView();
				// The keyboard is hidden only when the window already has a decor view to take a
				// token from.
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(SocialCommonActivity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	private void initCustomerDialog() {
		// Builds the post-delete confirmation once; confirm runs deleteTopicsDiscuss and cancel
		// just dismisses.
		CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
		builder.setTitle("提示").setMessage("您确定要删除吗？").setConfirmText("确定")
				.setOnConfirmClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteTopicsDiscuss();
					}
				}).setCancelText("取消").setOnCancelClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						customerDialog.dismiss();
					}
				});
		customerDialog = builder.create(R.layout.layout_popupwindow);
		WindowManager.LayoutParams p = customerDialog.getWindow()
				.getAttributes();
		// The dialog takes 90% of the screen width, for example 972 px on a 1080 px display.
		p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		customerDialog.getWindow().setAttributes(p);
	}

	@Override
	protected void onCancelHttpRequest() {
	}

	@Override
	public void onClick(View v) {
		// Only the emoji button is routed here. It toggles the pager, hiding the keyboard before
		// showing the pager so they do not overlap.
		switch (v.getId()) {
		case R.id.img_biaoqing:
			if (viewpager.getVisibility() == View.VISIBLE) {
				viewpager.setVisibility(View.GONE);
			} else {
				CommonUtil.hideInputMethod(this);
				viewpager.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * 赞！
	 */
	private void post(final DiscussBean itemData, final boolean isChecked) {
		// Sends the like change after showLikeCount has already updated the screen. The flag sent
		// is "0" when liking and "1" when unliking. Success needs no work; failure undoes the
		// local change.
		JSONObject obj = new JSONObject();
		try {
			obj.put("topicId", item.getTopicId());
			obj.put("topicDiscussId", itemData.topicDiscussId);
			obj.put("personSeq", MyApplication.getInstance().getCurrentUser().personSeq);
			obj.put("flag", isChecked ? "0" : "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						SocialCommonActivity.this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/topicsDiscussPraise",
						obj, false, TAG, new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// 没赞（取消）成功：数字和图标退回去
								itemData.setPraiseCount(String.valueOf(Integer.parseInt(itemData.getPraiseCount()) + (isChecked ? -1 : 1)));
								itemData.praiseFlag = isChecked ? "0" : "1";
								like_count.setText("赞(" + itemData.getPraiseCount() + ")");
								like_count.setCompoundDrawablesWithIntrinsicBounds(isChecked ? R.drawable.icon_praise : R.drawable.icon_praises, 0, 0, 0);
							}
						});
	}

	private void showShare() {
		// Builds the one-tap share panel: the poster's nickname as title, the post text, the
		// poster's image, and one share page link built from topicDiscussId used as title link,
		// link and site link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(item.personNickname);

		// 标题链接
		oks.setTitleUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/"
				+ "person/toShare?topicDiscussId=" + item.topicDiscussId);

		oks.setText(item.topicDiscussContent);

		// 图片地址
		oks.setImageUrl(item.imageUrl);

		// 分享链接
		oks.setUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/"
				+ "person/toShare?topicDiscussId=" + item.topicDiscussId);

		// 网站名称
		oks.setSite(getString(R.string.app_name));

		// 网站地址
		oks.setSiteUrl("http://203.0.113.10:8090/baseDataWebServiceForPerson/"
				+ "person/toShare?topicDiscussId=" + item.topicDiscussId);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 加减赞
	 */
	private void showLikeCount() {
		// isChecked is true when the post is not yet liked, so the tap likes it. For example,
		// count 5 with flag "0" becomes 6 with flag "1", then post sends flag "0"; a second tap
		// reverses this.
		boolean isChecked = !"1".equals(item.praiseFlag);
		if (isChecked) {
			int i = Integer.parseInt(item.getPraiseCount()) + 1;
			item.setPraiseCount(String.valueOf(i));
			like_count.setText("赞(" + i + ")");
			Drawable nav_up = getResources().getDrawable(
					R.drawable.icon_praises);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			like_count.setCompoundDrawables(nav_up, null, null, null);
			item.praiseFlag = "1";
		} else {
			int i = Integer.parseInt(item.getPraiseCount()) - 1;
			item.setPraiseCount(String.valueOf(i));
			like_count.setText("赞(" + i + ")");
			Drawable nav_up = getResources().getDrawable(R.drawable.icon_praise);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			like_count.setCompoundDrawables(nav_up, null, null, null);
			item.praiseFlag = "0";
		}
		post(item, isChecked);
	}

	/**
	 * Sizes a 7-column, 3-row emoji grid to the screen width: 8 spacings cover the left and right
	 * padding plus 6 gaps. If the width is 1080 px and 8dp converts to 24 px, itemWidth is (1080 -
	 * 192) / 7 = 126 and gvHeight is 126 * 3 + 96 = 474.
	 */
	private void initEmotion() {
		int gvWidth = DisplayUtils.getScreenWidthPixels(this);
		int spacing = DisplayUtils.dp2px(this, 8);
		int itemWidth = (gvWidth - spacing * 8) / 7;
		int gvHeight = itemWidth * 3 + spacing * 4;
		List<GridView> gvs = new ArrayList<GridView>();
		List<String> emotionNames = new ArrayList<String>();
		// Names are taken in the map's key order, 20 per page; a final partial page holds the
		// remainder, so 45 names give pages of 20, 20 and 5.
		for (String emojiName : EmotionUtils.emojiMap.keySet()) {
			emotionNames.add(emojiName);
			if (emotionNames.size() == 20) {
				GridView gv = createEmotionGridView(emotionNames, gvWidth,
						spacing, itemWidth, gvHeight);
				gvs.add(gv);
				emotionNames = new ArrayList<String>();
			}
		}
		if (emotionNames.size() > 0) {
			GridView gv = createEmotionGridView(emotionNames, gvWidth, spacing,
					itemWidth, gvHeight);
			gvs.add(gv);
		}
		emotionPagerGvAdapter = new EmotionPagerAdapter(gvs);
		viewpager.setAdapter(emotionPagerGvAdapter);

		// The pager gets the same fixed size as each grid, so every page fills it exactly.
		viewpager.setLayoutParams(new LinearLayout.LayoutParams(gvWidth,
				gvHeight));

	}

	/**
	 * One page of the emoji pager. Padding and both spacings use the same value, which matches the
	 * size arithmetic in initEmotion.
	 */
	private GridView createEmotionGridView(List<String> emotionNames,
			int gvWidth, int padding, int itemWidth, int gvHeight) {
		GridView gv = new GridView(this);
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
		// Each grid sends its clicks to onItemClick, which tells them apart from other lists by
		// adapter type.
		gv.setOnItemClickListener(this);
		return gv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The comment list has its own click listener, so in practice only emoji grids reach this;
		// the type check skips anything else.
		Adapter itemAdapter = parent.getAdapter();
		if (itemAdapter instanceof EmotionGvAdapter) {
			EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) itemAdapter;
			// The last cell of a page acts as delete. Sending a DEL key event lets the EditText
			// remove the character before the cursor, as a keyboard backspace would.
			if (position == emotionGvAdapter.getCount() - 1) {
				// 删除图标
				message_content.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else {
				// 添加图标
				String emotionName = emotionGvAdapter.getItem(position);
				// The name is inserted at the cursor, the whole text is re-rendered with emoji
				// images, and the cursor is placed after the insert; a 4-character name inserted
				// at position 2 leaves the cursor at 6.
				int curPosition = message_content.getSelectionStart();
				StringBuilder sb = new StringBuilder(message_content.getText()
						.toString());
				sb.insert(curPosition, emotionName);
				message_content
						.setText(StringemojiUtils.getEmotionContent(this,
								message_content, sb.toString()));
				message_content
						.setSelection(curPosition + emotionName.length());
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter itemAdapter = parent.getAdapter();
		if (itemAdapter instanceof CommentItemAdapter) {
			CommentItemAdapter adapter = (CommentItemAdapter) itemAdapter;
			CommentBean itemData = adapter.getItem(position);
			if (MyApplication.getInstance().getCurrentUser().getPersonSeq()
					.toString().equals(itemData.getPersonSeq())) {
				commentPosition = position;
				popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
		return false;
	}

	private void initPopupWindow() {
		// Builds the full-screen comment menu. The first item is hidden, the second deletes the
		// long-pressed comment and the third only closes the menu.
		View view = getLayoutInflater().inflate(
				R.layout.activity_popupwindow, null);
		((LinearLayout) view.findViewById(R.id.ll_popwin))
				.setGravity(Gravity.CENTER);
		LinearLayout l1 = (LinearLayout) view.findViewById(R.id.ll_item1);
		l1.setVisibility(View.GONE);
		LinearLayout l2 = (LinearLayout) view.findViewById(R.id.ll_item2);
		l2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				deleteTopicsDiscussComment();
			}
		});
		((TextView) view.findViewById(R.id.tv_item2)).setText("删除");
		LinearLayout l3 = (LinearLayout) view.findViewById(R.id.ll_item3);
		l3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setAnimationStyle(R.style.MyDialogStyle);
		// Touching the menu's root view closes the menu, and returning true consumes the touch.
		view.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popwindow && popwindow.isShowing()) {
					popwindow.dismiss();
				}
				// 触摸其他地方时执行popwindow的消失代码
				return true;
			}
		});
	}

	/**
	 * 滑动监听
	 */
	private void bindListener() {
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty.
		activity_dongtai_detail_scrillview
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		activity_dongtai_detail_scrillview.setOnRefreshListener(this);
		activity_dongtai_detail_scrillview.setShowViewWhileRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reload starts after a 1000 ms delay on a Handler made on the calling thread, the UI
		// thread for this listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				data.clear();
				initData();
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	/** 记录选中第几条评论 */
	private int commentPosition = 0;

	/** 删除评论 */
	private void deleteTopicsDiscussComment() {

		// Deletes the comment at commentPosition, the row last long-pressed, and relies on the
		// list not changing in between. On success that row is removed and the count drops by one,
		// for example from "5" to "4".
		JSONObject obj = new JSONObject();
		try {
			obj.put("commentId", data.get(commentPosition).getCommentId());
			obj.put("topicId", item.getTopicId());
			obj.put("topicDiscussId", item.getTopicDiscussId());
			obj.put("personSeq", MyApplication.getInstance().getCurrentUser()
					.getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						SocialCommonActivity.this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/deleteTopicsDiscussComment",
						obj, false, "",
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								Log.i(TAG, "commentPosition = "
										+ commentPosition + " data size = "
										+ data.size());
								data.remove(commentPosition);
								item.setCommentCount(String.valueOf(Integer
										.parseInt(item.getCommentCount()) - 1));
								comment_count.setText("评论("
										+ item.getCommentCount() + ")");
								mAdapter.notifyDataSetChanged();
								showToast("删除成功");
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								showToast("删除失败");
							}
						});
	}

	/** 删除话题 */
	private void deleteTopicsDiscuss() {
		// Deletes the whole post. On success it hides the keyboard, returns pos with result code 2
		// so the caller can drop that row, and closes the page with the slide-out animation.
		JSONObject obj = new JSONObject();
		try {
			obj.put("topicId", item.getTopicId());
			obj.put("topicDiscussId", item.getTopicDiscussId());
			obj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.JSONObjectpost(
						SocialCommonActivity.this,
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/deleteTopicsDiscuss",
						obj, false, "",
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								CommonUtil.hideInputMethod(SocialCommonActivity.this);
								Intent intent = getIntent();
								intent.putExtra("pos", pos);
								setResult(2, intent);
								finish();
								overridePendingTransition(0, R.anim.push_right_out);
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								showToast("删除失败");
							}
						});
	}

	private void imagePager(DiscussBean itemData, int position) {
		// Opens the image pager with the whole post and the index of the tapped slot, 0 to 3.
		Intent in = new Intent();
		in.setClass(this, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("value", itemData);
		in.putExtras(bundle);
		in.putExtra("position", position);
		startActivity(in);
	}
}
