/*
 * Shows a bottom tab bar and swaps the area personalFragmentContent between the home, social,
 * message and condition fragments through FragmentUtils.switchFragment. The static currentFragment
 * holds the fragment on screen, is passed as the one to replace on every switch, and takes the
 * returned fragment. RefleshUi swaps the message tab's icon between a normal and a new-message
 * drawable. It is driven by the "haveMessage" preference when the view is built and by a broadcast
 * receiver registered in onResume. Opening the message tab, by a click or because the fragment was
 * started from a push, resets the icon and clears that preference.
 */
package com.brarivan.jieyou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.BackHandledInterface;
import com.brarivan.jieyou.util.FragmentUtils;
import com.brarivan.jieyou.util.PreferencesUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainFragmentTab extends Fragment implements BackHandledInterface {
    private static final String TAG = "MainActivity";
    /**
     * Set through setSelectedFragment by child fragments that implement back handling.
     */
    private BaseFragment mBackHandedFragment;
    private Intent intent;
    // Marks the message tab when a new message broadcast arrives
    public BroadcastReceiver myBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RefleshUi(1);
        }
    };
    private String msg;
    private Drawable drawable;
    private View view = null;
    @ViewInject(id = R.id.personal_tab_group)
    private RadioGroup radioGroup;
    @ViewInject(id = R.id.personal_tab_msg)
    private RadioButton msgBtn;
    /**
     * Static, so it outlives this fragment and is shared by every instance.
     */
    public static Fragment currentFragment;
    private String userType;
    private Boolean isMessage;
    private IntentFilter intentFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main, null);
        userType = MyApplication.getInstance().getCurrentUser().getUserType();
        // Must run before RefleshUi and initView, since both use the injected msgBtn and
        // radioGroup.
        FinalActivity.initInjectedView(this, view);
        // Restores the new-message icon from the flag that persists between launches.
        if (PreferencesUtils.getBoolean(getActivity(), "haveMessage")) {
            RefleshUi(1);
        }
        // Requires arguments carrying "isPushClicked"; the value is auto-boxed and then unboxed in
        // initView.
        isMessage = getArguments().getBoolean("isPushClicked");
        initView();
        return view;
    }

    @Override
    public void onResume() {
        // 只注册一次，onDestroy 中注销
        if (intentFilter == null) {
            intentFilter = new IntentFilter("com.hmkcode.android.USER_ACTION");
            getActivity().registerReceiver(myBroadReceiver, intentFilter);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // Nulling the receiver after unregistering makes a second call do nothing. The catch
            // absorbs the IllegalArgumentException that unregisterReceiver throws when onResume
            // never registered it.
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
     * flag 0 picks the normal icon and flag 1 the new-message one.
     */
    private void RefleshUi(int flag) {
        if (flag == 0) {
            drawable = getResources().getDrawable(R.drawable.bg_workers_tab);
        } else if (flag == 1) {
            drawable = getResources().getDrawable(R.drawable.bg_have_msg);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (msgBtn != null) {
            msgBtn.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void initView() {
        if (isMessage) {
            // Checks the message button so the bar shows that tab. The switch is then done by
            // hand, because the listener below is not attached yet.
            msgBtn.performClick();
            currentFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, MessFregment.class, null);
            // 此时还没有设置监听，点击不会清除红点和新消息标记
            RefleshUi(0);
            PreferencesUtils.putBoolean(getActivity(), "haveMessage", false);

        } else {
            currentFragment = jugeType();
        }
        // Each branch first pops one back-stack entry, so a page pushed over a tab is dropped
        // before the content is swapped.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.personal_tab_home:
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        currentFragment = jugeType();
                        break;
                    case R.id.personal_tab_mine:
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        currentFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, SocialFregment.class, null);
                        break;
                    case R.id.personal_tab_msg:
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        // Assigned to currentFragment only after the icon and the flag are reset.
                        Fragment messageFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, MessFregment.class, null);
                        RefleshUi(0);
                        PreferencesUtils.putBoolean(getActivity(), "haveMessage", false);
                        currentFragment = messageFragment;
                        break;
                    case R.id.personal_tab_nearwork:
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStackImmediate();
                        }
                        currentFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, ConditionFragment.class, null);
                        break;
                }
            }
        });
    }

    /**
     * Chooses the home page by user type. With "1" it shows MainFragment, and with any other
     * non-empty type it shows MainFragmentForUniversity. An empty type switches nothing and
     * returns null, so the caller's currentFragment becomes null.
     */
    public Fragment jugeType() {
        Fragment jugeFragment = null;
        if (!"".equals(userType)) {
            if ("1".equals(userType)) {
                jugeFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, MainFragment.class, null);
            } else {
                jugeFragment = FragmentUtils.switchFragment(getFragmentManager(), R.id.personalFragmentContent, currentFragment, MainFragmentForUniversity.class, null);
            }
        }
        return jugeFragment;
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

}
