/*
 * Lists the user's in-progress goods in a paged pull-to-refresh list and shows a popup grid of the
 * user's codes for a tapped item. onResume and pull-to-refresh reload goods page one, and
 * load-more advances goodsPage. goodsCallback then replaces or extends goodsList and toggles the
 * empty view. Tapping an item stores its view and position, resets codePage and calls loadCodes.
 * codeCallback fills codeList, and on the first page it opens the popup anchored to the stored
 * view; the popup's own load-more fetches further pages. Tapping an avatar opens that item's room
 * with a UserBean built from the item.
 */
package com.lorlania.zdw.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;

import util.Navigator;
import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.UnderwayAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.MyGoodsLIstBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.widget.LiveRefresher;
import com.lorlania.zdw.widget.CustomGridLayoutManager;
import com.lorlania.zdw.widget.HorizontalLayoutManager;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行中
 */

public class UnderwayActivity extends ToolBarBaseActivity {


    @InjectView(R.id.underway_recyclerview)
   RecyclerView mRecyclerView;
    @InjectView(R.id.underway_swipyrefreshlayout)
   SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Shown when goodsList is empty after a response and hidden otherwise; it is found by id in
     * initView rather than injected.
     */
    LinearLayout emptyView;
   private UnderwayAdapter adapter;
    private RecyclerView popupRecyclerView;//弹窗列表
    private View popupView;//弹窗布局
    private LiveRefresher popupHelper;// 弹窗布局辅助类
    private UnderwayCodeAdapter codeAdapter;//code Adapter
    private SwipyRefreshLayout popupRefreshLayout;// 弹窗刷新器
    private View anchorView;// 弹窗依赖视图
    /**
     * Both page counters start at 1, and a value of 1 tells the matching parser to replace its
     * list instead of appending.
     */
    private int goodsPage = 1;
    /**
     * Page sizes are kept as strings because they are passed straight into ApiClient's string
     * parameters.
     */
    private String pageSize = "10";
    private ArrayList<MyGoodsLIstBean> goodsList = new ArrayList<>();// 商品集合
    private int codePage = 1;
    private String codePageSize = "10";
    private ArrayList<String> codeList = new ArrayList<>();// code集合
    /**
     * Index into goodsList of the last tapped item; loadCodes reads the goods id from it, so it
     * must lie within the list.
     */
    private int selectedPosition = 0;// 当前选择商品位置

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        setTitle("");
        emptyView = findViewById(R.id.underway_null_ll);
        // Inflated with no parent; it is wrapped by LiveRefresher below and shown through
        // showPopup.
        popupView = LayoutInflater.from(this).inflate(
                R.layout.mycode_popupwindown, null);
        popupRecyclerView = popupView.findViewById(R.id.my_code_popupwindown);
        // Codes are laid out two per row.
        popupRecyclerView.setLayoutManager(new CustomGridLayoutManager(UnderwayActivity.this, 2));
        popupRefreshLayout = popupView.findViewById(R.id.popupwindown_swipyrefreshlayout);
        popupRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        popupRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            // Pulling down on the popup does nothing; only load-more sends a request.
            @Override
            public void onRefresh(int direction) {
            }

