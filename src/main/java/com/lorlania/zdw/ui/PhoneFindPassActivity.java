/*
 * Resets an account password through an SMS code that is guarded by a captcha. The send-code
 * button checks for an 11-character phone number, disables itself and starts a one-second
 * countdown on handler. It then runs VerifyTask, which checks the captcha server off the UI
 * thread, and showGeetest opens the captcha dialog. A passed captcha sends its three tokens plus
 * the phone number through api.sendVerifyCode. The reset button runs validateInput, then posts the
 * phone, URL-encoded passwords and code to api.register on a worker thread, and on success saves
 * the returned user and logs in.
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

import util.UserManager;
import util.ToastUtil;
import util.PrefsUtil;
import util.NetworkUtil;

import com.lorlania.zdw.ActivityStackManager;
import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import analytics.AnalyticsUtil;

import api.ResponseParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PhoneFindPassActivity extends ToolBarBaseActivity {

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
     * Seconds left before the send-code button re-enables; countdownRunnable decrements it and
     * puts it back to 60 when it reaches 0.
     */
    private int countdown = 60;

    /**
     * Read when send-code is tapped and read again on reset; the captcha result sends this value
     * as "mobile".
     */
    private String phone = "";

    private String verifyCode = "";

    private String password = "";

    private String secondPassword = "";

    /**
     * Rebuilt on each passed captcha, holding the three captcha tokens and the phone.
     */
    private Map<String,String> geetestParams;

    /**
     * Three URLs, each built by appending a service query to the api_url string resource; only the
     * second adds "index.php". The field is set during construction, so AppContext must already
     * exist.
     */
    private ApiClient api = new ApiClient(AppContext.getInstance().getString(R.string.api_url) + "?service=Public.getVerifyCode"
            , AppContext.getInstance().getString(R.string.api_url) + "index.php?service=User.getCode"
            , AppContext.getInstance().getString(R.string.api_url) + "?service=user.userFindPass");
    /**
     * Replaced on every send tap; the cancel listener and onTimeout act on the latest one.
     */
    private VerifyTask verifyTask;
    /**
     * Shown on a send tap; dismissed by timeout, captcha onReady or captcha onClosed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pass;
    }

    @Override
    public void initView() {
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//弹出验证码
                phone = mEtUserPhone.getText().toString();
                // Length 11 alone decides, so a 10-digit entry such as "1380013800" only gets the
                // check-number toast.
                if (!phone.equals("") && phone.length() == 11) {
                    mBtnSendCode.setEnabled(false);
                    mBtnSendCode.setTextColor(getResources().getColor(R.color.white));
                    // Shows "(60)" at first; the first tick, 1000 ms later, shows 59.
                    mBtnSendCode.setText("重新获取验证码("+countdown+")");

                    // handler is nulled only in onDestroy; recreating it lets the countdown still
                    // be posted.
                    if (handler != null){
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


                    // A fresh task is needed on each tap because an AsyncTask instance can execute
                    // only once.
                    verifyTask = new VerifyTask();
                    verifyTask.execute();
                    if(!isFinishing()) {
                        // The final true makes the dialog cancelable, so pressing back runs the
                        // cancel listener below.
                        progressDialog = ProgressDialog.show(PhoneFindPassActivity.this, null, "Loading", true, true);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Only a running task is aborted, both its HTTP request and the
                                // task itself; a finished task is left alone.
                                if (verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    Log.i("async task", "status running");
                                    api.cancelRequest();// 终止正在运行的线程
                                    verifyTask.cancel(true);
                                } else {
                                    Log.i("async task", "No thing happen");
                                }
                            }
                        });
                    }
                } else {
                    AppContext.showToast(PhoneFindPassActivity.this,getString(R.string.plasecheckyounumiscorrect));
                }
            }
        });

        // Requests get 5000 ms; on expiry onTimeout cancels the check and closes the loading
        // dialog.
        api.setTimeout(5000);
        api.setApiCallback(new ApiClient.ApiCallback(){
            @Override
            public void onTimeout() {
                // Registered once here, so it relies on a send tap having already set verifyTask
                // and progressDialog.
                verifyTask.cancel(true);
                progressDialog.dismiss();
                ToastUtil.show(PhoneFindPassActivity.this, "连接超时");
            }

            @Override
            public void onSubmitFailed() {
                ToastUtil.show(PhoneFindPassActivity.this, "提交失败");
            }
        });
    }

    public void showGeetest (Context context, String captchaId, String challenge, boolean serviceOpen){
        // captchaId, challenge and serviceOpen come from the server check that VerifyTask ran.
        GeetestDialog geetestDialog = new GeetestDialog(context, captchaId, challenge, serviceOpen);
        geetestDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                ToastUtil.show(PhoneFindPassActivity.this, "user close the geetest");
            }
        });
        geetestDialog.setGeetestListener(new GeetestDialog.GeetestListener(){
            @Override
            public void onResult(boolean success, String result){
                AppContext.logDebug("验证码回调",result);
                if (success){
                    ToastUtil.show(PhoneFindPassActivity.this,"验证成功");
                    try {
                        // A passed captcha yields JSON with geetest_challenge, geetest_validate
                        // and geetest_seccode; getString throws if any is missing.
                        JSONObject json = new JSONObject(result);
                        //设置参数
                        geetestParams = new HashMap<String, String>();
                        String geetest_challenge=json.getString("geetest_challenge");
                        String geetest_validate=json.getString("geetest_validate");
                        String geetest_seccode=json.getString("geetest_seccode");
                        geetestParams.put("geetest_challenge", geetest_challenge);
                        geetestParams.put("geetest_validate", geetest_validate);
                        geetestParams.put("geetest_seccode", geetest_seccode);
                        geetestParams.put("mobile", phone);
                        // The code request runs synchronously inside this callback and returns the
                        // response body as a string.
                        String apiResult = api.sendVerifyCode(geetestParams, "utf-8");
                        JSONObject obj=new JSONObject(apiResult);
                        JSONObject data = obj.optJSONObject("data");

                        AppContext.logDebug("验证码", apiResult);

                        // A non-numeric "ret" throws NumberFormatException, which the catch below
                        // absorbs.
                        int ret = Integer.parseInt(obj.getString("ret"));
                        // ret 200 with data.code "0" means sent; another code shows data.msg; any
                        // other ret shows the top-level msg.
                        if(ret == 200){
                         if("0".equals((data.optString("code")))){
                            ToastUtil.show(PhoneFindPassActivity.this, "验证码发送成功");
                         }else{
                             ToastUtil.show(PhoneFindPassActivity.this,data.optString("msg"));
                         }

                        }else{
                            ToastUtil.show(PhoneFindPassActivity.this,obj.optString("msg"));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    ToastUtil.show(PhoneFindPassActivity.this,"验证失败，请重新验证");
                }

            }
            @Override
            public void onError(){
                ToastUtil.show(PhoneFindPassActivity.this,"验证失败");
            }
            @Override
            public void onReady(Boolean success){
                // Closes the loading dialog opened on the send tap, whether or not the captcha
                // loaded.
                progressDialog.dismiss();
                if(success){
                    ToastUtil.show(PhoneFindPassActivity.this,"geetest finish load");
                }else{
                    ToastUtil.show(PhoneFindPassActivity.this, "there's a network jam");
                }
            }
            @Override
            public void onClosed(){
                progressDialog.dismiss();
            }

        });
        geetestDialog.show();
    }


    /**
     * Network failures give a generic error toast; bodies go to handleSendCodeResponse.
     */
    private final StringCallback sendCodeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            handleSendCodeResponse(response, id);
        }
    };

    /**
     * Same as sendCodeCallback, but bodies go to handleFindPassResponse.
     */
    private final StringCallback findPassCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            handleFindPassResponse(response, id);
        }
    };


    /**
     * Same phone check and countdown start as the send-code listener, but assumes handler is
     * non-null and shows "code sent" without sending a request.
     */
    private void sendVerifyCode() {
        phone = mEtUserPhone.getText().toString();
        if (!phone.equals("") && phone.length() == 11) {
            AppContext.showToast(PhoneFindPassActivity.this,getString(R.string.codehasbeensend));
            mBtnSendCode.setEnabled(false);
            mBtnSendCode.setTextColor(getResources().getColor(R.color.white));
            mBtnSendCode.setText("重新获取验证码("+countdown+")");
            handler.postDelayed(countdownRunnable, 1000);
        } else {
            AppContext.showToast(PhoneFindPassActivity.this,getString(R.string.plasecheckyounumiscorrect));
        }
    }

    private void handleSendCodeResponse(String response, int id) {
        String jsonData = ResponseParser.parse(response);
        // The success toast appears only when ResponseParser.parse returns a non-null payload.
        if (jsonData != null) {
            AppContext.showToast("发送验证码成功");
        }
    }

    private void handleFindPassResponse(String response, int id) {
        // Hidden first so the progress indicator closes on both outcomes.
        hideProgress();

        String jsonData = ResponseParser.parse(response);
        if (jsonData != null) {
            UserBean user = new Gson().fromJson(jsonData, UserBean.class);
            AnalyticsUtil.setUserId(String.valueOf(user.getId()));
            // The countdown is stopped before login so it no longer touches this screen.
            handler.removeCallbacks(countdownRunnable);
            AppContext.getInstance().saveUser(user);
            UserManager.getInstance().onLoginSuccess(this);
        }
    }

    @Override
    public void initData() {
        setToolbarTitle("找回密码");
    }

    @Override
    @OnClick(R.id.btn_doResetPassword)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_doResetPassword:
                // validateInput returns true when a check fails, so true aborts the reset.
                if (validateInput()) return;
                phone = mEtUserPhone.getText().toString();
                verifyCode = mEtCode.getText().toString();
                password = mEtUserPassword.getText().toString();
                secondPassword = mEtSecondPassword.getText().toString();
                // 进行网络请求
                showProgress(R.string.loading);
                // api.register returns the response body directly, so it runs here, off the UI
                // thread.
                new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideProgress();
                        Map<String,String> requestParams = new HashMap<String, String>();
                        // URLEncoder turns "a b&c" into "a+b%26c"; the phone and code are sent
                        // unencoded.
                        String encodedPassword = URLEncoder.encode(password, "UTF-8");
                        String encodedSecondPassword = URLEncoder.encode(secondPassword,"UTF-8");
                        requestParams.put("user_login",phone);
                        requestParams.put("user_pass",encodedPassword);
                        requestParams.put("user_pass2",encodedSecondPassword);
                        requestParams.put("code",verifyCode);
                        String result=api.register(requestParams,"UTF-8");// 重置密码接口
                        AppContext.logDebug("重置密码", result);
                        // An empty response skips all handling without any message.
                        if(!result.equals("")){
                            JSONObject obj=new JSONObject(result);
                            int ret = Integer.parseInt(obj.getString("ret"));
                            if (ret == 200){
                                JSONObject data = obj.getJSONObject("data");
                                String code = data.getString("code");
                                // Code "700" closes every activity tracked by the stack manager,
                                // then opens the login selection screen.
                                if (code.equals("700")) {
                                    ActivityStackManager.getInstance().finishAll();
                                    Intent intent = new Intent(AppContext.getInstance(), LiveLoginSelectActivity.class);
                                    // NEW_TASK is required because the start comes from the
                                    // application context, not an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContext.getInstance().startActivity(intent);

                                } else if(!(code.equals("0"))){
                                    // Any code other than "0" and "700" shows data.msg, unless it
                                    // is empty.
                                    String msg = data.get("msg").toString();
                                    if(!msg.equals("")){
                                        AppContext.showToast(msg);
                                    }

                                } else {
                                    // This thread is not the UI thread, so the toast is posted
                                    // through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppContext.getInstance(), "重置成功", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    // data.info holds the user JSON; its id goes to analytics and
                                    // vip_type to preferences before the user is saved and logged
                                    // in.
                                    UserBean user = new Gson().fromJson(data.get("info").toString(), UserBean.class);
                                    AnalyticsUtil.setUserId(String.valueOf(user.getId()));
                                    handler.removeCallbacks(countdownRunnable);
                                    PrefsUtil.put(getApplicationContext(), "vip_type", user.getVip_type());
                                    AppContext.getInstance().saveUser(user);
                                    UserManager.getInstance().onLoginSuccess(PhoneFindPassActivity.this);
                                }
                            }else{
                                AppContext.showToast(obj.getString("msg"));
                            }
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        AppContext.showToast("提交失败");
                    }
                }
            }).start();
                break;
            default:

        }
    }

    /**
     * Checks in this order and stops at the first failure: network, phone, code, password, then
     * matching confirmation. Each field failure sets an error and moves focus there. An empty
     * confirmation with a filled password counts as a mismatch.
     */
    private boolean validateInput() {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppContext.showToast(R.string.tip_no_internet);
            return true;
        } else if (mEtUserPhone.length() == 0) {
            mEtUserPhone.setError("请输入手机号码/用户名");
            mEtUserPhone.requestFocus();
            return true;
        } else if (mEtCode.length() == 0) {
            mEtCode.setError("请输入验证码");
            mEtCode.requestFocus();
            return true;
        } else if (mEtUserPassword.length() == 0) {
            mEtUserPassword.setError("请输入密码");
            mEtUserPassword.requestFocus();
            return true;
        }else if (!mEtSecondPassword.getText().toString().equals(mEtUserPassword.getText().toString())) {
            // Only the confirmation is cleared, so the user retypes just that field.
            mEtSecondPassword.setText("");
            mEtSecondPassword.setError("密码不一致，请重新输入");
            mEtSecondPassword.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * checkServer runs in the background; onPostExecute runs on the UI thread, where the dialog
     * can be shown.
     */
    class VerifyTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return api.checkServer();
        }

        @Override
        protected void onPostExecute(Boolean serverReached) {
            if(serverReached){
                if (api.isServiceOpen()) {
                    // The captcha dialog opens only when the server was reached and reports its
                    // service open.
                    showGeetest(PhoneFindPassActivity.this, api.getCaptchaId(), api.getChallenge(), api.isServiceOpen());
                } else {
                    ToastUtil.show(PhoneFindPassActivity.this, "服务关闭");
                }
            }else{
                ToastUtil.show(PhoneFindPassActivity.this, "数据获取失败");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both hooks use the same page label, so each visit is timed from resume to pause.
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
    public void onDestroy(){
        super.onDestroy();
        // Pending ticks are removed and handler nulled; a later send tap recreates it.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Created during construction on the main thread, so posted runnables run there; handleMessage
     * adds no behaviour of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each run subtracts one and reposts itself 1000 ms later. At 0 it restores "send code",
     * re-enables the button, resets to 60 and returns without reposting. From 60, the 60th tick
     * reaches 0.
     */
    private Runnable countdownRunnable = new Runnable() {

        public void run() {
            countdown--;
            if (mBtnSendCode != null){
                mBtnSendCode.setText("重新获取验证码("+countdown+")");
                if (countdown == 0) {
                    handler.removeCallbacks(countdownRunnable);
                    mBtnSendCode.setText("发送验证码");
                    mBtnSendCode.setEnabled(true);
                    countdown = 60;
                    return;
                }
            }

            handler.postDelayed(this, 1000);
        }
    };
}
