/*
 * Builds the right-hand menu panel from the right_menu layout and wires its button to restyle
 * views of the host activity. onCreateView inflates the panel, lets the afinal library fill the
 * annotated field from it, then attaches the click handler, so injection has to come before
 * initView.
 */
package com.brarivan.jieyou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.util.SkinUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MenuRightFragment extends Fragment {
    private View mView;
    /**
     * Assigned by FinalActivity.initInjectedView from mView, so it stays null until onCreateView
     * has run.
     */
    @ViewInject(id = R.id.changebakground)
    private TextView changeback;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.right_menu,
                container, false);
        // Must run before initView, which calls a method on changeback.
        FinalActivity.initInjectedView(this, mView);

        initView();

        return mView;
    }

    private void initView() {
        TextView view1 = (TextView) mView.findViewById(R.id.right_text);
        changeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These ids are looked up in the whole activity layout through getActivity(), not
                // in this fragment's mView.
                SkinUtil.changeBg(getActivity(), getActivity().findViewById(R.id.menu_rightlin), R.drawable.bg_registered);
                SkinUtil.changeBg(getActivity(), getActivity().findViewById(R.id.slide_topc), R.color.holo_blue_dark);
                SkinUtil.changeBg(getActivity(), getActivity().findViewById(R.id.slide_topr), R.color.holo_blue_dark);

            }
        });
    }
}
