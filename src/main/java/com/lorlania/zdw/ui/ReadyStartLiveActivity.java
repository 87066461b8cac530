/*
 * Lets the host choose a goods item, a title, one share target and front-camera mirroring, then
 * asks the server to open a live room and hands the returned stream URL to the live screen.
 * initView reads the goods passed in the intent and wires the share icons and the mirror box.
 * onClick and onActivityResult keep selectedGoodsId in step with the goods picker. The start
 * button runs shareThenStart, which shares first when a target is chosen and calls startLive
 * however the share ends. The fields shareType, selectedGoodsId, initialGoodsId and frontMirror
 * are state shared by these handlers until the room is requested.
 */
package com.lorlania.zdw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;
import butterknife.OnClick;

import util.LiveUiHelper;
import util.ToastUtil;
import util.ShareHelper;
import util.NumberUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.UserBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始直播 页面
 */
public class ReadyStartLiveActivity extends ToolBarBaseActivity {

    /**
     * Its text is passed through NumberUtil.normalize and sent as the room title in startLive.
     */
    @InjectView(R.id.et_start_live_title)
    EditText mStartLiveTitle;
    @InjectView(R.id.rl_start_live_bg)
    RelativeLayout mStartLiveBg;
    @InjectView(R.id.btn_start_live)
    Button mStartLive;

    @InjectView(R.id.tv_add_topic)
    TextView tv_add_topic;

    private String topicName;

    // 7 = 不分享
    private int shareType = 7;

    /**
     * Loaded in initData; startLive reads its id and token and shareThenStart passes it to the
     * share.
     */
    private UserBean user;

    // mirror box
    private boolean frontMirror = false;

    /**
     * Goods id returned by the picker; empty means nothing has been picked yet.
     */
    private String selectedGoodsId = "";
    /**
     * Goods id the screen was opened with; "0" means it was opened without one.
     */
    private String initialGoodsId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ready_start_live;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        Intent intent = getIntent();
        String goodsID = intent.getStringExtra("goods_id");
        initialGoodsId = goodsID;

        // When a real goods id comes in, the label shows the name passed with it.
        if (!goodsID.equals("0")) {
            topicName = intent.getStringExtra("name");
            tv_add_topic.setText(topicName);
        }

