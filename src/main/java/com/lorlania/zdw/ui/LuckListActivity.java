/*
 * Shows lottery periods for a room in a horizontal gallery, along with the selected period's
 * ranking list, winner and the user's own codes. onResume requests the periods, and periodCallback
 * then refills periodList, resets selectedPosition and calls setupGallery. setupGallery sets up
 * the detail and countdown state and calls loadSelectedDetails, which records roundGroupId and
 * prizeName and requests the ranking and winner data. The ranking load-more and the code popup
 * both reuse that roundGroupId, so they rely on a period having been loaded first. Page counters
 * shared with the callbacks decide whether a response replaces its list or appends to it.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;
import butterknife.OnClick;

import util.Navigator;
import util.ToastUtil;
import util.PrefsUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.GalleryAdapter;
import com.lorlania.zdw.adapter.HorizontalRecyclerviewAdapter;
import com.lorlania.zdw.adapter.LuckRankingListAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.LuckListBean;
import com.lorlania.zdw.bean.LuckListInforBean;
import com.lorlania.zdw.widget.CountdownView;
import com.lorlania.zdw.widget.CustomRecycleView;
import com.lorlania.zdw.widget.LiveRefresher;
import com.lorlania.zdw.widget.ItemDividerDecoration;
import com.lorlania.zdw.widget.SpacingItemDecoration2;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked with InjectView are assigned directly by LuckListActivity$$ViewInjector, so they
 * have to stay non-private.
 */
public class LuckListActivity extends ToolBarBaseActivity {

    // 奖品名称
    private String prizeName;
    // ----------------往期获奖纪录---
    @InjectView(R.id.ranking_list)// 排行榜列表
    RecyclerView ranking_list;
    /**
     * The load-more callback of this layout increments rankingPage, and both ranking callbacks
     * stop its spinner.
     */
    @InjectView(R.id.luck_swipeRefreshLayout)
    SwipyRefreshLayout luck_SwipyRefreshLayout;
    // 我本期奖券码数
    @InjectView(R.id.number)
    TextView number;
    // 第几期
    @InjectView(R.id.qishu)
    TextView qishu;
    // 中奖者名称
    @InjectView(R.id.winner_name)
    TextView winner_name;
    // 中奖者头像
    @InjectView(R.id.av_winner_icon)
    ImageView av_winner_icon;
    // 弹出窗口的锚点布局
    @InjectView(R.id.rl_luck)
    RelativeLayout rl_luck;

    // 我的奖券码弹出窗口
    private LiveRefresher myCodePopup;
    // ----------------弹窗中的对象---------------
    // 弹窗的根View
    private View popupView;
    // 显示我的号码的界面的SwipyRefreshLayout
    private SwipyRefreshLayout popupRefreshLayout;
    // 弹出窗口RecyclerView
    private RecyclerView popupRecyclerView;

