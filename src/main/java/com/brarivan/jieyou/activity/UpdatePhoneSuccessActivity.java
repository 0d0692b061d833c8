/*
 * Lets the user enter a new phone number, confirm it with an SMS code and save it to the current
 * user. The get-code button checks the number with checkMobileNo, posts a send request with useKbn
 * 4 and, on success, enables the next button and starts a 60-second countdown. The next button
 * checks the number and the code, then posts them with the user's personSeq. On success it records
 * the number on the current user and finishes this screen. It also finishes the bind screen and
 * UpdatePhoneActivity through their static instance fields, then broadcasts update type 4 with the
 * new number.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CommonUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  @explain:更换手机号
 */
public class UpdatePhoneSuccessActivity extends BaseActivity implements OnClickListener {

    /**
     * Built from UpdatePhoneActivity's simple name, so requests from both screens carry the same
     * tag.
     */
    private static final String TAG = UpdatePhoneActivity.class.getSimpleName();
    @ViewInject(id = R.id.getverificaioncode_bt)
    private Button getverificaioncode_bt;      //获取验证码按钮
    @ViewInject(id = R.id.register_next)
    private Button register_next;
    @ViewInject(id = R.id.updatephone_et)
    private EditText updatephone_et;//新手机号
    @ViewInject(id = R.id.updatephone_yz_et)
    private EditText updatephone_yz_et;//验证码
    /**
     * Set by checkMobileNo from the field text as typed, without trimming.
     */
    private String mobileNo = "";                //手机号码
    private TimeCount time;//时间控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState, R.layout.activity_updatephonesuccess);
        FinalActivity.initInjectedView(this);
        initView();
        // Only the number field gets the phone input type here; the code field keeps whatever the
        // layout gives it.
        updatephone_et.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void initView() {
        // 60 seconds in total, ticking once per second, drives the get-code button's lockout
        // label.
        time = new TimeCount(60000, 1000);
        getverificaioncode_bt.setOnClickListener(this);//获取验证码
        register_next.setOnClickListener(this);//下一步
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        setBackViewVisiable(true);
        // Back closes the screen with an exit slide only, since 0 means no enter animation.
        setBackViewOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();//关闭页面
                overridePendingTransition(0, R.anim.push_right_out);
            }
        });
        // The title is set inside setTitle, so it follows the base class's title setup.
        setTitleText("更换手机号");
    }

    @Override
    protected void onCancelHttpRequest() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getverificaioncode_bt://获取验证码
                if (checkMobileNo()) {//验证手机号码合法性
                    JSONObject jsonobj = new JSONObject();
                    try {
                        // The send request carries only the number and useKbn 4, with no
                        // personSeq.
                        jsonobj.put("mobileNo", mobileNo);
                        jsonobj.put("useKbn", "4");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HttpRequest.getInstance().JSONObjectpost(this,
                            "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/doSMSValidate",
                            jsonobj, true, TAG, new HttpRequestCallback<org.json.JSONObject>() {
                        @Override
                        public void onResult(org.json.JSONObject result) {
                            // The next button is enabled only once the server accepted the send
                            // request.
                            register_next.setEnabled(true);
                            // onTick makes the button unclickable on every tick until onFinish.
                            time.start();//获取验证码成功后按钮开始倒计时
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
                break;
            case R.id.register_next://下一步
                if (checkMobileNo()) {//验证手机号码合法性
                    // Trimmed, so input made only of spaces takes the missing-code branch.
                    final String identifyingCode = updatephone_yz_et.getText().toString().trim();//获取输入的验证码
                    if (StringUtils.isEmpty(identifyingCode)) {//判断输入的验证码是否为空
                        Log.i("main","尚未输入验证码");
                        showToast("小主,您还未输入验证码");//提示验证码为空
                    } else {
                        Log.i("main","进行验证码验证");
                        JSONObject jsonobj = new JSONObject();
                        try {
                            String personSeq=MyApplication.getInstance().getCurrentUser().getPersonSeq().toString();
                            jsonobj.put("personSeq", personSeq);
                            jsonobj.put("mobileNo", mobileNo);
                            jsonobj.put("identifyingCode", identifyingCode);
                            // Fixed at 4, matching the send request, so the code is checked under
                            // the same value it was sent with.
                            jsonobj.put("useKbn", "4");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpRequest.getInstance().JSONObjectpost(this,
                                "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/checkSMSValidate",
                                jsonobj, true, TAG, new HttpRequestCallback<org.json.JSONObject>() {
                            @Override
                            public void onResult(org.json.JSONObject response) {
                                // Closes this screen, hides the keyboard, records the number, then
                                // finishes the bind and verify screens through their static
                                // instance fields before broadcasting.
                                UpdatePhoneSuccessActivity.this.finish();
                                CommonUtil.hideInputMethod(UpdatePhoneSuccessActivity.this);
                                MyApplication.getInstance().getCurrentUser().setContactNo(mobileNo);
                                BindPhoneActivity.instance.finish();
                                UpdatePhoneActivity.instance.finish();
                                UpdatePhoneSuccessActivity.this.finish();
                                Toast.makeText(UpdatePhoneSuccessActivity.this, "更改成功",Toast.LENGTH_SHORT).show();
                                // Same action and extras as the bind-mode path in
                                // UpdatePhoneActivity, so receivers handle both updates the same
                                // way.
                                Intent intent=new Intent();
                                intent.setAction("com.byread.dynamic");
                                intent.putExtra("updatetype",4);
                                intent.putExtra("updatecontent",mobileNo);
                                sendBroadcast(intent);
                            }
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failure is only logged; the entered number and code stay on
                                // screen for another try.
                                Log.i("main","更换失败");
                            }
                        });
                    }
                }
                break;
        }
    }

    //验证手机号码合法性
    private boolean checkMobileNo() {
        boolean checkresult = true;
        // Not trimmed, so a leading or trailing space is passed to CommonUtil.isMobileNO as is.
        mobileNo = updatephone_et.getText().toString();
        boolean phonecheck = CommonUtil.isMobileNO(mobileNo);
        if (StringUtils.isEmpty(mobileNo)) {
            showToast("小主,您还未输入手机号码");
            checkresult = false;
        } else if (!phonecheck) {
            showToast("手机号码错误");
            checkresult = false;
        }
        return checkresult;
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // After 60 seconds the button is clickable again, with the normal background and a
            // retry label.
            getverificaioncode_bt.setText("重新验证");
            getverificaioncode_bt.setBackgroundResource(R.drawable.yanzhengma_normal);
            getverificaioncode_bt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中显示
            getverificaioncode_bt.setClickable(false);
            getverificaioncode_bt.setBackgroundResource(R.drawable.yanzhengma_selected);
            // Integer division drops the remainder: 45500 ms left shows 45 seconds.
            getverificaioncode_bt.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }
}
