/*
 * Shows the user's announced goods as a paged list. Tapping an item fetches that item's codes page
 * by page and shows them in a two-column popup beside the tapped row. Both lists work the same
 * way: a 1-based page counter is reset to 1 on refresh or first load and raised by one on
 * load-more. A callback then parses the "page_data" array, clears the backing list only for page
 * 1, and appends the new rows. The goods list reloads from page 1 on every onResume, and
 * loadCodePage depends on selectedIndex and anchorView being set by an item tap first.
 */
package com.lorlania.zdw.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.AlreadyAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.MyGoodsLIstBean;
import com.lorlania.zdw.widget.CustomGridLayoutManager;
import com.lorlania.zdw.widget.HorizontalLayoutManager;
import com.lorlania.zdw.widget.LiveRefresher;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyAnnaouncedActivity extends ToolBarBaseActivity {

    @InjectView(R.id.already_recyclerview)
    RecyclerView mRecyclerView;
    @InjectView(R.id.already_swipyrefreshlayout)
    SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * This view is not injected: it is looked up in initView and shown or hidden by
     * goodsPageLoaded.
     */
    LinearLayout emptyView;

    private AlreadyAdapter goodsAdapter;
    private View popupView;
    private LiveRefresher popupHelper;
    private RecyclerView popupRecyclerView;
    private SwipyRefreshLayout popupRefreshLayout;
    private CodeAdapter codeAdapter;

    private View anchorView;
    /**
     * 1-based page numbers, sent to the API as strings together with the fixed page-size strings.
     */
    private int goodsPage = 1;
    private String goodsPageSize = "10";
    private ArrayList<MyGoodsLIstBean> goodsList = new ArrayList<>();
    private int codePage = 1;
    private String codePageSize = "10";
    private ArrayList<String> codeList = new ArrayList<>();
    /**
     * Position in goodsList of the last tapped item. loadCodePage reads the goods id at this
     * position, so it must index a loaded row.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_already_annaounced;
    }

    @Override
    public void initView() {
        setToolbarTitle("已揭晓");
        emptyView = findViewById(R.id.already_null_ll);
        // Inflated once with no parent and reused each time the popup is shown. The LiveRefresher
        // wraps it for display.
        this.popupView =   LayoutInflater.from(this).inflate(R.layout.mycode_popupwindown, null);
        this.popupRecyclerView = this.popupView.findViewById(R.id.my_code_popupwindown);
        this.popupRecyclerView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        this.popupRefreshLayout = this.popupView.findViewById(R.id.popupwindown_swipyrefreshlayout);
        this.popupHelper = new LiveRefresher(this.popupView);
        this.popupRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        this.popupRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
            }

            @Override
            public void onLoadMore(int direction) {
                codePage = codePage + 1;
                loadCodePage();
            }
        });
        this.mSwipyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        this.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 2-pixel top gap, which separates rows without
                // adding space above the list.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = 2;
                }
            }
        });
        this.mRecyclerView.setLayoutManager(new HorizontalLayoutManager(this));
        this.goodsAdapter = new AlreadyAdapter(this, new AlreadyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Kept so showPopupWindow can place the popup beside this row once the first code
                // page arrives.
                anchorView = view;
                selectedIndex = position;
                codePage = 1;
                loadCodePage();
            }
        } ,goodsList);
        this.mRecyclerView.setAdapter(this.goodsAdapter);
        this.mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                goodsPage = 1;
                loadGoodsPage();
            }

            @Override
            public void onLoadMore(int direction) {
                goodsPage = goodsPage + 1;
                loadGoodsPage();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void loadCodePage() {
        // The goods id is read on the calling thread and captured as final, so the request uses
        // the item selected when the call was made. codePage, by contrast, is read later, when the
        // thread runs.
        final String goodsId = goodsList.get(selectedIndex).getId();
        new Thread(new Runnable() {
            public void run() {
                ApiClient.getMyCodes(String.valueOf(AppContext.getInstance().getUserId()),
                        goodsId, String.valueOf(codePage), codePageSize, pageCallback);
                AppContext.logDebug("我的号码上啦加载" ,String.valueOf(codePage));
            }
        }).start();
    }

    StringCallback pageCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Only stops the popup's spinner; codeList and codePage are not changed.
            popupRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(String response, int id) {
            codePageLoaded(response, id);
        }
    };


    /**
     * 号码分页数据返回
     */
    public void codePageLoaded(String data, int id) {
        popupRefreshLayout.setRefreshing(false);
        String raw = data;
        // The unparsed text is kept for the log line. When parsing yields null, every list update
        // is skipped and only the spinner is stopped.
        data = ResponseParser.parse(data);
        AppContext.logDebug("进行中我的号码", raw);
        if (data != null) {
            if (codePage == 1) {
                codeList.clear();
            }
            try {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.getJSONArray("page_data");
                int index = 0;
                int length = array.length();
                while (index < length) {
                    codeList.add(array.getString(index));
                    index++;
                }
                // An empty page shows a "no more codes" toast, and the codes loaded earlier stay
                // in the list.
                if (length <= 0) {
                    ToastUtil.show(this, "没有更多号码");
                }
                if (codeList.size() > 0) {

                    // Page 1 opens the popup and attaches a new adapter. Later pages only refresh
                    // the existing adapter, which reads codeList directly. If page 1 holds no
                    // codes, no popup appears.
                    if (codePage == 1) {
                        showPopupWindow();
                        codeAdapter = new CodeAdapter();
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

    /**
     * Shows the code popup next to the clicked item.
     */
    public void showPopupWindow() {
        int anchorWidth = this.anchorView.getWidth();
        // The horizontal offset is half the anchor width minus three widths. For example, a width
        // of 200 gives 100 - 600 = -500, sent together with a vertical offset of -300.
        this.popupHelper.showAt(this.anchorView, anchorWidth / 2 + -(anchorWidth * 3), -300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts again at page 1, which replaces the whole list.
        goodsPage = 1;
        loadGoodsPage();
    }

    protected void loadGoodsPage() {
        // The first argument is passed as the fixed string "5", and the page number and size are
        // sent as strings.
        ApiClient.getMyGoodsList("5", String.valueOf(AppContext.getInstance().getUserId()), String.valueOf(goodsPage), goodsPageSize, goodsCallback);
    }

    StringCallback goodsCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mSwipyRefreshLayout.setRefreshing(false);
            // Rolls back a failed load-more so the next pull requests the same page again. For
            // example, a failure on page 3 leaves goodsPage at 2, and the next load-more asks for
            // 3 again.
            if (goodsPage > 1) {
                goodsPage--;
            }
        }

        @Override
        public void onResponse(String response, int id) {
            goodsPageLoaded(response, id);
        }
    };

    public void goodsPageLoaded(String data, int id) {
        // The injector's reset sets this field to null, so a response that arrives after reset is
        // checked before the field is used.
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
        data = ResponseParser.parse(data);
        if (data != null) {
            AppContext.logDebug("已揭晓的商品", data);
            if (goodsPage == 1) {
                goodsList.clear();
            }
            try {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.getJSONArray("page_data");
                AppContext.logDebug("已揭晓的商品page_data1", array.toString());
                int index = 0;
                int length = array.length();
                Gson gson = new Gson();
                while (index < length) {

                    // Each array element is read back as a JSON string and converted into a bean
                    // by Gson.
                    goodsList.add(gson.fromJson(array.getString(index),
                            MyGoodsLIstBean.class));

                    index++;
                }
                // The empty view appears only when no goods are loaded at all, not when a later
                // page comes back empty.
                if (goodsList.size() >= 1) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The adapter was given this same list object in initView, so a notify call is
                // enough to show the rows that were added.
                goodsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Binds codeList strings into item_code rows. The adapter keeps no copy of the list, so its
     * count follows codeList, and it needs a notify call after each append.
     */
    class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.CodeViewHolder> {
        @Override
        public void onBindViewHolder(CodeViewHolder codeViewHolder, int i) {
            bindItemView(codeViewHolder, i);
        }

        @Override
        public CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CodeViewHolder createItemView(ViewGroup parent, int viewType) {
            return new CodeViewHolder(getLayoutInflater().inflate(R.layout.item_code, null));
        }

        public void bindItemView(CodeViewHolder viewHolder, int position) {
            // The position comes from getItemCount, which is the current codeList size, so each
            // bound position indexes an existing code.
            String code = codeList.get(position);
            viewHolder.codeText.setText(code);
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