    // 奖券码数
    private ArrayList<String> codes = new ArrayList<>();
    // 往期获奖排行排行榜列表数据
    private ArrayList<LuckListInforBean> rankingList = new ArrayList<>();
    // 排行榜列表分页
    private int rankingPage = 1;
    // 排行榜列表分页条目数量
    private int pageSize = 8;
    // 画廊当前选中位置
    private int selectedPosition = 0;
    // 房间ID
    private String roomId;
    // 奖期数据
    private ArrayList<LuckListBean> periodList = new ArrayList<>();
    // 画廊显示类
    CustomRecycleView galleryView;
    // 画廊适配器
    private GalleryAdapter galleryAdapter;
    // 画廊的线性管理器
    private LinearLayoutManager galleryLayoutManager;
    // 排行榜列表的适配器
    private LuckRankingListAdapter rankingAdapter;
    // 奖池的详情
    @InjectView(R.id.iv_rule_detals)
    ImageView iv_rule_detals;
    // 倒计时的控件的布局
    @InjectView(R.id.tv_count_down)
    CountdownView tv_count_down;
    private int lastIndex;
    // 奖券码列表分页
    private int codePage = 1;
    private int unusedIndex = 0;
    private TextView unusedText;
    // 我奖券码查看按钮
    Button myCodeButton;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    // 奖券码弹窗适配器
    private CodeAdapter codeAdapter;
    // 选中画廊画面
    private View selectedItemView;
    private View unusedView;
    // 查看奖券码请求的参数
    private String codeKeyword = "";
    // 获取本期号码的RoundGroupId
    private String roundGroupId;
    // 查看我的奖券点击监听
    @Override
    @OnClick({ R.id.iv_rule_detals, R.id.bt_my_conde, R.id.scroll_right, R.id.scroll_left })
    public void onClick(View view) {
        // Only two ids act here, although four are bound to this method.
        switch (view.getId()) {
            // Reads periodList at selectedPosition, so the period list must already have loaded.
            case R.id.iv_rule_detals:
                // 跳转到详情页面
                Navigator.openWebPage(this, periodList.get(selectedPosition).getLottery_detail(), "");
                break;
            case R.id.bt_my_conde:
                // Page 1 makes codeCallback clear the old codes and open the popup with a new
                // adapter.
                codePage = 1;
                requestCodes();
                break;
            default:
                break;
        }
    }
    // 往期中将我的奖券请求接口回调
    StringCallback codeCallback = new StringCallback() {
        // Shares codePage with requestCodes and the popup's load-more, which is how the handler
        // tells a first page from an appended one.
        @Override
        public void onResponse(String response, int id) {
            handleCodesResponse(response, id);
        }
        // On failure the spinner stops, while codes and codePage are left as they were.
        @Override
        public void onError(Call call, Exception e, int id) {
            popupRefreshLayout.setRefreshing(false);
        }
        // 查看我的奖券请求
        public void handleCodesResponse(String response, int id) {
            // The spinner is stopped before parsing so that it ends whatever the response
            // contains; a null parse result skips all other updates.
            popupRefreshLayout.setRefreshing(false);
            String parse = ResponseParser.parse(response);
            AppContext.logDebug("进行中我的号码", response);
            if (parse != null) {
                // 第一页时清空旧的奖券码数据
                if (codePage == 1) {
                    codes.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(parse);
                    JSONArray jsonArray = jsonObject.getJSONArray("page_data");
                    // Each element of page_data is appended as a plain string.
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        codes.add(jsonArray.getString(i));
                    }
                    // An empty page only shows a toast; the code still goes on to the size check
                    // below, so codes from earlier pages stay listed.
                    if (length <= 0) {
                        ToastUtil.show(LuckListActivity.this, "没有更多号码");
                    }
                    // The popup opens only when at least one code exists in total; for example, a
                    // first page with zero entries shows the toast and no popup.
                    if (codes.size() > 0) {
                        if (codePage == 1) {
                            showPopup();
                            // A new adapter on every first page binds to the freshly cleared codes
                            // list; later pages only notify the existing one.
                            codeAdapter = new CodeAdapter();
                            popupRecyclerView.setAdapter(codeAdapter);
                        } else {
                            // 加载更多时只刷新列表
                            codeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged, which can leave codes cleared or partly filled.
                    e.printStackTrace();
                }
            }
        }
    };

    // 期数数据回调
    StringCallback periodCallback = new StringCallback() {
        // Called for the page-1 period request that onResume makes.
        @Override
        public void onResponse(String response, int id) {
            handlePeriodsResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast(LuckListActivity.this, "");
        }

        // 期数数据
        public void handlePeriodsResponse(String response, int id) {
            // 对返回数据进行解析
            String parse = ResponseParser.parse(response);

            // A null parse result leaves periodList and the gallery unchanged.
            if (parse != null) {
                // The list is replaced in full on each response, since onResume always asks for
                // page 1.
                periodList.clear();
                // the new gallery shows its first period as selected
                selectedPosition = 0;
                AppContext.logDebug("", parse);
                try {
                    JSONObject jsonObject = new JSONObject(parse);
                    JSONArray jsonArray = jsonObject.getJSONArray("page_data");

                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each page_data element is deserialized separately into a
                            // LuckListBean by Gson.
                            LuckListBean periodBean = gson.fromJson(jsonArray.getString(i), LuckListBean.class);
                            periodList.add(periodBean);
                        }
                    } else {
                        AppContext.showToast(LuckListActivity.this, "");
                    }
                    // setupGallery reads index 0, so it runs only when at least one period was
                    // parsed.
                    if (periodList.size() >= 1) {
                        setupGallery();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    };
    // 中奖者获取回调
    StringCallback winnerCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            // Fills the count, winner and period views for the selected period and enables or
            // disables the code button.
            handleWinnerResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast(LuckListActivity.this, "");
        }

        // 获取中奖者
        public void handleWinnerResponse(String response, int id) {
            // 对返回数据进行解析
            String parse = ResponseParser.parse(response);
            if (parse != null) {
                AppContext.logDebug("", parse);
                try {
                    JSONObject jsonObject = new JSONObject(parse);
                    // optString gives a default instead of throwing for a missing key, so absent
                    // fields do not reach the catch.
                    String num = jsonObject.optString("num");               // 号码数量
                    String userName = jsonObject.optString("user_nicename");// 用户昵称
                    String avatar = jsonObject.optString("avatar");
                    // 按钮显示效果
                    if ("0".equals(num)) {
                        // A count of exactly "0" greys the button and makes it unclickable; any
                        // other value, including a missing key, enables it.
                        myCodeButton.setText("");
                        myCodeButton.setBackground(getResources().getDrawable(R.color.gray));
                        myCodeButton.setClickable(false);
                    } else {
                        myCodeButton.setText("");
                        myCodeButton.setBackgroundResource(R.drawable.yellow_radius_rectangle);
                        myCodeButton.setClickable(true);
                    }
                    number.setText(num);// 号码数量
                    winner_name.setText(userName);// 用户姓名
                    ToastUtil.loadImage(LuckListActivity.this, av_winner_icon, avatar);
                    // Uses selectedPosition as it stands when the response arrives.
                    String periods = periodList.get(selectedPosition).getPeriods(); // 本期期数
                    qishu.setText("" + periods + "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // 排行榜数据获取回调
    StringCallback rankingCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            handleRankingResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            luck_SwipyRefreshLayout.setRefreshing(false);
            AppContext.showToast(LuckListActivity.this, "");
        }

        // 排行榜数据获取
        public void handleRankingResponse(String response, int id) {
            // The layout is null-checked before its spinner is stopped.
            if (luck_SwipyRefreshLayout != null) {
                luck_SwipyRefreshLayout.setRefreshing(false);
            }
            // 对返回数据进行解析
            String parse = ResponseParser.parse(response);
            if (parse != null) {
                // Page 1 replaces the list; higher pages from load-more append to it.
                if (rankingPage == 1) {
                    rankingList.clear();
                }
                AppContext.logDebug("", parse);
                try {
                    JSONObject jsonObject = new JSONObject(parse);
                    JSONArray jsonArray = jsonObject.getJSONArray("page_data");
                    AppContext.logDebug("", jsonArray.toString());
                    int length = jsonArray.length();
                    if (length > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < length; i++) {
                            LuckListInforBean infor = gson.fromJson(jsonArray.getString(i),LuckListInforBean.class);
                            rankingList.add(infor);
                        }
                    }
                    // a loaded-more page keeps the adapter, so the list stays where it was scrolled
                    if (rankingPage == 1 || rankingAdapter == null) {
                        // A new adapter picks up the current prizeName; for example, selecting
                        // another period makes loadSelectedDetails set rankingPage to 1, so the
                        // new period's name reaches a new adapter.
                        rankingAdapter = new LuckRankingListAdapter(LuckListActivity.this, prizeName, rankingList);
                        ranking_list.setAdapter(rankingAdapter);
                    } else {
                        // Other pages only notify the existing adapter, so the list keeps its
                        // scroll position.
                        rankingAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    // 请求获取我的奖券码列表
    public void requestCodes() {
        // Sends the current user id, the roundGroupId stored by loadSelectedDetails, codePage and
        // codeKeyword; codeKeyword is never reassigned in this class.
        ApiClient.requestMyCodes(AppContext.getInstance().getUserId(), roundGroupId, codePage, codeKeyword, codeCallback);
    }

    // 显示我的奖券码弹出窗口
    public void showPopup() {
        // Horizontally, x is half of the screen width minus the popup width, which centres the
        // popup. For example, if 200dp comes out as 600 on a display 1080 pixels wide, x is (1080
        // - 600) / 2 = 240. The vertical offset is minus half the display height.
        int popupWidth = ToastUtil.dp2px(this, 200.0F);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        myCodePopup.showAt(rl_luck, (width - popupWidth) / 2, -height / 2);

    }

    // 获取布局文件ID
    @Override
    protected int getLayoutId() {
        // The layout that holds every id used by the injector and by initView.
        return R.layout.activity_luck;
    }
    // 初始化View
    @Override
    public void initView() {
        // These two views are looked up here instead of being injected, so reset leaves them set.
        myCodeButton = findViewById(R.id.bt_my_conde); // 我本期奖券码数
        galleryView = findViewById(R.id.custom);
        // -----------绘制奖券码弹出样式-----------------------

        // 加载奖券码显示数据弹出View
        popupView = LayoutInflater.from(this).inflate(R.layout.mycode_popupwindown, null);
        // 实例化显示码数的指定RecyclerView
        popupRecyclerView = popupView.findViewById(R.id.my_code_popupwindown);
        // 设置显示码数行列数
        popupRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // 实例化下拉刷新上拉加载自定义View
        popupRefreshLayout = popupView.findViewById(R.id.popupwindown_swipyrefreshlayout);
        // 自定义弹出窗口（将奖券码列表框设置给它）
        myCodePopup = new LiveRefresher(popupView);
        // 刷新进度条颜色样式
        popupRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        // Pull-down refresh is left empty; only load-more is handled for the popup.
        popupRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
            }

            @Override
            public void onLoadMore(int direction) {
                // 实现加载更多奖券码
                codePage++;
                // codePage is now above 1, so codeCallback appends to codes and refreshes the
                // existing adapter.
                requestCodes();
            }
        });
        // -----------绘制奖券码弹出样式-----------------------

        // ---------------往期获奖纪录Active部分-----------
        // 画廊线性管理器
        galleryLayoutManager = new LinearLayoutManager(this);
        // Period items are laid out in a single horizontal row.
        galleryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(galleryLayoutManager);
        // ---------排行榜----------------------------------
        // 实例化排行榜RecyclerView布局管理器
        ranking_list.setLayoutManager(new LinearLayoutManager(this));
        // 设置给排行榜RecyclerView分割线
        ranking_list.addItemDecoration(new ItemDividerDecoration(this, 0));

        // The name and avatar saved in preferences are shown until a winner response overwrites
        // the same two views.
        winner_name.setText(PrefsUtil.getString(this, "userName"));
        ToastUtil.loadImage(this, av_winner_icon, PrefsUtil.getString(this, "avatar"));

        // 实现排行榜列表下拉刷新上拉加载
        luck_SwipyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
        // As in the popup, only load-more is handled here.
        luck_SwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
            }

            @Override
            public void onLoadMore(int direction) {
                // Requests the next ranking page for the current roundGroupId; page and size are
                // sent as strings.
                rankingPage++;
                ApiClient.requestRanking(roundGroupId, String.valueOf(rankingPage), String.valueOf(pageSize), rankingCallback);
            }
        });

    }
    // 初始化数据
    @Override
    public void initData() {
        // initView has already found and set up the views when data loading begins.
        setToolbarTitle("");
    }

    @Override
    protected void onResume() {
        // The room id is read again on every resume, and periods are reloaded from page 1 with
        // pageSize items. Returning to the screen therefore rebuilds the gallery and selects the
        // first period again.
        roomId = getIntent().getStringExtra("room_id");
        ApiClient.requestPeriods(1, pageSize, roomId, periodCallback);
        super.onResume();
    }

    /**
     * Both countdown starters use this listener; when the countdown ends it enables the detail
     * button and hides the countdown view.
     */
    private CountdownView.CountdownListener countdownFinished = new CountdownView.CountdownListener() {
        @Override
        public void onFinish() {
            //恢复详情按钮
            iv_rule_detals.setClickable(true);
            iv_rule_detals.setVisibility(View.VISIBLE);
            iv_rule_detals.setBackground(getResources().getDrawable(R.drawable.rule_detals));
            tv_count_down.setVisibility(View.GONE);
        }
    };

    /**
     * Each call builds a new GalleryAdapter over the shared periodList and wires its selection,
     * click and focus handling.
     */
    private void setupGallery() {
        // ---------------往期获奖纪录Active部分-----------

        // 画廊适配器
        galleryAdapter = new GalleryAdapter(LuckListActivity.this, periodList);
        // 画廊条目选中监听
        galleryAdapter.setOnItemSelectedListener(new GalleryAdapter.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View view, int position, View firstItemView) {
                // 滚动到选中条目
                galleryView.scrollToItem(position);
                // 当前选中条目的Potion
                selectedPosition = position;

                // Status "3" shows the detail button enabled. Status "2" first hides both views
                // and shows them only while the lottery time is still ahead. Any other status
                // hides both views.
                LuckListBean item = periodList.get(position);
                // 奖品状态
                String status = item.getStatus();

                // 状态3：显示详情按钮
                if ("3".equals(status)) {
                    iv_rule_detals.setVisibility(View.VISIBLE);
                    iv_rule_detals.setBackground(getResources().getDrawable(R.drawable.rule_detals));
                    iv_rule_detals.setClickable(true);
                    tv_count_down.setVisibility(View.GONE);
                    // 如果是开奖中
                } else if ("2".equals(status)) {
                    // 隐藏详情条目按钮
                    iv_rule_detals.setVisibility(View.GONE);
                    // 隐藏倒计时
                    tv_count_down.setVisibility(View.GONE);
                    // 当前时间戳
                    int currentTime = Integer.parseInt(item.getCurrent_time());
                    // 开奖时间减去当前时间大于0则显示倒计时
                    int lotteryTime = Integer.parseInt(item.getLottery_time());
                    // The difference in seconds is turned into milliseconds. For example,
                    // current_time 1000 and lottery_time 1090 give 90 * 1000 = 90000. The product
                    // must fit in an int, so differences above about 2.1 million seconds overflow.
                    int timeDifference = (lotteryTime - currentTime) * 1000;
                    // A difference of zero or less keeps both views hidden.
                    if (timeDifference > 0) {
                        iv_rule_detals.setVisibility(View.VISIBLE);
                        iv_rule_detals.setBackground(getResources().getDrawable(R.drawable.rule_detals_coun_down));
                        tv_count_down.setVisibility(View.VISIBLE);
                        tv_count_down.setTime(timeDifference);
                        // 禁止查看详情
                        iv_rule_detals.setClickable(false);
                        // The detail button was made unclickable just above, and countdownFinished
                        // enables it again when the countdown ends.
                        tv_count_down.start(LuckListActivity.this, countdownFinished);
                    }
                } else {// 其他状态
                    iv_rule_detals.setVisibility(View.GONE);
                    tv_count_down.setVisibility(View.GONE);
                }
                // Runs after the status views are set, so the ranking and winner requests use the
                // newly selected period's roundGroupId.
                loadSelectedDetails();
                // The previous selection gets the normal background back. On the first selection
                // there is no previous view yet, so firstItemView gets it instead.
                if (selectedItemView != null) {
                    selectedItemView.setBackground(getResources().getDrawable(R.drawable.bg_horzontal1));
                } else {
                    // 默认第一条为选中
                    firstItemView.setBackground(getResources().getDrawable(R.drawable.bg_horzontal1));
                }
                // The chosen view is stored for the next selection and then gets the selected
                // background.
                selectedItemView = view;
                view.setBackground(getResources().getDrawable(R.drawable.bg_horzontal2));
            }
        });
        // 设置图片点击事件
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A click only scrolls the gallery; selectedPosition is changed only in
                // onItemSelected.
                galleryView.scrollToItem(position);
            }
        });
        galleryView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the gallery gains focus with children present, it scrolls back to position
                // 0 and hands focus to the first child.
                if (hasFocus && galleryView.getChildCount() > 0) {
                    galleryLayoutManager.scrollToPositionWithOffset(0, 0);
                    galleryView.getChildAt(0).requestFocus();
                }
            }
        });
        // 绑定画廊Adapter适配器
        galleryView.setAdapter(galleryAdapter);
        // 默认选中第一条时的详情按钮状态
        if (selectedPosition == 0) {
            // 奖品状态
            String status = periodList.get(0).getStatus();
            // 状态3：显示详情按钮
            if ("3".equals(status)) {
                // The only caller is handlePeriodsResponse, which resets selectedPosition to 0
                // first, so this first-period setup always runs. It sets the same status states as
                // onItemSelected.
                iv_rule_detals.setClickable(true);
                iv_rule_detals.setVisibility(View.VISIBLE);
                iv_rule_detals.setBackground(getResources().getDrawable(R.drawable.rule_detals));
                tv_count_down.setVisibility(View.GONE);
                // 如果是开奖中
            } else if ("2".equals(status)) {
                // 显示详情按钮及倒计时
                iv_rule_detals.setVisibility(View.VISIBLE);
                iv_rule_detals.setBackground(getResources().getDrawable(R.drawable.rule_detals_coun_down));
                tv_count_down.setVisibility(View.VISIBLE);
                LuckListBean first = periodList.get(0);
                // The same millisecond difference is computed inline, for example (1090 - 1000) *
                // 1000 = 90000, and is passed to setTime without the sign check used in
                // onItemSelected.
                tv_count_down.setTime((Integer.parseInt(first.getLottery_time()) - Integer.parseInt(first.getCurrent_time())) * 1000);
                iv_rule_detals.setClickable(false);
                tv_count_down.start(LuckListActivity.this, countdownFinished);
            } else {// 其他状态
                // Other statuses also make the detail button unclickable, which onItemSelected
                // does not do.
                iv_rule_detals.setClickable(false);
                iv_rule_detals.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.GONE);
            }
        }
        // galleryView outlives each setupGallery call, so this check keeps spacing decorations
        // from stacking on every reload.
        if (galleryView.getItemDecorationCount() == 0) {
            galleryView.addItemDecoration(new SpacingItemDecoration2(6));// 每个条目的边距设置
        }
        // Loads the ranking and winner data for the period at selectedPosition.
        loadSelectedDetails();
    }

    // 加载选中期数的数据
    public void loadSelectedDetails() {
        // 获取当前期数信息
        LuckListBean item = periodList.get(selectedPosition);
        // 本期奖品名称
        prizeName = item.getName();
        // 获取本期中奖详情
        roundGroupId = item.getRgid(); // 本期的RoundGroupId
        // Resetting the page makes rankingCallback replace the old period's entries, and later
        // load-mores count up from here.
        rankingPage = 1;
        // The page is sent as the literal "1", which matches the rankingPage value set just above.
        ApiClient.requestRanking(roundGroupId, "1", String.valueOf(pageSize), rankingCallback);
        // 获取本期我的号码及中奖者
        ApiClient.requestWinner(String.valueOf(AppContext.getInstance().getUserId()), roundGroupId, winnerCallback);
    }

    /**
     * Reads the activity's codes list directly, so any change to codes must be followed by
     * notifyDataSetChanged or a new adapter, as codeCallback does.
     */
    class CodeAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createCodeViewHolder is the only source of holders for this
            // adapter.
            bindCodeViewHolder((CodeViewHolder) holder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCodeViewHolder(parent, viewType);
        }
        public CodeViewHolder createCodeViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so the layout parameters on the XML root are
            // not applied.
            return new CodeViewHolder(getLayoutInflater().inflate(R.layout.item_code, null));
        }
        public void bindCodeViewHolder(CodeViewHolder holder, int position) {
            String code = codes.get(position);
            holder.codeText.setText(code);
        }
        @Override
        public int getItemCount() {
            // The count follows codes, which codeCallback clears on page 1 and appends to on later
            // pages.
            return codes.size();
        }
        class CodeViewHolder extends RecyclerView.ViewHolder {
            TextView codeText;
            public CodeViewHolder(View itemView) {
                super(itemView);
                // The holder keeps the text view so binding does not look it up again.
                codeText = itemView.findViewById(R.id.code_tv); // 本期奖券码显示
            }
        }
    }
}