        // Each share icon shows its prompt before toggling, so the prompt is chosen from the
        // current state: tapping a target that is on shows its close text. Example: shareType 7,
        // tap wechat: open text at index 1, shareType becomes 1; tap it again: close text, back to
        // 7.
        findViewById(R.id.iv_live_share_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(v, 0);
                // Tapping the active target turns sharing off, and tapping a different one
                // replaces it, so at most one target is on at a time.
                shareType = (shareType == 0) ? 7 : 0;
            }
        });
        findViewById(R.id.iv_live_share_timeline).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(v, 2);
                shareType = ((2 == shareType) ? 7 : 2);
            }
        });
        findViewById(R.id.iv_live_share_wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(v, 1);
                shareType = ((1 == shareType) ? 7 : 1);
            }
        });
        findViewById(R.id.iv_live_share_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(v, 3);
                shareType = ((3 == shareType) ? 7 : 3);
            }
        });
        findViewById(R.id.iv_live_share_qqzone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(v, 4);
                shareType = ((4 == shareType) ? 7 : 4);
            }
        });

        ((CheckBox) findViewById(R.id.chk_front_mirro)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read only in startLive, where it is passed on to the live screen.
                frontMirror = isChecked;
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initData() {
        initWindow();

        user = AppContext.getInstance().loadUser();
    }

    /**
     * Also reached through the debouncing listeners attached by the generated injector.
     */
    @Override
    @OnClick({ R.id.iv_live_exit, R.id.tv_add_topic, R.id.btn_start_live })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_live_exit: // 退出
                finish();
                break;

            case R.id.tv_add_topic: // 添加话题
                // If the screen opened with a goods, choosing another first asks for confirmation.
                // Cancelling keeps the goods chosen so far, the original one if none was picked.
                if (!initialGoodsId.equals("0")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("是否放弃未完成商,重新添加");

                    // Request code 1 sends the picked goods back through onActivityResult.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(ReadyStartLiveActivity.this, OptionalGoodsActivity.class);
                            startActivityForResult(i, 1);
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (selectedGoodsId.equals("")) {
                                selectedGoodsId = initialGoodsId;
                            }
                        }
                    });

                    builder.create().show();
                } else {
                    // With no goods passed in there is nothing to give up, so the picker opens at
                    // once.
                    Intent i = new Intent(ReadyStartLiveActivity.this, OptionalGoodsActivity.class);
                    startActivityForResult(i, 1);
                }
                break;

            case R.id.btn_start_live: // 开始直播按钮

                if (selectedGoodsId == "") {

                    // With nothing picked and no goods passed in, a toast asks for a goods item
                    // and nothing starts.
                    if (initialGoodsId.equals("0")) {
                        ToastUtil.show(ReadyStartLiveActivity.this, "请选择直播商品");
                        return;
                    } else {
                        // Otherwise the goods passed in becomes the one sent to the server.
                        selectedGoodsId = initialGoodsId;
                    }
                }

                shareThenStart();
                break;

            default:
                break;
        }

    }

    /**接收 从选择商品页面传回的 商品名称和ID*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 carries a pick. Each extra is applied only when present, so a result
        // with a name but no goodsID changes the label but keeps the earlier id.
        switch (resultCode) {
            case 1:
                String selectTopic = data.getStringExtra("name");

                if (selectTopic != null) {
                    tv_add_topic.setText(selectTopic);
                }
                String goodsID = data.getStringExtra("goodsID");
                if (goodsID != null) {
                    selectedGoodsId = goodsID;
                }
                break;

        }
    }

    /**
     * 分享后直播
     */
    private void shareThenStart() {

        // startLive runs from every share callback, including error and cancel, so a failed or
        // cancelled share still starts the room.
        if (shareType != 7) {
            ShareHelper.share(ReadyStartLiveActivity.this, shareType, user, new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    startLive();
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    startLive();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    startLive();
                }
            });
        } else {
            startLive();
        }

        // Runs right after the share or the request is launched, without waiting for either to
        // finish.
        LiveUiHelper.onStartLive(ReadyStartLiveActivity.this);

        // The button stays disabled from here on, so further taps send no second request; after a
        // failure the toast asks the user to leave and retry.
        mStartLive.setEnabled(false);
        mStartLive.setTextColor(getResources().getColor(R.color.white));
    }

    private void startLive() {
        // The room id joins the user id and the current time in milliseconds, e.g. user 42 at time
        // 123456 gives "42_123456".
        String roomId = user.getId() + "_" + System.currentTimeMillis();

        ApiClient.requestStartLive(user.getId(), selectedGoodsId, roomId,
                NumberUtil.normalize(mStartLiveTitle.getText()
                        .toString()), new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast(ReadyStartLiveActivity.this, "开启直播失败,请退出重试- -!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The parser's non-null result is read as a JSON object below.
                        String extract = ResponseParser.parse(response);

                        // If parsing yields null, the screen stays open with no message. A
                        // response without streamUrl says that starting failed.
                        if (extract != null) {

                            try {
                                JSONObject obj = new JSONObject(extract);
                                // getString throws JSONException when the key is absent, which
                                // lands in the catch below.
                                String pushUrl = obj.getString("streamUrl");
                                StartLiveActivity.start(ReadyStartLiveActivity.this, pushUrl, frontMirror);

                                // Finishing removes this screen, so going back from the live
                                // screen skips it.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppContext.showToast(ReadyStartLiveActivity.this, "开启直播失败,请退出重试- -!");
                            }
                        }

                    }
                }, user.getToken());

    }

    /**
     * type is the icon's index 0 to 4, used directly into the open and close string arrays, so
     * each array needs at least five entries. The close text is shown when type is already the
     * active target, since this tap is about to turn it off.
     */
    private void showSharePopup(View view, int type) {
        String text;
        if (type == shareType) {
            text = getResources().getStringArray(R.array.live_start_share_close)[type];
        } else {
            text = getResources().getStringArray(R.array.live_start_share_open)[type];
        }
        View v = getLayoutInflater().inflate(R.layout.pop_view_share_start_live, null);
        ((TextView) v.findViewById(R.id.tv_pop_share_start_live_prompt)).setText(text);
        PopupWindow pop = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Measuring with unspecified size gives the popup's width and height before it is shown,
        // which the position below needs.
        v.measure(0, 0);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // A background is set together with outside-touchable so that taps outside close the
        // popup.
        pop.setOutsideTouchable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // The constructor's focusable flag is turned off here, so the popup does not take key
        // focus from the screen.
        pop.setFocusable(false);
        // Centers the popup above the icon: with the icon at x=100, width 60 and the popup 120
        // wide, x = 100 + 30 - 60 = 70, and y is the icon's top minus the popup's height.
        pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - v.getMeasuredWidth() / 2,
                location[1] - v.getMeasuredHeight());

    }

}
