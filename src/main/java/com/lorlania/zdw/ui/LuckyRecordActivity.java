/*
 * Lists the current user's lucky records in a vertical list, fetched page by page with
 * ApiClient.getMyGoodsList. onResume and pull-down load page 1, pull-up raises pageNumber and
 * loads the next page, and a failed or unparsed later page steps the number back. The shared
 * responseCallback clears luckyRecords on page 1, appends each page_data entry, toggles the
 * empty-state layout and notifies the adapter that initView built once over the same list. Tapping
 * a record opens an address or logistics screen chosen by its status.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import api.ApiClient;

import butterknife.InjectView;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.LuckRecordAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.MyGoodsLIstBean;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ResponseParser;

/**
 * 幸运记录
 */
public class LuckyRecordActivity extends ToolBarBaseActivity {
	@InjectView(R.id.luck_recyclerview)
	RecyclerView mRecyclerView;
	@InjectView(R.id.luck_swipyrefreshlayout)
	SwipyRefreshLayout mSwipyRefreshLayout;
	@InjectView(R.id.luck_null_ll)
	LinearLayout luck_null_ll;

	/**
	 * Current page, starting at 1; a failed later page steps it back so a retry asks for the same
	 * page.
	 */
	private int pageNumber = 1;
	/**
	 * Kept as text because the request takes every paging value as a string.
	 */
	private String pageSize = "10";

	private LuckRecordAdapter adapter;

	/**
	 * Handed to the adapter in initView; the callback changes it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<MyGoodsLIstBean> luckyRecords = new ArrayList<MyGoodsLIstBean>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_luck_record;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setToolbarTitle("幸运记录");

		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Every row but the first gets a 2-pixel gap above it, so row 0 sits flush with
				// the top.
				if (parent.getChildAdapterPosition(view) != 0) {
					outRect.top = 2;
				}
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new LuckRecordAdapter(this, new LuckRecordAdapter.OnRecordClickListener() {
			@Override
			public void onRecordClick(View v, String rowStatus, int position) {
				// The record's own status drives the choice, not the rowStatus argument: "1" and
				// "2" open the address list with the order id, "4" opens logistics with id,
				// thumbnail, status and name, and any other status does nothing.
				MyGoodsLIstBean bean = luckyRecords.get(position);
				String orderId = bean.getId();
				String status = bean.getStatus();
				String url = bean.getThumb();
				String name = bean.getName();
				AppContext.logDebug("幸运记录状态", status);
				switch (status) {
					case "1":
						startActivity(new Intent(LuckyRecordActivity.this, AddressListActivity.class).putExtra("order_id", orderId));
						break;
					case "2":
						startActivity(new Intent(LuckyRecordActivity.this, AddressListActivity.class).putExtra("order_id", orderId));
						break;
					case "4"://物流信息
						startActivity(new Intent(LuckyRecordActivity.this, LogisticsActivity.class).putExtra("order_id", orderId).putExtra("thumb", url).putExtra("status", status).putExtra("name", name));
						break;
				}
			}
		}, luckyRecords);
		mRecyclerView.setAdapter(adapter);

		mSwipyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
		mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				pageNumber = 1;
				loadRecords();
			}

			@Override
			public void onLoadMore(int direction) {
				pageNumber++;
				loadRecords();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Force update
		pageNumber = 1;
		loadRecords();
	}

	protected void loadRecords() {
		// Requests the current page for the user id AppContext holds; every reply goes to the
		// shared callback.
		ApiClient.getMyGoodsList("2", String.valueOf(AppContext.getInstance().getUserId()), String.valueOf(pageNumber), pageSize, responseCallback);
	}

	@Override
	public void initData() {

	}

	StringCallback responseCallback = new StringCallback() {

		@Override
		public void onResponse(String response, int id) {
			handleResponse(response, id);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// The spinner stops, and a failed load-more gives its page back.
			mSwipyRefreshLayout.setRefreshing(false);
			if (pageNumber > 1) {
				pageNumber--;
			}
		}

		public void handleResponse(String response, int id) {
			if (mSwipyRefreshLayout != null)
				mSwipyRefreshLayout.setRefreshing(false);

			String res = ResponseParser.parse(response);
			if (res != null) {
				AppContext.logDebug("幸运记录的商品", res);
				// Clearing waits until parse returns non-null, so a failed refresh keeps the old
				// rows; a page-1 reply that then fails JSON parsing leaves the list empty.
				if (pageNumber == 1) {
					luckyRecords.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(res);
					JSONArray myGoodsArray = jsonObject
							.getJSONArray("page_data");
					AppContext.logDebug("幸运记录的商品page_data1",
							myGoodsArray.toString());

					int length = myGoodsArray.length();
					Gson gson = new Gson();
					for (int i = 0; i < length; i++) {
						luckyRecords.add(gson.fromJson(
								myGoodsArray.getString(i), MyGoodsLIstBean.class));
					}
					// The empty view appears only when no records exist after this response.
					if (luckyRecords.size() >= 1) {
						luck_null_ll.setVisibility(View.GONE);

					} else {
						luck_null_ll.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so the adapter reflects whatever was cleared or
				// added, while the empty-state view keeps its previous visibility.
				adapter.notifyDataSetChanged();
			} else if (pageNumber > 1) {
				pageNumber--;
			}

		}
	};
}
