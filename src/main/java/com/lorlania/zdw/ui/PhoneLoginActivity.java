/*
 * Lets a user sign in with a phone number and password. The generated injector fills the view
 * fields and routes clicks to onClick, and initView wires the send-code button to a local
 * 30-second countdown. The login button validates input, shows progress and calls ApiClient.login
 * with loginCallback. When the response parses, the callback saves the user, its vip type and auth
 * value, stops the countdown and hands off to UserManager. sendVerifyCode, countdownTask and the
 * login callback share the handler and countdownSeconds.
 */
package com.lorlania.zdw.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;
import butterknife.OnClick;

import util.Navigator;
import util.NetworkUtil;
import util.PrefsUtil;
import util.UserManager;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import analytics.AnalyticsUtil;

import okhttp3.Call;

public class PhoneLoginActivity extends ToolBarBaseActivity {
    private Handler handler = new Handler();
    /**
     * Seconds left before the send-code button is enabled again; countdownTask lowers it and sets
     * it back to 30 when it reaches zero.
     */
    private int countdownSeconds = 30;
    @InjectView(R.id.et_loginphone)
    EditText mEtUserPhone;
    @InjectView(R.id.et_logincode)
    EditText mEtCode;
    @InjectView(R.id.btn_phone_login_send_code)
    Button mBtnSendCode;
    private String phone = "";
    private String verifyCode = "";
    private String password = "";
    @InjectView(R.id.et_password)
    EditText mEtUserPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // This button is bound here rather than through the injector, which routes only the login,
        // register and find-password clicks.
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
    }

    private void sendVerifyCode() {
        phone = mEtUserPhone.getText().toString();
        // Only an 11-character entry starts the countdown; a 10-digit entry shows the
        // check-your-number toast and leaves the button enabled.
        if(!phone.equals("") && phone.length() == 11) {
            AppContext.showToast(this,getString(R.string.codehasbeensend));
            // Disabling the button stops a second tap from posting another countdownTask, which
            // would make the count drop twice per second.
            mBtnSendCode.setEnabled(false);
            mBtnSendCode.setTextColor(getResources().getColor(R.color.white));
            mBtnSendCode.setText("重新获取验证码(" + countdownSeconds + ")");
            // The first tick runs one second later, so the label reads 30 for a second, then 29,
            // and so on.
            handler.postDelayed(countdownTask, 1000);
        } else {
            AppContext.showToast(this,getString(R.string.plasecheckyounumiscorrect));
        }
    }

    @Override
    public void initData() {
        setToolbarTitle("使用手机号码登陆");
    }

    @Override
    @OnClick({R.id.btn_dologin, R.id.btn_doReg,R.id.tv_findPass})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dologin) {
            // validateInputs returns true when a check failed, so the click ends before any
            // request is sent.
            if (validateInputs()) return;
            phone = mEtUserPhone.getText().toString();
            verifyCode = mEtCode.getText().toString();
            password = mEtUserPassword.getText().toString();
            showProgress(R.string.loading);
            ApiClient.login(phone ,password ,loginCallback);
        }
        else if(v.getId() == R.id.btn_doReg) {
            Navigator.openRegister(this);
        }
        else if(v.getId()==R.id.tv_findPass) {
            Navigator.openFindPassword(this);
        }
    }

    /**
     * Checks run in order and stop at the first failure. With no network it shows a toast. An
     * empty or non-11-character phone, or an empty password, sets an error on that field and
     * focuses it. It returns false only when every check passes.
     */
    private boolean validateInputs() {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppContext.showToast(R.string.tip_no_internet);
        } else if (mEtUserPhone.length() == 0) {
            mEtUserPhone.setError("请输入手机号码");
            mEtUserPhone.requestFocus();
        } else if (mEtUserPhone.length() != 11) {
            mEtUserPhone.setError("请输入11位的手机号码");
            mEtUserPhone.requestFocus();
        } else if (mEtUserPassword.length() == 0) {
            mEtUserPassword.setError("请输入密码");
            mEtUserPassword.requestFocus();
        } else {
            return false;
        }
        return true;
    }
    private final StringCallback sendCodeCallback = new StringCallback() {

        @Override
        public void onResponse(String response, int id) {
            handleSendCodeResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
        }
        public void handleSendCodeResponse(String response, int id) {
            if (ResponseParser.parse(response) != null) {
                AppContext.showToast("发送验证码成功");
            }
        }
    };
    private final StringCallback loginCallback=new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            handleLoginResponse(response ,id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            hideProgress();
            AppContext.showToast("网络请求出错!");
        }
        public void handleLoginResponse(String response, int id) {
            hideProgress();
            // On a null result the method does nothing more than hide the progress shown before
            // the request.
            String json = ResponseParser.parse(response);
            if (json != null) {
                UserBean user = new Gson().fromJson(json, UserBean.class);
                AnalyticsUtil.setUserId(String.valueOf(user.getId()));
                // Stopping the countdown keeps a queued countdownTask from changing the button
                // after login moves on.
                handler.removeCallbacks(countdownTask);
                PrefsUtil.put(getApplicationContext(), "vip_type", user.getVip_type());
                AppContext.getInstance().saveUser(user);
                PrefsUtil.put(PhoneLoginActivity.this, "auth", user.getAuth());
                UserManager.getInstance().onLoginSuccess(PhoneLoginActivity.this);
            }
        }
    };
    // Ticks the resend button down once per second until it can be used again.
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 30, the first run shows 29. The thirtieth run reaches 0, restores the
            // send label, re-enables the button and resets the count to 30 without posting again.
            countdownSeconds--;
            mBtnSendCode.setText("重新获取验证码(" + countdownSeconds + ")");
            if (countdownSeconds == 0) {
                handler.removeCallbacks(countdownTask);
                mBtnSendCode.setText("发送验证码");
                mBtnSendCode.setEnabled(true);
                countdownSeconds = 30;
            } else {
                // Reposts itself for the next tick one second later.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onPageStart("手机登录");
        AnalyticsUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("手机登录");
        AnalyticsUtil.onPause(this);
    }
}
