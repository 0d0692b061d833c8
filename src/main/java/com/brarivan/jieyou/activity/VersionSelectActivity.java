/*
 * Lets the user choose between two account versions, "0" and "1", set by radio buttons. A
 * confirmation dialog comes first. Confirming saves the previous userType from preferences, writes
 * the new one to the current user and to preferences at once, then posts the choice to the server.
 * On success the dialog closes and the main screen opens in place of this one. On error the saved
 * previous value is written back and a failure toast appears.
 */
package com.brarivan.jieyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.User;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CustomerDialog;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionSelectActivity extends BaseActivity implements OnClickListener {
    /**
     * Tags every request this screen posts, so onCancelHttpRequest can cancel them as a group.
     */
    private final String TAG = VersionSelectActivity.class.getSimpleName();
    @ViewInject(id = R.id.btn_signup)
    private Button signupButton;

    @ViewInject(id = R.id.rb_std)
    private RadioButton rb_std;

    @ViewInject(id = R.id.rb_worker)
    private RadioButton rb_worker;
    private  CustomerDialog customerDialog;
    private String oldUserType;// 服务器确认前的版本，失败时还原

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_versionselect);
        FinalActivity.initInjectedView(this);
        initView();
    }

    @Override
    protected void onCancelHttpRequest() {
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }
    private void showCustomerDialog(final String version) {
        // "0" gets the student label and any other value the worker label; onClick only ever
        // passes "0" or "1".
        String badge = "0".equals(version) ?  "大学生": "蓝领";

        // Captured because inside the anonymous listener, this refers to the listener, not the
        // activity.
        final Context activity = this;
        CustomerDialog.Builder builder = new CustomerDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("版本选择后，暂不支持更改，您选择的版本是【" + badge + "】,请确认!")
                .setConfirmText("确认进入")
                .setOnConfirmClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Read before anything is overwritten, so onErrorResponse has the earlier
                        // value to restore.
                        oldUserType = PreferencesUtils.getString(activity, "userType");
                        User user = MyApplication.getInstance().getCurrentUser();
                        // With no current user, only the stored preference changes.
                        if (user != null) user.setUserType(version);
                        PreferencesUtils.putString(activity, "userType", version);
                        // The dialog stays open while the request runs; only the success callback
                        // dismisses it.
                        updateTraineeInfo(activity, version);
                    }
                })
                .setCancelText("重新选择")
                .setOnCancelClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Cancelling only closes the dialog; nothing is stored, so the user can
                        // pick again.
                        customerDialog.dismiss();
                    }
                });
        customerDialog = builder.create(R.layout.layout_popupwindow);
        customerDialog.show();
        WindowManager.LayoutParams p = customerDialog.getWindow().getAttributes();
        // The dialog gets 90% of the display width, for example 972 px on a 1080 px display,
        // truncated by the int cast.
        p.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        customerDialog.getWindow().setAttributes(p);
    }
    /***
     * 传入版本类型
     * @param context
     * @param version
     */

    private void updateTraineeInfo(final Context context, final String version) {

        JSONObject userobj = new JSONObject();
        try {
            userobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
            // Sent from the student radio's state at send time: "0" if it is checked, otherwise
            // "1".
            userobj.put("userType", rb_std.isChecked()?"0":"1");
            userobj.put("kbn", "19");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpRequest.getInstance().JSONObjectpost(VersionSelectActivity.this, "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/updateTraineeInfo", userobj, true, TAG, new HttpRequestCallback<org.json.JSONObject>() {
            @Override
            public void onResult(org.json.JSONObject result) {
                User user = MyApplication.getInstance().getCurrentUser();
                // Repeats the optimistic write, so the stored value matches what the server
                // accepted.
                if (user != null) user.setUserType(version);
                PreferencesUtils.putString(context, "userType", version);
                customerDialog.dismiss();

                Intent intent = new Intent(VersionSelectActivity.this, SlideMainActivity.class);
                // This screen finishes after starting the main screen, so Back does not return to
                // the version choice.
                startActivity(intent);
                VersionSelectActivity.this.finish();
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                User user = MyApplication.getInstance().getCurrentUser();
                // Restores the value read when the user confirmed, undoing the optimistic write to
                // both the user and the preferences.
                if (user != null) user.setUserType(oldUserType);
                PreferencesUtils.putString(context, "userType", oldUserType);
                showToast("版本选择失败");
            }
        });
    }
    private void initView(){
        signupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null when neither radio is checked, which triggers the prompt to choose a version.
        String userType = null;

        if (rb_std.isChecked()) {
            userType = "0";
        } else if (rb_worker.isChecked()) {
            userType = "1";
        }
        if (userType == null ) {
            showToast("请选择版本！");
            return;
        } else {
            showCustomerDialog(userType);
        }
    }
}
