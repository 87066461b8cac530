/*
 * Shows a two-column grid of luck-list items, loaded page by page from ApiClient.getLuckList.
 * onResume and pull-down request page 1, while pull-up and the adapter's load-more callback go
 * through fetchPage with loadingMore set. Every reply reaches the one responseCallback, which
 * parses page_data into luckList, replacing it unless loadingMore is set, then rebuilds or
 * notifies the adapter. The isLoading flag makes the list swallow touches until a reply parses.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import api.ApiClient;

import api.ResponseParser;

import listener.LoadMoreListener;

import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.HomeAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.LuckListBean;
import com.lorlania.zdw.widget.music.SpaceItemDecoration;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckListFragmentActivity extends ToolBarBaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {

	@InjectView(R.id.rl_luck_list_fragment)
	RecyclerView mRecyclerView;

	@InjectView(R.id.mSwipeRefreshLayout_pull)
	SwipyRefreshLayout mSwipeRefreshLayout;

	/**
	 * Current page, starting at 1; refresh and onResume reset it, and load-more raises it before
	 * the request.
	 */
	private int pageNumber = 1;

	private String listType;

	private int pageSize = 16;

	private HomeAdapter adapter;

	private ArrayList<LuckListBean> luckList = new ArrayList<LuckListBean>();

	/**
	 * Set only by a load-more request; tells the callback to append rather than replace, and is
	 * cleared when that request finishes.
	 */
	private boolean loadingMore = false;
	
	/**
	 * Starts true so the list swallows touches until the first reply parses.
	 */
	private boolean isLoading = true;

	private final int refreshMode = 1;
	private final int loadMoreMode = 2;

	StringCallback responseCallback = new StringCallback() {

		@Override
		public void onResponse(String response, int id) {
			handleResponse(response, id);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
			AppContext.showToast(LuckListFragmentActivity.this, "网络连接失败");
			// a failed load-more gives its page back
			if (loadingMore) {
				pageNumber--;
				loadingMore = false;
			}
		}

		public void handleResponse(String response, int id) {
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);

			// When parse returns null, the list, adapter and both flags stay as they were; only
			// the spinner stops.
			String res = ResponseParser.parse(response);

			AppContext.logDebug("揭晓房间", response);
			if (res != null) {
				AppContext.logDebug("揭晓房间res", res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray luckListJsonArray = jsonObject
							.getJSONArray("page_data");
					AppContext.logDebug("揭晓房间luckListJsonArray",
							luckListJsonArray.toString());
					if (luckListJsonArray.length() > 0) {
						// For example, an onResume reply with 16 items replaces whatever was
						// shown, while a load-more reply adds its 16 after the existing rows.
						if (loadingMore == false) {
							isLoading = true;
							luckList.clear();
						}
						Gson gson = new Gson();
						for (int i = 0; i < luckListJsonArray.length(); i++) {
							luckList.add(gson.fromJson(
									luckListJsonArray.getString(i),
									LuckListBean.class));

						}

					} else {
						AppContext.showToast(
								LuckListFragmentActivity.this, "没有更多数据");
					}
					// A fresh response rebuilds the adapter, while an appended page only notifies
					// the existing one, if an earlier fresh response has created it.
					if (!loadingMore || adapter == null) {
						setupAdapter();

					} else {
						adapter.notifyDataSetChanged();
					}
					// Both flags are reset after a response parses; a JSON failure lets touches
					// through again.
					isLoading = false;
					loadingMore = false;
				} catch (JSONException e) {
					e.printStackTrace();
					isLoading = false;
				}

			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_luck_list;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		mRecyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 2));
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(
				LuckListFragmentActivity.this, 4));

		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.global));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		// Block touches on the list while a load is in progress
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override

            public boolean onTouch(View v, MotionEvent event) {

            	// Returning true marks the event consumed, so the RecyclerView's own touch
            	// handling never runs while isLoading is set.
            	return isLoading;

            }

        });

	}

	/**
	 * Builds a new HomeAdapter over luckList each time it runs; its load-more callback requests
	 * the next page, and item clicks read luckList at the clicked position, so adapter positions
	 * must follow the list's order.
	 */
	private void setupAdapter() {
		adapter = new HomeAdapter(LuckListFragmentActivity.this, luckList,
				new LoadMoreListener() {

					@Override
					public void onLoadMore() {
						fetchPage(loadMoreMode);

					}
				});
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(LuckListFragmentActivity.this, LuckListActivity.class).putExtra("room_id", luckList.get(position).getRoom_id());
				startActivity(intent);
			}
		});

	}

	private void fetchPage(int mode) {
		switch (mode) {
		case refreshMode:
			// Clearing and notifying first removes the old rows at once, before the page-1 reply
			// arrives.
			luckList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageNumber = 1;
			ApiClient.getLuckList(pageNumber,
					pageSize, listType, responseCallback);
			break;

		case loadMoreMode:
			// The page advances before the request, e.g. after pages 1 and 2 are shown this asks
			// for page 3; onError steps it back.
			pageNumber++;
			loadingMore = true;
			ApiClient.getLuckList(pageNumber,
					pageSize, listType, responseCallback);
			break;
		}

	}

	@Override
	public void onRefresh(int direction) {
		fetchPage(refreshMode);
		// The toast shows as soon as the request is sent, not when its reply comes back.
		ToastUtil.show(LuckListFragmentActivity.this, "已经是最新数据");
	}

	@Override
	public void onLoadMore(int direction) {
		fetchPage(loadMoreMode);
	}

	@Override
	public void initData() {
		setToolbarTitle("揭晓榜");

	}

	@Override
	protected void onResume() {
		// Back on the screen the list starts again at page 1, including the first start after
		// initView.
		pageNumber = 1;
		// luckList is not cleared here; the callback replaces it because loadingMore is false.
		ApiClient.getLuckList( pageNumber, pageSize,
				listType, responseCallback);
		super.onResume();
	}
}
