// Stand-in for the okhttputils callback type com.zhy.http.okhttp.callback.StringCallback:
// only the two methods the app overrides. api.ApiClient calls them on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
