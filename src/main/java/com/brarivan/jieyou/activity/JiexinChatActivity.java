/*
 * Runs a one-to-one chat screen between the logged-in user and the person whose seq arrives as the
 * "personSeq" extra. Chat history is read from the local database through DataBaseHander into
 * mDataArrays, which the adapter displays. Sending a message stores it locally, posts it to the
 * push service and appends it to the list. A broadcast on the registered action reloads the
 * history. Pulling down widens the query by 10 rows. The counterpart's messages are marked read on
 * create, on back, and in onPause, onStop and onDestroy.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.ChatMsgViewAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.ChatMsgEntity;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.DataBaseHander;
import com.brarivan.jieyou.util.DataBaseHelper;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class JiexinChatActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView> {

	private Button mBtnSend;
	private EditText mEditTextContent;
	private PullToRefreshListView mListView;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * The adapter is built over this same list object, so initData clears and refills it in place
	 * and a notifyDataSetChanged call is enough to redraw.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	private DataBaseHelper dbHelper;
	private String time;
	private long loginSeq;
	// 表示专家的seq
	private String expertSeq;
	// 聊天内容
	private String contString;
	private ChatMsgEntity entity;
	private String message;
	private String loginNickName;
	private String nickName;
	private String logginIcon;
	private String icon;
	private IntentFilter intentFilter;
	private String flag;
	private String fromPersonSeq;
	private String toPersonSeq;
	private String msg;
	private HashMap msgMap;
	private String toname;
	private static final String TAG = "jiexinChat";

	// 最多显示的聊天记录条数，每次下拉刷新增加10条
	private int limitMax = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		nickName = getIntent().getStringExtra("nickName");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, R.layout.activity_jiexinchat);
		expertSeq = getIntent().getStringExtra("personSeq");
		// Marks the counterpart's stored messages as read as soon as the screen opens, using the
		// seq just read from the intent.
		clearReadedMsg(expertSeq);
		icon = getIntent().getStringExtra("icon");
		loginSeq = MyApplication.getInstance().getCurrentUser().getPersonSeq();
		loginNickName = MyApplication.getInstance().getCurrentUser().personId;
		logginIcon = "";
		initView();
		// The history is loaded before the adapter is created, so the adapter's first draw already
		// has the rows.
		initData(limitMax);
		mListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnRefreshListener(this);
		mListView.setShowIndicator(false);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// Selects the last row so the view opens on the most recent end of the list.
		mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		intentFilter = new IntentFilter("com.hmkcode.android.USER_ACTION");
		// Registered on every resume and unregistered in onStop, so broadcasts only refresh the
		// list while the screen is in the foreground.
		registerReceiver(myBroadReceiver, intentFilter);
	}

	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
	}

	/**
	 * Rebuilds mDataArrays from at most limintMax stored rows between expertSeq and the logged-in
	 * user. Each row's name and icon are filled in according to its sender.
	 */
	public void initData(int limintMax) {
		mDataArrays.clear();
		DataBaseHander dbh = new DataBaseHander();
		// The query takes both seqs as strings, so the long loginSeq is converted first.
		List<ChatMsgEntity> list = dbh.queryChatByExpertSeq(expertSeq, Long.toString(loginSeq), this, limintMax);
		for (int i = 0; i < list.size(); i++) {
			ChatMsgEntity entity = list.get(i);
			if (entity.getMsgType()) {
				// 对方专家发给自己的消息
				entity.setName(nickName);
				entity.setIcon(icon);
			} else {
				// 表示自己发送的消息
				entity.setName(loginNickName);
				entity.setIcon(logginIcon);
			}
			// Inserting every row at index 0 reverses the query order; rows returned as [c, b, a]
			// are shown as [a, b, c].
			mDataArrays.add(0, entity);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * 将标题栏选为自定义
	 */
	@Override
	protected void setTitle() {
		super.setTitle();
		// - 将根布局下的head布局设置为可见
		setHeadViewVisiable(true);
		// - 将返回按钮设置为可见
		setBackViewVisiable(true);
		// - 将标题文字设为昵称
		setTitleText(nickName);

		// The back button clears unread marks before finishing, then plays a slide-out animation
		// with no enter animation.
		setBackViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearReadedMsg(expertSeq);
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});

	}

	private void send() {
		contString = mEditTextContent.getText().toString();
		// Empty input is ignored. The text is not trimmed, so a message of only spaces is still
		// sent.
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setToPersonSeq(Long.toString(loginSeq));
			entity.setDate(getDate());
			entity.setMessage(contString);
			entity.setMsgType(false);
			entity.setName(loginNickName);
			entity.setIcon(logginIcon);
			entity.setFlag(1);
			entity.setFrompersonSeq(expertSeq);
			DataBaseHander dbh = new DataBaseHander();
			// The message is written to the local database before the network request. The local
			// copy exists whatever the server answers.
			dbh.insertMessage(entity, this);
			sendRequest();

			// The entry is shown at once, without waiting for the request's outcome.
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
			mEditTextContent.setText("");// 清空编辑框数据
		}
	}

	/**
	 * 发送聊天内容
	 */
	private void sendRequest() {
		// The body is built from the contString field, which send() sets just before calling this
		// method.
		JSONObject json = new JSONObject();
		try {
			json.put("fromSeq", loginSeq);
			json.put("toSeq", expertSeq);
			json.put("msg", contString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/pushToSingle", json, false, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// A result of "0" triggers no action. Only a transport error produces
						// feedback to the user.
						String ret = StringUtils.josnExist(result, "result");
						if ("0".equals(ret)) {

						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("消息发送失败");
					}
				});
	}

	public BroadcastReceiver myBroadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on the action reloads with the current limitMax, so history depth
			// gained by pulling down is kept.
			initData(limitMax);
			mAdapter.notifyDataSetChanged();
			mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
		}
	};

	/**
	 * 标记为已读
	 */
	private void clearReadedMsg(String personSeq) {
		DataBaseHander dbh = new DataBaseHander();
		dbh.updateReaded(JiexinChatActivity.this, personSeq);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration made in onResume.
		unregisterReceiver(myBroadReceiver);
		clearReadedMsg(expertSeq);
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearReadedMsg(expertSeq);
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats the current time as year-month-day and 24-hour time with seconds. A new
		// formatter is built on each call.
		return format.format(new Date());
	}

	@Override
	protected void onCancelHttpRequest() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearReadedMsg(expertSeq);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The reload runs after a fixed 2000 ms delay on a Handler created on the calling thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each pull adds 10 to the limit, so 10 becomes 20, then 30. Unlike the other
				// reload paths, this one does not scroll to the end.
				limitMax = limitMax + 10;
				initData(limitMax);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