            @Override
            public void onLoadMore(int direction) {
                // The page advances before the request, so the callback appends because codePage
                // is no longer 1.
                codePage++;
                loadCodes();
            }
        });
        // 布局辅助类
        popupHelper = new LiveRefresher(popupView);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a 2-pixel top gap, which separates items but
                // leaves none above the list.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition != 0) {
                    outRect.top = 2;
                }
            }
        });
        mRecyclerView.setLayoutManager(new HorizontalLayoutManager(UnderwayActivity.this));
        adapter = new UnderwayAdapter(UnderwayActivity.this,new UnderwayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped view becomes the popup anchor. Resetting the page makes the response
                // replace codeList and open a fresh popup.
                anchorView = view;
                selectedPosition = position;
                codePage = 1;
                loadCodes();
            }
        }, goodsList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnAvatarClickListener(new UnderwayAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(View avatarView, int position) {

                UserBean userBean = new UserBean();

                // The position must index goodsList, and room_id must parse as an int, or parseInt
                // throws NumberFormatException before navigation.
                MyGoodsLIstBean bean = goodsList.get(position);
                final String name = bean.getRoom_user();
                final String avatar = bean.getRoom_avatar();
                final String stream = bean.getStream();

                final int uid = Integer.parseInt(bean.getRoom_id());

                userBean.setId(uid);
                userBean.setAvatar(avatar);
                userBean.setUser_nicename(name);
                userBean.setStream(stream);

                // The room screen receives the built user under the key USER_INFO.
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_INFO", userBean);
                Navigator.openRoom(UnderwayActivity.this, bundle);
            }
        });

        mSwipyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Refresh reloads page one and replaces goodsList; load-more below appends the
                // next page.
                goodsPage = 1;
                loadGoods();
            }

            @Override
            public void onLoadMore(int direction) {
                goodsPage++;
                loadGoods();
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * 我的号码
     */
    public void loadCodes() {
        // The goods id is captured on the calling thread before the request runs on a new thread;
        // codePage is read only when that thread runs.
        final String goodsId = goodsList.get(selectedPosition).getId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getMyCodes(String.valueOf(AppContext.getInstance().getUserId()), goodsId, String.valueOf(codePage), codePageSize, codeCallback);
            }
        }).start();

    }

    StringCallback codeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Only stops the spinner; codeList and any open popup are left unchanged.
            popupRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(String response, int id) {

            parseCodes(response, id);
        }

        public void parseCodes(String response, int id) {

            // The spinner is stopped first, so it ends even when the payload is null or malformed.
            popupRefreshLayout.setRefreshing(false);
            String datas = ResponseParser.parse(response);
            AppContext.logDebug("进行中我的号码",response);
            if (datas != null) {
                // Page one replaces earlier codes, such as those of a previously tapped item.
                if (codePage == 1) {
                    codeList.clear();
                }
                try {
                    JSONObject dataJson = new JSONObject(datas);
                    // The data must be an object with a page_data array, and each element is added
                    // in its string form.
                    JSONArray page_data = dataJson.getJSONArray("page_data");
                    int json_length = page_data.length();
                    for (int i = 0; i < json_length; i++) {
                        codeList.add(page_data.getString(i));
                    }

                    // An empty page shows a no-more-numbers toast. On page one it also leaves
                    // codeList empty, so no popup opens.
                    if (page_data.length() <= 0) {
                        ToastUtil.show(UnderwayActivity.this, "没有更多号码");
                    }
                    if (codeList.size() > 0) {
                        // The first page opens the popup and attaches a new adapter; later pages
                        // only notify the adapter created for page one.
                        if (codePage == 1) {
                            showPopup();
                            codeAdapter = new UnderwayCodeAdapter();
                            popupRecyclerView.setAdapter(codeAdapter);
                        } else {
                            codeAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 显示弹窗
     */
    public void showPopup() {
        // Example: a 200-pixel-wide anchor gives x = 100 + (-600) = -500 and y = -300, which are
        // passed with the anchor to LiveRefresher.showAt.
        int anchorWidth = anchorView.getWidth();
        popupHelper.showAt(anchorView, (anchorWidth / 2) + anchorWidth * -3, -300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page one, so the list is fetched when the screen first appears and
        // again on each return; initData stays empty.
        goodsPage = 1;
        loadGoods();
    }

    protected void loadGoods() {
        ApiClient.getMyGoodsList("3", String.valueOf(AppContext.getInstance().getUserId()), String.valueOf(goodsPage), pageSize, goodsCallback);
    }


    StringCallback goodsCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mSwipyRefreshLayout.setRefreshing(false);

        }

        @Override
        public void onResponse(String response, int id) {
            parseGoods(response, id);
        }

        public void parseGoods(String response, int id) {

            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            String datas = ResponseParser.parse(response);

            if (datas != null) {

                AppContext.logDebug("进行中的商品",datas);

                // Page one replaces the list; later pages append to it.
                if (goodsPage == 1) {
                    goodsList.clear();
                }
                try {
                    JSONObject dataJson = new JSONObject(datas);
                    JSONArray page_data = dataJson.getJSONArray("page_data");
                    AppContext.logDebug("进行中的商品page_data1",page_data.toString());
                    int json_length = page_data.length();
                    Gson gson = new Gson();
                    for (int i = 0; i < json_length; i++) {
                        // Each page_data element is mapped to a MyGoodsLIstBean by a default Gson
                        // instance.
                        MyGoodsLIstBean bean = gson.fromJson(page_data.getString(i), MyGoodsLIstBean.class);
                        goodsList.add(bean);
                    }

                    // Visibility depends on the whole accumulated list, not the last page, so an
                    // empty later page keeps the empty view hidden.
                    if(goodsList.size()>=1){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The adapter was given goodsList at construction and is notified after each
                    // refill.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_underway;
    }
    class UnderwayCodeAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCodeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindCode((CodeViewHolder) holder, position);
        }

        public CodeViewHolder createCodeHolder(ViewGroup parent, int viewType) {
            // Each code row is inflated without a parent.
            return new CodeViewHolder(getLayoutInflater().inflate(R.layout.item_code, null));
        }

        public void bindCode(CodeViewHolder holder, int position) {
            // Binds the code string at this position straight into the text view; the row count
            // comes from codeList's size.
            String code = codeList.get(position);
            holder.codeText.setText(code);
        }

        @Override
        public int getItemCount() {
            return codeList.size();
        }

        class CodeViewHolder extends RecyclerView.ViewHolder {
            TextView codeText;

            public CodeViewHolder(View itemView) {
                super(itemView);
                codeText = itemView.findViewById(R.id.code_tv);
            }
        }
    }
}
