/*
 * Shows the contribution ranking for the user whose id arrives as the int extra uid. initView
 * attaches an adapter over rankingList. initData sets the title and requests the ranking. The
 * callback then replaces the list contents with one RankingListBean per JSON array element and
 * refreshes the adapter. Back is enabled, so the up arrow closes the screen.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import api.ApiClient;
import api.ResponseParser;

import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.ContributionAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.RankingListBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 贡献榜页面
 */
public class ContributionListActivity extends ToolBarBaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * This is the same instance handed to the adapter in initView. It is only cleared and
     * refilled, never reassigned.
     */
    private List<RankingListBean> rankingList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_list;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_contribution_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new ContributionAdapter(this, rankingList));
    }

    @Override
    public void initData() {
        setToolbarTitle("贡献榜");
        // A missing uid extra falls back to 0, which is still sent as the request parameter.
        ApiClient.getContributionRank(getIntent().getIntExtra("uid", 0), new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                String res = ResponseParser.parse(response);
                // A null result from ResponseParser.parse leaves the current list and view
                // unchanged.
                if (res != null) {
                    try {
                        JSONArray array = new JSONArray(res);
                        Gson gson = new Gson();
                        // Clearing runs only after the whole array has parsed, so malformed array
                        // text keeps the old rows.
                        rankingList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            rankingList.add(gson.fromJson(array.getString(i), RankingListBean.class));
                        }
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Required because the base class declares View.OnClickListener; this screen registers no
     * click targets.
     */
    @Override
    public void onClick(View v) {
    }
}
