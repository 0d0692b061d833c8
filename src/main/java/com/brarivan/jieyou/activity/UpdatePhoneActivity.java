/*
 * Binds a phone number to the current user, or verifies the existing one, through an SMS code.
 * onCreate reads the "phone" extra. A blank value selects bind mode with an editable number field;
 * any other value selects verify mode, with the field pre-filled and not focusable. The get-code
 * button checks the number with checkMobileNo, which also stores it in mobileNo, then posts a send
 * request and starts a 60-second countdown when it succeeds. The next button checks the number and
 * the code and posts them. On success, bind mode saves the number and broadcasts it, while verify
 * mode hands its intent on to UpdatePhoneSuccessActivity.
 */
package com.brarivan.jieyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 *  @explain:绑定或验证手机号
 */
public class UpdatePhoneActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = UpdatePhoneActivity.class.getSimpleName();
    /**
     * Holds the most recently created instance, assigned in onCreate, so
     * UpdatePhoneSuccessActivity can finish this screen once the change succeeds.
     */
    public static UpdatePhoneActivity instance = null;
    @ViewInject(id = R.id.getverificaioncode_bt)
    private Button getverificaioncode_bt;      //获取验证码按钮
    @ViewInject(id = R.id.register_next)
    private Button register_next;
    @ViewInject(id = R.id.updatephone_et)
    private EditText updatephone_et;//新手机号
    @ViewInject(id = R.id.updatephone_yz_et)
    private EditText updatephone_yz_et;//验证码
    @ViewInject(id = R.id.phonenumber_text)
    private TextView phonenumber_text;
    /**
     * Overwritten by each checkMobileNo call. Both click branches call it first, so request bodies
     * and success callbacks read the number as trimmed at that click.
     */
    private String mobileNo = "";                //手机号码
    private TimeCount time;//时间控件
    /**
     * Value of the "phone" extra. The same blank test picks the screen mode, the useKbn value of 4
     * or 5, and the success path.
     */
    private String phonenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, which is why this comes
        // before the base onCreate that receives the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState, R.layout.activity_updatephone);

        // Fills the @ViewInject fields; every view access below depends on this running first.
        FinalActivity.initInjectedView(this);
        Bundle extras = getIntent().getExtras();
        phonenumber = extras.getString("phone");
        // Bind mode: there is no current number, so the user types a new one and the next button
        // reads as submit.
        if (StringUtils.isBlank(phonenumber)) {
            phonenumber_text.setText("设置您的手机号");
            register_next.setText("提交");
            setTitleText("绑定手机号");
        }else{
            // Verify mode: the field shows the existing number and cannot take focus, so the code
            // is requested for that number only.
            setTitleText("验证手机号");
            updatephone_et.setText(phonenumber);
            updatephone_et.setFocusable(false);
        }
        // The phone input type brings up a dial-style keypad for both the number and the code.
        updatephone_et.setInputType(InputType.TYPE_CLASS_PHONE);
        updatephone_yz_et.setInputType(InputType.TYPE_CLASS_PHONE);
        instance = this;
        initView();
    }

    private void initView() {
        // A total of 60000 ms with 1000 ms ticks locks the get-code button for 60 seconds and
        // shows the remaining seconds.
        time = new TimeCount(60000, 1000);
        getverificaioncode_bt.setOnClickListener(this);//获取验证码
        register_next.setOnClickListener(this);//下一步
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        setBackViewVisiable(true);
        // Back closes the screen, hides the keyboard and plays only an exit slide, because 0 means
        // no enter animation.
        setBackViewOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();//关闭页面
                CommonUtil.hideInputMethod(UpdatePhoneActivity.this);//隐藏键盘
                UpdatePhoneActivity.this.overridePendingTransition(0, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void onCancelHttpRequest() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getverificaioncode_bt://获取验证码
                // On an invalid number checkMobileNo shows its own toast and nothing is sent.
                if (checkMobileNo()) {//验证手机号码合法性
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq().toString());
                        jsonobj.put("mobileNo", mobileNo);
                        // Sends 4 in bind mode and 5 in verify mode. The check request below uses
                        // the same test, so both calls carry the same value.
                        if (StringUtils.isBlank(phonenumber)) {
                            jsonobj.put("useKbn", "4");
                        }else{
                            jsonobj.put("useKbn", "5");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //baseDataWebServiceForPerson/v1/doSMSValidate
                    HttpRequest.getInstance().JSONObjectpost(this,
                            "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/doSMSValidate",
                            jsonobj, true, TAG, new HttpRequestCallback<org.json.JSONObject>() {
                        @Override
                        public void onResult(org.json.JSONObject result) {
                            // The next button is enabled only after the server accepted the send
                            // request.
                            register_next.setEnabled(true);
                            // onTick makes the button unclickable on every tick until onFinish
                            // restores it.
                            time.start();//获取验证码成功后按钮开始倒计时
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
                break;

            case R.id.register_next://下一步
                // Trimmed, so input made only of spaces becomes empty and takes the missing-code
                // branch.
                final String identifyingCode = updatephone_yz_et.getText().toString().trim();//获取输入的验证码
                if (!checkMobileNo()) {
                    break;
                }

                if (StringUtils.isEmpty(identifyingCode)) {//判断输入的验证码是否为空
                    showToast("小主,您还未输入验证码");//提示验证码为空
                } else {
                    JSONObject jsonobj = new JSONObject();//baseDataWebServiceForPerson/v1/checkSMSValidate
                    try {
                        jsonobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq().toString());
                        jsonobj.put("mobileNo", mobileNo);
                        jsonobj.put("identifyingCode", identifyingCode);

                        if (StringUtils.isBlank(phonenumber)) {
                            jsonobj.put("useKbn", "4");
                        }else{
                            jsonobj.put("useKbn", "5");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HttpRequest.getInstance().JSONObjectpost(this,
                            "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/checkSMSValidate",
                            jsonobj, true, TAG, new HttpRequestCallback<org.json.JSONObject>() {
                        @Override
                        public void onResult(org.json.JSONObject response) {
                            // Bind mode: records the number on the current user, closes this
                            // screen and the bind screen, then broadcasts update type 4 with the
                            // new number.
                            if (StringUtils.isBlank(phonenumber)){
                                UpdatePhoneActivity.this.finish();
                                MyApplication.getInstance().getCurrentUser().setContactNo(mobileNo);
                                BindPhoneActivity.instance.finish();
                                Toast.makeText(UpdatePhoneActivity.this, "更改成功",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent();
                                intent.putExtra("updatetype",4);
                                intent.setAction("com.byread.dynamic");
                                intent.putExtra("updatecontent",mobileNo);
                                sendBroadcast(intent);
                            }else{
                                // Verify mode: reuses this screen's intent, so the "phone" extra
                                // travels on. This screen stays open and is finished later through
                                // instance.
                                Intent intent = getIntent();
                                intent.setClass(UpdatePhoneActivity.this,UpdatePhoneSuccessActivity.class);
                                UpdatePhoneActivity.this.startActivity(intent);
                                UpdatePhoneActivity.this.overridePendingTransition(0, R.anim.push_right_out);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
                break;
        }
    }

    //验证手机号码合法性
    private boolean checkMobileNo() {
        boolean checkresult = true;
        mobileNo = updatephone_et.getText().toString().trim();
        boolean phonecheck = CommonUtil.isMobileNO(mobileNo);

        // The empty test runs first so a blank field gets its own message; any other value that
        // CommonUtil.isMobileNO rejects gets the wrong-number toast.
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
            // After the countdown the button is clickable again, with the normal background and a
            // retry label.
            getverificaioncode_bt.setText("重新验证");
            getverificaioncode_bt.setBackgroundResource(R.drawable.yanzhengma_normal);
            getverificaioncode_bt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中显示
            getverificaioncode_bt.setClickable(false);
            getverificaioncode_bt.setBackgroundResource(R.drawable.yanzhengma_selected);
            // Integer division drops the remainder: 59999 ms left shows 59 seconds, and 999 ms
            // shows 0.
            getverificaioncode_bt.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }
}
