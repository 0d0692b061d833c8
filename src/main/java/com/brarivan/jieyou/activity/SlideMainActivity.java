/*
 * Hosts the app's main screen inside a sliding-menu activity. onCreate first starts push work with
 * a key read through DataBaseHander. It then builds the left menu and attaches a secondary menu
 * layout, fills a pager with a single MainFragmentTab, and shows a one-time prompt asking the user
 * to complete their basic information. Fragments register through setSelectedFragment, and
 * onBackPressed lets that fragment consume Back before it pops the back stack or falls back to a
 * double-press exit. initListener is public and ties menu opening and closing to hiding or
 * refreshing a given avatar view.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.fragment.MainFragmentTab;
import com.brarivan.jieyou.fragment.MenuLeftFragment;
import com.brarivan.jieyou.interfaces.BackHandledInterface;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.DataBaseHander;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.MyViewPage;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/****************************** 侧滑 ********************************************/
public class SlideMainActivity extends SlidingFragmentActivity implements
		BackHandledInterface {
	private SimpleDraweeView mHeade;
	private MyViewPage mViewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	/**
	 * Fragment most recently registered through setSelectedFragment. onBackPressed consults it
	 * first, and it stays null until some fragment registers.
	 */
	private BaseFragment mBackHandedFragment;
	private MainFragmentTab tab01;
	/**
	 * Public handle to the menu's above-content view, taken from the SlidingMenu in initRightMenu
	 * so other classes can reach it.
	 */
	public CustomViewAbove above;
	 /**
	  * Set only when the prompt is shown. It is assigned before show(), so it is already set by
	  * the time either button listener calls dismiss() through it.
	  */
	 private CustomerDialog customerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView below, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		PushManager.startWork(getApplicationContext(), 0, new DataBaseHander().getApiKey(this));
		
		FinalActivity.initInjectedView(this);
		setContentView(R.layout.slideactivity_main);
		// Both setup steps run after setContentView, so the findViewById calls in initViewPager
		// can locate the pager and avatar views.
		initRightMenu();
		initViewPager();
		//显示完善基本信息的提示框
		showCustomerDialog();
		
		PgyUpdateManager.register(this);
	}
	private void showCustomerDialog() {
		// The prompt appears only while the "popupWindow" preference is empty. Both buttons store
		// "1", so the prompt shows at most once until that preference is cleared.
		if(StringUtils.isEmpty(PreferencesUtils.getString(this, "popupWindow"))){
			final SlideMainActivity activity=this;
			CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
			builder.setTitle("提示")
			.setMessage("为了不影响您的报名，请尽快完善您的基本信息！")
			.setConfirmText("现在完善")
			.setOnConfirmClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					customerDialog.dismiss();
					PreferencesUtils.putString(activity, "popupWindow", "1");
					Intent intent = null;
					// A userType of "0" opens the trainee info screen. Any other value, including
					// a missing one, opens the general base-information editor.
					if ("0".equals(PreferencesUtils.getString(activity, "userType"))) {
						intent = new Intent(SlideMainActivity.this,TraineeInfoActivity.class);
					}else{
						intent = new Intent(SlideMainActivity.this,UpdateBaseInformationActivity.class);	
					}
					startActivity(intent);
				}
			})
			.setCancelText("稍后再说")
			.setOnCancelClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					customerDialog.dismiss();
					PreferencesUtils.putString(activity, "popupWindow", "1");
				}
			});
			customerDialog=builder.create(R.layout.layout_popupwindow);
			customerDialog.show();
			WindowManager.LayoutParams p = customerDialog.getWindow().getAttributes();  //获取对话框当前的参数值  
			// The dialog width is 90% of the display width; for example, a 1080 px wide display
			// gives (int)(1080 * 0.9) = 972 px.
			p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);  
			customerDialog.getWindow().setAttributes(p);     //设置生效  
		}
	}
	
	
	/**
	 * 菜单打开时隐藏头像，关闭时显示并刷新为当前用户头像
	 */
	public void initListener(final View view) {
		// While the menu is open, the passed avatar view is removed from layout with GONE rather
		// than just made invisible.
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				view.setVisibility(View.GONE);
			}
		});
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				view.setVisibility(View.VISIBLE);
				// The avatar reloads from the current user's picture URL only when both the user
				// and the URL are non-null; otherwise it keeps its previous image.
				if(MyApplication.getInstance().getCurrentUser() != null && MyApplication.getInstance().getCurrentUser().getPersonHeadPic() != null){
					((SimpleDraweeView) view).setImageURI(Uri.parse(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
				}
			}
		});
	}

	private void initViewPager() {
		mHeade = (SimpleDraweeView) findViewById(R.id.id_iv_left);
		mViewPager = (MyViewPage) findViewById(R.id.id_viewpager);
		tab01 = new MainFragmentTab();
		Bundle bundle = new Bundle();
		// 判断是不是从推送中跳转到主页面
		Intent intent = getIntent();
		// Both branches set the "isPushClicked" argument, so the tab always finds the key. It
		// defaults to false when the launch intent lacks the extra.
		if (intent.getBooleanExtra("isPushClicked", false)) {
			bundle.putBoolean("isPushClicked", true);
			tab01.setArguments(bundle);
		} else {
			bundle.putBoolean("isPushClicked", false);
			tab01.setArguments(bundle);
		}
		mFragments.add(tab01);
		// The adapter reads mFragments directly, so with one entry the pager shows only the main
		// tab. Any later change to the list would need notifyDataSetChanged on this adapter.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);

	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initRightMenu() {
		Fragment mMenuFragment = new MenuLeftFragment();
		// The menu fragment targets id_left_menu_frame, which comes from the layout set by
		// setBehindContentView just below. Because commit() is asynchronous, the container exists
		// by the time the transaction runs.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame,  mMenuFragment).commit();
		// 设置左侧滑动菜单
		setBehindContentView(R.layout.left_menu_frame);

		SlidingMenu sm = getSlidingMenu();
		// mViewAbove is read directly off the menu and stored in the public field above.
		above = sm.mViewAbove;
		sm.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Fullscreen touch modes let a drag anywhere on the content or on the menu open or close
		// it, not just a drag from the edge.
		sm.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		sm.setFadeEnabled(true);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		sm.setFadeDegree(0.35f);
		// 右侧菜单自定义设置
		sm.setSecondaryShadowDrawable(R.drawable.shadow);
		// showRightMenu targets this secondary layout through showSecondaryMenu.
		sm.setSecondaryMenu(R.layout.right_menu_frame);

	}

	/**
	 * 打开左侧菜单
	 * 
	 * @param view
	 */
	public void showLeftMenu(View view) {
		getSlidingMenu().showMenu();
	}

	/**
	 * 打开右侧菜单
	 * 
	 * @param view
	 */
	public void showRightMenu(View view) {
		getSlidingMenu().showSecondaryMenu();
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// The registered fragment gets the first chance at Back. If its onBackPressed returns
		// true, the press is consumed and nothing else runs.
		if (mBackHandedFragment == null
				|| !mBackHandedFragment.onBackPressed()) {
			// When the back stack is empty, Back goes to the double-press exit helper instead of
			// finishing at once. Otherwise, only the top fragment transaction is popped.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				CommonUtil.exitBy2Click(this); // 调用双击退出函数
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}
}
