/*
 * Phone-number registration screen: the user asks for an SMS code, then submits phone, code and a
 * password typed twice. Asking for a code starts a countdown on the send button through a
 * main-thread Handler. It also runs ServerCheckTask to ask ApiClient whether the captcha service
 * is open, and if so opens a GeetestDialog whose successful result is sent with the phone number
 * to request the code. Registration validates the input, calls ApiClient on a plain thread, and
 * acts on the ret and data.code fields of the returned JSON. The shared progressDialog,
 * serverCheckTask and handler link these paths and must be set before the callbacks that read them
 * fire.
 */
package com.lorlania.zdw.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import captcha.ApiClient;
import captcha.GeetestDialog;

import util.NetworkUtil;
import util.PrefsUtil;
import util.ToastUtil;
import util.UserManager;

import com.lorlania.zdw.ActivityStackManager;
import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;

import analytics.AnalyticsUtil;
import analytics.DeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//手机号注册
public class PhoneRegActivity extends ToolBarBaseActivity {
    /**
     * These view fields are filled by PhoneRegActivity$$ViewInjector.inject and are null until it
     * runs.
     */
    @InjectView(R.id.et_loginphone)
    EditText mEtUserPhone;
    @InjectView(R.id.et_logincode)
    EditText mEtCode;
    @InjectView(R.id.btn_phone_login_send_code)
    Button mBtnSendCode;
    @InjectView(R.id.et_password)
    EditText mEtUserPassword;
    @InjectView(R.id.et_secondPassword)
    EditText mEtSecondPassword;


    /**
     * Seconds shown on the send-code button. The first countdown runs from 30, but the runnable
     * resets the value to 60 when it reaches zero, so every later countdown runs from 60.
     */
    private int countdownSeconds = 30;
    private Context context = this;
    /**
     * Input copied from the fields. phoneNumber is set both when a code is requested and on
     * register, and the captcha callback sends whatever value it holds at that moment.
     */
    private String phoneNumber = "";
    private String verifyCode = "";
    private String password = "";
    private String secondPassword = "";
    //发送验证码接口  注册接口
    private ApiClient apiClient = new ApiClient(
            AppContext.getInstance().getString(R.string.api_url) + "?service=Public.getVerifyCode"
            , AppContext.getInstance().getString(R.string.api_url) + "index.php?service=User.getCode"
            , AppContext.getInstance().getString(R.string.api_url) + "?service=user.userReg");
    /**
     * Shown while the server check and captcha are pending. It is dismissed by the task, the
     * timeout callback and the captcha listener.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the captcha result values plus the phone number, rebuilt on each successful captcha.
     */
    private Map<String, String> geetestParams;
    private String appStore;

