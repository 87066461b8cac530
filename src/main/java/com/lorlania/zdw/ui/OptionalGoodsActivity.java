/*
 * Shows a two-column grid of goods, lets the user pick one, and returns the chosen name and id to
 * the caller. Each onResume requests a page from ApiClient. The callback parses page_data into
 * goodsList and rebuilds the adapter. The adapter's selection listener records goodsName and
 * goodsId, updates the label and swaps the highlight backgrounds. The confirm button then hands
 * the recorded values back through setResult and closes the screen.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.OptionalGoodsAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.GoodsListBean;
import com.lorlania.zdw.widget.SpacingItemDecoration;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可选商品界面
 */
public class OptionalGoodsActivity extends ToolBarBaseActivity {

    @InjectView(R.id.rv_gooods)
    RecyclerView mRecyclerView;
    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.bt_confirm)
    Button bt_confirm;
    /**
     * Both values go to the API as text; page is converted with String.valueOf when the request is
     * made.
     */
    private int page = 1;
    private String pageSize = "12";
    private ArrayList<GoodsListBean> goodsList = new ArrayList<>();
    private OptionalGoodsAdapter adapter;
    /**
     * Both are set together by the selection listener and stay null until an item is tapped.
     */
    private String goodsName;
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optional_goods;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                Intent intent = new Intent();
                // With no selection the intent has no extras but still carries result code 1, so
                // the caller must check for the "name" extra rather than the code.
                if (goodsName != null && goodsName.length() > 0) {
                    intent.putExtra("name", goodsName);
                    intent.putExtra("goodsID", goodsId);
                }
                setResult(1, intent);
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(this, 1));
        // Clicks reach the activity's own onClick, which only reacts to the confirm button.
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setToolbarTitle("可选商品");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen refetches the list, while goodsName, goodsId and the label
        // keep the last choice.
        ApiClient.loadOptionalGoods(String.valueOf(this.page), pageSize, responseCallback);
    }

    StringCallback responseCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            parseGoodsList(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure the current list and selection are left as they were.
            AppContext.showToast(OptionalGoodsActivity.this, "网络连接错误");
        }

        public void parseGoodsList(String response, int id) {
            // A null result from ResponseParser.parse skips parsing and leaves the current list as it is.
            String str = ResponseParser.parse(response);
            if (str != null){
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // If page_data is missing, the exception is thrown before the clear below, so
                    // the old list survives.
                    JSONArray array = jsonObject.getJSONArray("page_data");
                    int length = array.length();

                    // Cleared in place because the selection listener reads goodsList by position;
                    // an empty page_data binds an empty grid.
                    goodsList.clear();
                    if (length > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < length; i++) {
                            // Each element is read back as a JSON string and mapped onto
                            // GoodsListBean by Gson.
                            goodsList.add(gson.fromJson(array.getString(i), GoodsListBean.class));
                        }
                    }
                    // A new adapter is built for each response, so any earlier highlight is lost
                    // on reload.
                    bindAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private void bindAdapter() {
        adapter = new OptionalGoodsAdapter(this, goodsList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnGoodsSelectedListener(new OptionalGoodsAdapter.OnGoodsSelectedListener() {
            @Override
            public void onGoodsSelected(View view, ImageView currentImage, ImageView previousImage, int position) {
                /**
                 * 修改状态
                 */
                GoodsListBean goods = goodsList.get(position);
                // The bean is looked up in goodsList by the tapped position; its name feeds both
                // the label and the result returned on confirm.
                goodsName = goods.getName();
                tv_name.setText(goodsName);
                goodsId = goods.getId();

                // previousImage is null on the first pick, so only the new image turns red.
                // Otherwise the old image is reset to the hollow drawable first.
                if (previousImage != null) {
                    previousImage.setBackground(getResources().getDrawable(R.drawable.hollow_round));
                }
                currentImage.setBackground(getResources().getDrawable(R.drawable.red_round));
            }
        });
    }
}
