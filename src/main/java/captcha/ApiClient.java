/*
 * Talks to three addresses given at construction. The check address returns JSON that sets
 * serviceOpen, captchaId and challenge; the send-code and submit addresses each take a form built
 * from a map. Every request goes through the blocking execute helper, which builds a client with
 * the current timeout and keeps the running call so cancelRequest can abort it. checkServer and
 * register block their caller, while sendVerifyCode runs its request on a worker thread and waits
 * at most the timeout. A timeout in checkServer or a failure in register is reported to the
 * ApiCallback on a new thread.
 */
package captcha;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Captcha check, SMS code and account form requests; the answers are returned raw.
 */
public class ApiClient {

    public interface ApiCallback {
        void onTimeout();

        void onSubmitFailed();
    }

    private static final OkHttpClient baseClient = new OkHttpClient();

    private final String checkUrl;
    private final String sendCodeUrl;
    private final String submitUrl;
    /**
     * In milliseconds. It sets both the connect and read timeouts in execute and how long
     * sendVerifyCode waits, so set it before starting a request.
     */
    private int timeout = 5000;
    private ApiCallback apiCallback;
    /**
     * Volatile so that cancelRequest on another thread sees the call that execute started most
     * recently.
     */
    private volatile Call call;

    private boolean serviceOpen;
    private String captchaId;
    private String challenge;

    public ApiClient(String checkUrl, String sendCodeUrl, String submitUrl) {
        this.checkUrl = checkUrl;
        this.sendCodeUrl = sendCodeUrl;
        this.submitUrl = submitUrl;
    }

    public void setTimeout(int ms) {
        this.timeout = ms;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    public boolean isServiceOpen() {
        return serviceOpen;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getChallenge() {
        return challenge;
    }

    public void cancelRequest() {
        // Read once into a local so a concurrent execute cannot replace the call between the null
        // check and cancel. Only the latest call is cancelled.
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Fetches success, gt and challenge from the check address; false when there is no answer.
     */
    public boolean checkServer() {
        try {
            JSONObject json = new JSONObject(execute(new Request.Builder().url(checkUrl).build()));
            // Any success value other than 1 marks the service closed, but gt and challenge are
            // still read. A missing key throws and returns false without notifying the callback.
            serviceOpen = json.getInt("success") == 1;
            captchaId = json.getString("gt");
            challenge = json.getString("challenge");
            return true;
        } catch (SocketTimeoutException e) {
            notifyCallback(true);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts the captcha result and the mobile; may be called on the main thread, so the request runs
     * on its own thread and is waited for at most the timeout. "" when there is no answer.
     */
    public String sendVerifyCode(Map<String, String> params, String charset) {
        final Request request;
        try {
            request = formRequest(sendCodeUrl, params, charset);
        } catch (IOException e) {
            return "";
        }
        // A one-element array lets the worker thread hand back its result. It stays "" if the
        // request fails or is still running when the wait ends.
        final String[] answer = {""};
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer[0] = execute(request);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
        try {
            // join returns after timeout ms even while the worker is still busy. That request
            // keeps running, and any answer it gets afterwards is never returned.
            worker.join(timeout);
        } catch (InterruptedException e) {
            return "";
        }
        return answer[0];
    }

    /**
     * Posts the account form; the raw answer, or "" (and onSubmitFailed) when there is none.
     */
    public String register(Map<String, String> params, String charset) {
        try {
            return execute(formRequest(submitUrl, params, charset));
        } catch (IOException e) {
            notifyCallback(false);
            return "";
        }
    }

    private Request formRequest(String url, Map<String, String> params, String charset) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined as key=value with '&' in the map's iteration order, e.g. an ordered map
        // {mobile=1, code=2} becomes mobile=1&code=2.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The charset both names the content type and encodes the bytes. An unknown charset throws
        // an IOException, which both callers turn into an empty answer.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=" + charset),
                form.toString().getBytes(charset));
        return new Request.Builder().url(url).post(body).build();
    }

    private String execute(Request request) throws IOException {
        // A new client is derived for each request so that a changed timeout takes effect.
        // newBuilder keeps the base client's connection pool.
        OkHttpClient client = baseClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        call = client.newCall(request);
        Response response = call.execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }

    // the callbacks prepare a Looper of their own, so they run on a new thread
    private void notifyCallback(final boolean timedOut) {
        final ApiCallback callback = apiCallback;
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (timedOut) {
                    callback.onTimeout();
                } else {
                    callback.onSubmitFailed();
                }
            }
        }).start();
    }
}