    @Override
    protected int getLayoutId() {
        // Every view ID that the injector looks up must exist in this layout.
        return R.layout.activity_reg;
    }
    /**
     * Ticks once a second: it decrements the count, shows it, and at zero restores the button and
     * resets the count. Starting from 30, the first tick fires one second after the click and
     * shows 29. The thirtieth tick reaches 0 and re-enables the button. If the button field is
     * null, the text step is skipped and the runnable keeps rescheduling.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;

            if (mBtnSendCode != null) {
                mBtnSendCode.setText("重新获取验证码(" + countdownSeconds + ")");

                if (countdownSeconds == 0) {
                    handler.removeCallbacks(countdownRunnable);

                    mBtnSendCode.setText("发送验证码");
                    mBtnSendCode.setEnabled(true);
                    countdownSeconds = 60;
                    return;
                }
            }

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Created in a field initializer on the main thread, so the runnables it posts can touch
     * views. handleMessage adds nothing; the handler is used only for postDelayed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {

        // Starts the send-code flow: countdown, server check, then the captcha dialog that leads
        // to the actual code request.
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                phoneNumber = mEtUserPhone.getText().toString();

                // Only input exactly 11 characters long is accepted; empty input fails the same
                // way.
                if (phoneNumber.equals("") || phoneNumber.length() != 11) {
                    AppContext.showToast(PhoneRegActivity.this,
                            getString(R.string.plasecheckyounumiscorrect));

                } else {
                    // The button stays disabled until the countdown reaches zero, so no second
                    // request can start while one is counting.
                    mBtnSendCode.setEnabled(false);
                    mBtnSendCode.setTextColor(getResources().getColor(
                            R.color.white));
                    mBtnSendCode.setText("重新获取验证码(" + countdownSeconds + ")");
                    // handler is set to null in onDestroy, so a new one is built if needed before
                    // scheduling the first tick.
                    if (handler != null) {
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                            }
                        };
                        handler.postDelayed(countdownRunnable, 1000);
                    }

                    // A fresh task is created on every click because an AsyncTask instance can
                    // execute only once. The field is read later by the timeout and cancel
                    // callbacks.
                    serverCheckTask = new ServerCheckTask();
                    serverCheckTask.execute();

                    if (!PhoneRegActivity.this.isFinishing()) {

                        // The dialog is indeterminate and cancelable: pressing back cancels it and
                        // runs the listener below.
                        progressDialog = ProgressDialog.show(
                                PhoneRegActivity.this, null, "Loading", true,
                                true);

                        progressDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Only a running task needs stopping: the pending
                                        // ApiClient request is cancelled and the task is
                                        // interrupted.
                                        if (serverCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            Log.i("async task", "status running");
                                            apiClient.cancelRequest();
                                            serverCheckTask.cancel(true);
                                        } else {
                                            Log.i("async task", "No thing happen");
                                        }

                                    }
                                });
                    }
                }
            }
        });


        // Configured here, before any request can start, because the send-code listener above only
        // runs on a later click.
        apiClient.setTimeout(5000);
        apiClient.setApiCallback(new ApiClient.ApiCallback() {
            @Override
            public void onTimeout() {
                // Relies on a check task having been started by the send-code click. It stops the
                // task and the dialog before telling the user.
                serverCheckTask.cancel(true);

                progressDialog.dismiss();

                ToastUtil.show(PhoneRegActivity.this,
                        "连接超时");
            }

            @Override
            public void onSubmitFailed() {
                ToastUtil.show(PhoneRegActivity.this,
                        "提交失败");
            }
        });
    }

    @Override
    public void initData() {
        setToolbarTitle("用户注册");
    }

    //在合适的位置取消倒计时

    @Override
    @OnClick({R.id.btn_doReg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_doReg:
                // validateInput returns true when the input is rejected, so this branch runs only
                // for valid input.
                if (!validateInput()) {
                    phoneNumber = mEtUserPhone.getText().toString();
                    verifyCode = mEtCode.getText().toString();
                    password = mEtUserPassword.getText().toString();
                    secondPassword = mEtSecondPassword.getText().toString();

                    showProgress(R.string.loading);
                    appStore = DeviceUtil.getAppStore(context);

                    // The network call runs off the main thread. The success toast is posted back
                    // with runOnUiThread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                Map<String, String> requestParams = new HashMap<String, String>();
                                // Only the two passwords are URL-encoded before going to
                                // ApiClient; the phone number and code are sent as typed.
                                String pwd = URLEncoder.encode(password, "UTF-8");
                                String pwd2 = URLEncoder.encode(secondPassword, "UTF-8");

                                requestParams.put("user_login", phoneNumber);
                                requestParams.put("user_pass", pwd);
                                requestParams.put("user_pass2", pwd2);
                                requestParams.put("code", verifyCode);
                                requestParams.put("reg_platform", "android");
                                requestParams.put("app_store", appStore);

                                String json = apiClient.register(requestParams, "UTF-8");

                                hideProgress();


                                AppContext.logDebug("注册回调", json);

                                // An empty response skips all handling and shows nothing.
                                if (!json.equals("")) {

                                    JSONObject jsonObject = new JSONObject(json);
                                    // ret arrives as a string and is parsed; a non-numeric value
                                    // throws into the catch below.
                                    int ret = Integer.parseInt(jsonObject
                                            .getString("ret"));
                                    if (ret == 200) {
                                        JSONObject dataJsonObject = jsonObject
                                                .getJSONObject("data");
                                        String code = dataJsonObject.getString("code");

                                        // Code 700 closes every activity and opens the login
                                        // chooser. FLAG_ACTIVITY_NEW_TASK is required because the
                                        // start comes from the application context rather than an
                                        // activity.
                                        if (code.equals("700")) {
                                            ActivityStackManager
                                                    .getInstance()
                                                    .finishAll();
                                            Intent intent = new Intent(AppContext.getInstance(), LiveLoginSelectActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AppContext.getInstance()
                                                    .startActivity(intent);

                                        } else if (!code.equals("0")) {
                                            // Any code other than 0 and 700 is treated as an
                                            // error, and its msg is shown when it is not empty.
                                            String msg = dataJsonObject.get(
                                                    "msg").toString();

                                            if (!"".equals(msg)) {
                                                AppContext.showToast(msg);
                                            }
                                        } else {
                                            // The toast is posted to the main thread because this
                                            // code runs on the worker thread.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(
                                                            AppContext.getInstance(),
                                                            "注册成功",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });

                                            // data.info is parsed by Gson into the UserBean that
                                            // is then saved as the current user.
                                            String infoString = dataJsonObject
                                                    .get("info").toString();

                                            Gson gson = new Gson();
                                            UserBean user = gson.fromJson(
                                                    infoString, UserBean.class);

                                            //用于分析用户使用习惯和特点
                                            AnalyticsUtil.setUserId(String.valueOf(user.getId()));

                                            // Registration is complete, so the pending send-code
                                            // countdown tick is removed.
                                            handler.removeCallbacks(countdownRunnable);  //释放资源
                                            // The auth flag, VIP type and user are all stored
                                            // before onLoginSuccess is called with this activity.
                                            PrefsUtil.put(PhoneRegActivity.this, "auth", "0");

                                            PrefsUtil.put(
                                                    getApplicationContext(), "vip_type", user.getVip_type());

                                            AppContext.getInstance().saveUser(
                                                    user);
                                            UserManager.getInstance().onLoginSuccess(
                                                    PhoneRegActivity.this);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure in encoding, the request or parsing ends here with a
                                // generic failure toast.
                                e.printStackTrace();
                                AppContext.showToast("提交失败");
                            }
                        }
                    }).start();


                }
                break;

        }
    }

    /**
     * Opens the captcha dialog. On a successful result it sends the three captcha values and the
     * phone number to request the SMS code, then shows the server's answer. The progress dialog is
     * dismissed once the captcha is ready or closed, and cancelling the dialog does nothing extra.
     */
    public void showGeetestDialog(final Context context, String captchaId, String challenge, final boolean serviceOpen) {
        final GeetestDialog geetestDialog = new GeetestDialog(context, captchaId, challenge, serviceOpen);

        geetestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        geetestDialog.setGeetestListener(new GeetestDialog.GeetestListener() {

            @Override
            public void onReady(Boolean isSuccess) {

                progressDialog.dismiss();
            }

            @Override
            public void onError() {
                ToastUtil.show(PhoneRegActivity.this, "验证失败");
            }

            @Override
            public void onClosed() {
                //直接把弹出的dialog关啦就可以了
                progressDialog.dismiss();
            }

            @Override
            public void onResult(boolean status, String result) {

                AppContext.logDebug("验证码回调", result);

                if (status) {
                    //验证成功的回调
                    ToastUtil.show(PhoneRegActivity.this, "验证成功");

                    try {
                        JSONObject jsonObject = new JSONObject(result);


                        // The map is rebuilt each time, so values from an earlier captcha do not
                        // carry over.
                        geetestParams = new HashMap<String, String>();

                        String geetest_challenge = jsonObject
                                .getString("geetest_challenge");
                        String geetest_validate = jsonObject
                                .getString("geetest_validate");
                        String geetest_seccode = jsonObject
                                .getString("geetest_seccode");

                        geetestParams.put("geetest_challenge",
                                geetest_challenge);
                        geetestParams.put("geetest_validate",
                                geetest_validate);
                        geetestParams.put("geetest_seccode",
                                geetest_seccode);
                        geetestParams.put("mobile", phoneNumber);

                        // Sends the captcha proof with the phone number. The reply uses the same
                        // ret and data.code shape as registration.
                        String json = apiClient.sendVerifyCode(
                                geetestParams, "utf-8");

                        jsonObject = new JSONObject(json);
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");

                        AppContext.logDebug("验证码", json);


                        int ret = Integer
                                .parseInt(jsonObject
                                        .getString("ret"));

                        // With ret 200, a data.code of 0 means the code was sent and any other
                        // code carries an error msg. For any other ret, the top-level msg is
                        // shown.
                        if (ret == 200) {

                            String code = dataJsonObject.optString("code");

                            if (!"0".equals(code)) {
                                String msg = dataJsonObject.optString("msg");
                                //验证返回是错误
                                ToastUtil.show(PhoneRegActivity.this, msg);
                            } else {
                                ToastUtil.show(PhoneRegActivity.this, "验证码发送成功");
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.show(PhoneRegActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    //验证失败
                    ToastUtil.show(PhoneRegActivity.this, "验证失败，请重新验证");
                }
            }
        });
        geetestDialog.show();
    }

    /**
     * Returns true when the input must be rejected. It checks network, phone, code, password and
     * the repeated password in that order and stops at the first failure, which gets an error
     * message and focus. For example, with both phone and code empty, only the phone field is
     * marked.
     */
    private boolean validateInput() {
        boolean cancel = true;

        if (!NetworkUtil.isNetworkAvailable()) {
            AppContext.showToast(R.string.tip_no_internet);
        } else if (mEtUserPhone.length() == 0) {
            mEtUserPhone.setError("请输入手机号码/用户名");
            mEtUserPhone.requestFocus();
        } else if (mEtCode.length() == 0) {
            mEtCode.setError("请输入验证码");
            mEtCode.requestFocus();
        } else if (mEtUserPassword.length() == 0) {
            mEtUserPassword.setError("请输入密码");
            mEtUserPassword.requestFocus();
        } else if (!mEtSecondPassword.getText().toString()
                .equals(mEtUserPassword.getText().toString())) {

            // A mismatched repeat is cleared so the user must retype it.
            mEtSecondPassword.setText("");
            mEtSecondPassword.setError("密码不一致，请重新输入");
            mEtSecondPassword.requestFocus();
        } else {
            cancel = false;
        }

        return cancel;
    }

    /**
     * The most recently started check task; it stays null until the send-code button is first
     * used.
     */
    private ServerCheckTask serverCheckTask;

    /**
     * Runs ApiClient.checkServer in the background. Back on the main thread, it opens the captcha
     * if the server answered and the service is open; otherwise it dismisses the progress dialog
     * and shows a reason.
     */
    class ServerCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            return checkServerStatus(params);
        }

        protected Boolean checkServerStatus(Void... params) {
            return apiClient.checkServer();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            onServerChecked(result);
        }

        protected void onServerChecked(Boolean result) {
            // result is unboxed here. A failed check and a closed service both end the flow with a
            // toast.
            if (result.booleanValue()) {
                //是否开启极验服务
                if (apiClient.isServiceOpen()) {
                    showGeetestDialog(context, apiClient.getCaptchaId(),
                            apiClient.getChallenge(), apiClient.isServiceOpen());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(PhoneRegActivity.this, "服务关闭");
                }
            } else {
                progressDialog.dismiss();
                ToastUtil.show(PhoneRegActivity.this, "数据获取失败");
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible span is recorded as a
        // pair.
        AnalyticsUtil.onPageStart("手机登录");
        AnalyticsUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("手机登录");
        AnalyticsUtil.onPause(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending ticks stops the countdown from touching views after destroy. Setting
        // handler to null makes a later send-code click build a new one.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }
    }

}
