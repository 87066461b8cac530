/*
 * Shows the user's system messages in a vertical list and marks one as read when it is tapped.
 * Each onResume reloads the stored user and requests page pageIndex of the message list.
 * messageCallback turns the page_data array into SystemMessageBean objects, and setupAdapter
 * attaches a fresh adapter over them. A tap opens the message URL, if it has one, after filling in
 * the user's id and token, then sends the read request through markAsRead and hides that item's
 * red dot.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import api.ApiClient;

import butterknife.InjectView;

import util.Navigator;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.SystemMessageAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.SystemMessageBean;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ResponseParser;

public class ActivitySystemMessage extends ToolBarBaseActivity {
    //System message recycler view : mRecyclerView
    @InjectView(R.id.rv_system_message)
    RecyclerView mRecyclerView;

    //user info
    private UserBean currentUser;

    //current page index
    private int pageIndex = 1;

    /**
     * A new instance replaces this one on every successful non-empty load, built over the same
     * messages list that the click handler reads by position.
     */
    private SystemMessageAdapter adapter;
    private ArrayList<SystemMessageBean> messages = new ArrayList<SystemMessageBean>();

    /**
     * 网络请求的返回
     */
    StringCallback messageCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast(ActivitySystemMessage.this, "网络连接错误");
        }

        @Override
        public void onResponse(String response, int id) {
            parseMessages(response, id);
        }
        public void parseMessages(String response,int id){
            String all_data = ResponseParser.parse(response);
            // A null result from ResponseParser.parse skips the update without a toast; only
            // transport failures reach onError.
            if (all_data!=null) {
                try {
                    JSONArray messageArray = new JSONObject(all_data).getJSONArray("page_data");
                    int length = messageArray.length();
                    // An empty page_data leaves the previous messages and adapter on screen,
                    // because the list is cleared only when new items arrive.
                    if (length > 0) {
                        messages.clear();
                        Gson gson = new Gson();
                        for (int j = 0; j < length; j++) {
                            SystemMessageBean message = gson.fromJson(messageArray.getString(j), SystemMessageBean.class);
                            messages.add(message);
                        }
                        setupAdapter();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 设置Toolbar标题
     */
    @Override
    public void initData() {
        setToolbarTitle("系统消息");

    }
    public void setupAdapter() {
        adapter = new SystemMessageAdapter(this,messages);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SystemMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ImageView message_redpoint) {
                SystemMessageBean message = messages.get(position);
                String url_str = message.getUrl();
                if(url_str!=null && !url_str.isEmpty()){
                    // Placeholders are filled from AppContext, not from currentUser, and replace
                    // replaces every occurrence; for example, with user id 42, "a.html?uid={$uid}"
                    // becomes "a.html?uid=42".
                    if(url_str.contains("{$uid}")){
                        url_str = url_str.replace("{$uid}","" +AppContext.getInstance().getUserId());
                    }
                    if(url_str.contains("{$token}")){
                        url_str = url_str.replace("{$token}","" +AppContext.getInstance().getToken());
                    }
                    Navigator.openWebPage(ActivitySystemMessage.this,url_str,message.getTitle());
                }
                //标记已读
                selectedMessageId = messages.get(position).getId();
                // markAsRead reads selectedMessageId, so the field must be set before the call.
                // The read request is sent whether or not the message had a URL, and the red dot
                // is hidden at once without waiting for the server.
                markAsRead();
                message_redpoint.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    private String selectedMessageId;
    /**
     * Uses currentUser, which is loaded in onResume, so it can only work once the activity has
     * resumed.
     */
    public void markAsRead(){
        ApiClient.markMessageRead(currentUser.getId(),
              currentUser.getToken(), selectedMessageId, readCallback);
    }
    /**
     * Failures of the read request are ignored and a success is only logged, so the list is not
     * refreshed after marking.
     */
    StringCallback readCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            logReadResult(response,id);
        }
        public void logReadResult(String response ,int id ){
            AppContext.logDebug("读取消息",response);
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Because the load runs in onResume, returning from the web page refetches the list and
        // rebuilds the adapter.
        currentUser = AppContext.getInstance().loadUser();

        ApiClient.getMessageList(String.valueOf(currentUser.getId()),
                currentUser.getToken(), String.valueOf(pageIndex), messageCallback);

    }
}
