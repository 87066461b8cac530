/*
 * Shows a paged two-column grid of entries from ApiClient.getLuckList, with pull-to-refresh at the
 * top and load-more at the bottom. onResume and a top refresh request page 1. A bottom load
 * advances pageIndex and sets loadingMore. Every request reports to the one shared dataCallback.
 * It parses page_data into luckList, replacing the list unless loadingMore is set, then either
 * builds a new adapter or notifies the existing one. Tapping an entry opens LuckListActivity with
 * that entry's room_id.
 */
package com.lorlania.zdw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.ResponseParser;
import api.ApiClient;

import listener.LoadMoreListener;

import butterknife.ButterKnife;
import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.HomeAdapter;
import com.lorlania.zdw.base.BaseFragment;
import com.lorlania.zdw.bean.LuckListBean;
import com.lorlania.zdw.ui.LuckListActivity;
import com.lorlania.zdw.widget.CustomGridLayoutManager;
import com.lorlania.zdw.widget.music.SpaceItemDecoration;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckListFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    @InjectView(R.id.rl_luck_list)
    RecyclerView mRecyclerView;
    @InjectView(R.id.mSwipeRefreshLayout_pull)
    SwipyRefreshLayout mSwipeRefreshLayout;

    /**
     * Pages are counted from 1, and each request asks for 16 entries.
     */
    private int pageIndex = 1;
    private int pageSize = 16;
    private String searchKey;


    /**
     * The adapter is given this same list object, so entries added or cleared here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<LuckListBean> luckList = new ArrayList<>();
    private HomeAdapter adapter;
    /**
     * Decides whether a response is appended to luckList (true) or replaces it (false).
     */
    private boolean loadingMore = false;

    private boolean autoRefresh = true;

    /**
     * These are constant variables, which is what lets them serve as switch case labels in
     * loadByAction.
     */
    private final int directionTop = 1;
    private final int directionBottom = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_luck_list, null);
        // Injection has to happen before initView, which uses mRecyclerView and
        // mSwipeRefreshLayout right away.
        ButterKnife.inject(this, root);
        initView(root);
        initData();
        return root;
    }

    @Override
    public void initView(View root) {
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 4));
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        // Back on the screen the list starts again at page 1. With loadingMore false, the
        // response replaces the list.
        pageIndex = 1;
        ApiClient.getLuckList(pageIndex, pageSize, searchKey, dataCallback);
        super.onResume();
    }

    /**
     * Handles all list requests, both first page and load-more; the id argument is not used.
     */
    StringCallback dataCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            parseResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            AppContext.showToast(getActivity(), "网络连接失败");
            // a failed load-more gives its page back
            if (loadingMore) {
                pageIndex--;
                loadingMore = false;
            }
        }

        public void parseResponse(String response, int id) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // When the parser returns null, nothing below runs, and loadingMore keeps its current
            // value.
            String res = ResponseParser.parse(response);
            AppContext.logDebug("揭晓房间", response);
            if (res != null) {
                AppContext.logDebug("揭晓房间res", res);
                try {
                    JSONObject object = new JSONObject(res);
                    JSONArray luckListJsonArray = object.getJSONArray("page_data");
                    AppContext.logDebug("揭晓房间luckListJsonArray", luckListJsonArray.toString());
                    // An empty page leaves luckList as it was and only shows a toast; the adapter
                    // step below still runs.
                    if (luckListJsonArray.length() > 0) {
                        if (!loadingMore) {
                            luckList.clear();
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < luckListJsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped by Gson
                            // onto a LuckListBean.
                            luckList.add(gson.fromJson(luckListJsonArray.getString(i), LuckListBean.class));
                        }
                    } else {
                        AppContext.showToast(getActivity(), "没有更多数据");
                    }
                    // On page 1 a new adapter is built around luckList. On page 2 and after, the
                    // existing adapter is only notified, which keeps the scroll position.
                    if (!loadingMore) {
                        initAdapter();
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared after a parsed response, and on a network error.
                    loadingMore = false;

                } catch (JSONException e) {
                    // A response without a page_data array ends here, so luckList and loadingMore
                    // stay unchanged.
                    e.printStackTrace();
                }
            }
        }


    };

    /**
     * 初始化房间列表Adapter
     */
    private void initAdapter() {
        // Reaching the end of the grid calls back into loadByAction with directionBottom.
        adapter = new HomeAdapter(getActivity(), luckList, new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadByAction(directionBottom);
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes luckList directly, since it is the list the adapter
                // displays.
                Intent intent = new Intent(getActivity(), LuckListActivity.class).putExtra("room_id", luckList.get(position).getRoom_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
    }

    private void loadByAction(int direction) {
        switch (direction) {
            case directionTop:
                // The grid is emptied at once, before page 1 arrives, and the list is refilled
                // when dataCallback handles the response.
                luckList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                ApiClient.getLuckList(pageIndex, pageSize, searchKey, dataCallback);
                break;
            case directionBottom:
                // The page number moves forward before the request. An empty response does not
                // move it back; a failed one does.
                pageIndex += 1;
                loadingMore = true;
                ApiClient.getLuckList(pageIndex, pageSize, searchKey, dataCallback);
                break;
        }
    }

    @Override
    public void onRefresh(int direction) {
        loadByAction(directionTop);
        ToastUtil.show(getActivity(), "已经是最新数据");
    }

    @Override
    public void onLoadMore(int direction) {
        loadByAction(directionBottom);
    }
}
