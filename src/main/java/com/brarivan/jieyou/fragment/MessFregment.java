/*
 * Displays the user's messages from the local database in a pull-to-refresh list, showing a
 * placeholder layout when the list is empty. Pulling down reloads the first page and pulling up
 * appends the next one, both through initListData. A broadcast receiver, registered in onResume
 * and unregistered in onDestroy, puts each incoming JiexinInfo at the top of the list. The
 * header's right button opens a confirmation dialog that deletes every message, cancels the app's
 * notifications and resets the message tab icon. datalist is shared with the adapter, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.brarivan.jieyou.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.JiexinInfoListAdapter;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.JiexinInfo;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.DBUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessFregment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 广播
	 */
	private IntentFilter intentFilter;

	/**
	 * 标题下拉图标显示的位置【中间、左边、右边】
	 */
	public static final int TO_MIDDLE = 1;
	public static final int TO_LEFT = 2;
	public static final int TO_RIGHT = 1;

	private View rootView;

	/**
	 * 
	 * 显示数据：接新信息的列表
	 */
	@ViewInject(id = R.id.jiexininfo_listview)
	private PullToRefreshListView listview;

	/**
	 * 
	 * 没有消息时显示
	 */
	@ViewInject(id = R.id.no_message_relative)
	private RelativeLayout nodataRelativeLayout;

	/**
	 * Owned by the adapter as well: it is edited in place and never replaced, so the adapter keeps
	 * seeing the current contents.
	 */
	private List<JiexinInfo> datalist = new ArrayList<JiexinInfo>();

	private JiexinInfoListAdapter listadapter;

	private String userId;

	/**
	 * Passed to DBUtil.getMessage with pagesize. Pull-down resets it to 0 and pull-up adds 5 (the
	 * same as pagesize), so the third load asks for (10, 5).
	 */
	private int pagenum = 0;
	private int pagesize = 5;

	/**
	 * 对话框
	 */
	private CustomerDialog customerDialog;

	public MessFregment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headflag = 1;
	}

	@Override
	protected View setContentView(Context ctx) {
		// Views are injected before initView runs, because initView and isShowDefault use listview
		// and nodataRelativeLayout. initView also creates the adapter that initListData then
		// notifies.
		rootView = View.inflate(getActivity(), R.layout.fragment_message, null);
		FinalActivity.initInjectedView(this, rootView);
		initCustomerDialog();
		initView();
		initListData();

		setRightButtonVisiable(true);
		setRightButtonOnClickListener(R.drawable.delete, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customerDialog.show();
			}
		});
		setRightTextView("清空");
		return rootView;
	}

	/**
	 * 关闭所有通知
	 */
	@SuppressWarnings("deprecation")
	private void closeNofiaction() {
		NotificationManager mNotificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/**
	 * 
	 * 初始化对话框
	 * 
	 * @return void
	 **/
	private void initCustomerDialog() {
		CustomerDialog.Builder builder = new CustomerDialog.Builder(
				getContext());
		builder.setTitle("提示").setMessage("您确定要清除所有通知吗？")
				.setConfirmText("确定")
				.setOnConfirmClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deteleMeaasge();
						refleshUi();
					}
				}).setCancelText("取消").setOnCancelClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customerDialog.dismiss();
					}
				});
		customerDialog = builder.create(R.layout.layout_popupwindow);

		WindowManager.LayoutParams p = customerDialog.getWindow().getAttributes();
		// The dialog is 90% of the display width, so a 1080-pixel-wide screen gives (int)972.0 =
		// 972.
		p.width = (int) (getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() * 0.9);
		customerDialog.getWindow().setAttributes(p);
	}

	/**
	 * 清除所有通知后，去除提醒小红点
	 */
	private void refleshUi() {
		RadioButton btn = (RadioButton) getActivity().findViewById(
				R.id.personal_tab_msg);
		if (null != btn) {
			Drawable btnDrawable = getResources().getDrawable(
					R.drawable.bg_workers_tab);
			btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(),
					btnDrawable.getMinimumHeight());
			btn.setCompoundDrawables(null, btnDrawable, null, null);
		}
	}

	/**
	 * 执行清除操作
	 */
	private void deteleMeaasge() {
		// The list is cleared and notifications are cancelled only on success. Dismissing the
		// dialog, updating the placeholder and clearing the haveMessage flag happen on success and
		// on failure.
		if (DBUtil.deteleMessage()) {
			datalist.clear();
			listadapter.notifyDataSetChanged();
			showToast("清除成功！");
			closeNofiaction();
		} else {
			showToast("清除失败！");
		}
		customerDialog.dismiss();
		isShowDefault();
		PreferencesUtils.putBoolean(getActivity(), "haveMessage", false);
	}

	/**
	 * 判断是否应该显示默认的页面
	 */
	private void isShowDefault() {
		// This runs before each notify in addNewMessage and initListData, so the list becomes
		// visible again as soon as it holds one item.
		if (datalist == null || datalist.size() == 0) {
			listview.setVisibility(View.GONE);
			nodataRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			nodataRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册广播（只在第一次显示时注册，销毁时注销）
	 **/
	@Override
	public void onResume() {
		// intentFilter stays non-null after the first resume, so the receiver is registered once
		// even though onResume runs many times.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("com.hmkcode.android.USER_ACTION");
			getActivity().registerReceiver(myBroadReceiver, intentFilter);
		}
		super.onResume();
	}

	/**
	 * 销毁广播
	 **/
	@Override
	public void onDestroy() {
		// Setting the receiver to null stops a second unregister. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, and that case lands in
		// the catch.
		try {
			if (myBroadReceiver != null) {
				getActivity().unregisterReceiver(myBroadReceiver);
				myBroadReceiver = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 
	 * 广播接收
	 **/
	public BroadcastReceiver myBroadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable object = intent.getSerializableExtra("messageinfo");
			// A missing extra gives null, and null fails instanceof, so the broadcast is ignored
			// without a cast error.
			if (object instanceof JiexinInfo) {
				JiexinInfo info = (JiexinInfo) object;
				addNewMessage(info);
			}
		}
	};

	/**
	 * 
	 * 将新消息插入到列表顶部
	 * 
	 * @return void
	 **/
	private void addNewMessage(JiexinInfo info) {
		// Index 0 puts the newest message first. No database write happens here, so a later
		// pull-down reload shows only what DBUtil returns.
		datalist.add(0, info);
		isShowDefault();
		listadapter.notifyDataSetChanged();
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		this.setTitleText("消息");
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	private void initView() {

		// 1。初始化默认显示视图
		nodataRelativeLayout.setVisibility(View.GONE);

		// 2。加载listview
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setShowIndicator(false);
		listadapter = new JiexinInfoListAdapter(getActivity(), datalist,
				R.layout.main_tab_jiexin_info_item);
		listview.setAdapter(listadapter);
	}

	/**
	 * 
	 * 从本地数据库获取数据，并且绑定到listview数据链表
	 * 
	 * @return void
	 **/
	private void initListData() {
		// The user id is read again on every load, so paging always uses the user who is current
		// at that moment.
		userId = MyApplication.getInstance().getCurrentUser().personSeq.toString();

		// 从本地数据库加载消息数据
		List<JiexinInfo> list = DBUtil.getMessage(userId, pagenum, pagesize);
		// Items are appended to what is already there. Pull-down clears datalist first, while
		// pull-up keeps the earlier pages.
		for (int i = 0; i < list.size(); i++) {
			datalist.add(list.get(i));
		}
		isShowDefault();
		listadapter.notifyDataSetChanged();
	}

	/**
	 * 重写回调刷新方法
	 **/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The Handler is bound to the looper of the thread delivering the callback, so after 300
		// ms the reload and onRefreshComplete run on that same thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pagenum = 0;
				pagesize = 5;
				datalist.clear();
				initListData();
				listview.onRefreshComplete();
			}
		}, 300);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Growing pagenum by 5 moves to the next batch. An empty result adds nothing, and
				// the refresh still completes.
				pagenum = pagenum + 5;
				initListData();
				listview.onRefreshComplete();
			}
		}, 300);
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
