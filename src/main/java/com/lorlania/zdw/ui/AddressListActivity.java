/*
 * Lists the user's shipping addresses and lets them pick one to confirm for an order, add a new
 * address, or edit an existing one. initView wires the buttons and builds the adapter over the
 * shared addresses list. Each onResume requests the list again, and addressListCallback refills
 * that list in place and refreshes the adapter. Tapping an item's selector records its id and
 * moves the highlight, and the select button sends that id with the intent's order id, closing the
 * screen when the server accepts. WrapContentLayoutManager measures every item so the list height
 * follows its content.
 */
package com.lorlania.zdw.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import api.ApiClient;

import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.AddressListAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.AddressListBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ResponseParser;

/**
 * 我的地址列表界面
 */
public class AddressListActivity extends ToolBarBaseActivity {

    //recycler view : rl_my_address
    @InjectView(R.id.rl_my_address)
    RecyclerView rl_my_address;

    //button of add new address
    @InjectView(R.id.bt_add_address)
    Button bt_add_address;
    /**
     * 点击选择地址button
     */
    @InjectView(R.id.bt_select_address)
    Button bt_select_address;

    //adapter
    private AddressListAdapter adapter;

    // current order id
    private String orderId;

    //address list
    private ArrayList<AddressListBean> addresses = new ArrayList<>();

    /**
     * Holds the selector image that currently shows the red highlight, so the next selection can
     * reset it to hollow; null until the first pick.
     */
    private ImageView selectedView;

    //selected address id
    private String selectedAddressId ="null";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The literal string "null" marks that nothing is selected. Only onSelectAddress
            // replaces it, so the order cannot be confirmed until an address has been tapped.
            case R.id.bt_select_address:
                //选择地址 确认订单
                if (selectedAddressId.equals("null")) {
                    ToastUtil.show(this,"请选择地址");
                    return;
                }
                submitOrder();

                break;
            case R.id.bt_add_address:
                // Opens ShippingAddressActivity with addressStr "add"; the edit path passes "edit"
                // along with the address fields and id.
                startActivity(new Intent(this, ShippingAddressActivity.class)
                        .putExtra("addressStr", "add"));
                break;
        }
    }

    /**
     * 确认地址
     */
    public void submitOrder() {

           // orderId comes from the "order_id" extra read in initView and is null if the caller
           // did not pass one.
           ApiClient.confirmAddress(AppContext.getInstance().getUserId(),
                    AppContext.getInstance().getToken(),
                    orderId, selectedAddressId,
                    confirmCallback);
    }

    /**
     * 确认地址请求回调
     */
    StringCallback confirmCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.show(AddressListActivity.this,"确认地址失败");
        }

        @Override
        public void onResponse(String response, int id) {
                handleConfirmResponse(response, id);
        }
        public void handleConfirmResponse(String response,int id){
            String all_data = ResponseParser.parse(response);
            // Success closes the screen; a null result from ResponseParser.parse is reported as a
            // failed confirmation.
            if(all_data!=null){
                ToastUtil.show(AddressListActivity.this,"确认地址成功");
                finish();
            }else{
                ToastUtil.show(AddressListActivity.this,"确认地址失败");
            }
        }
    };

    @Override
    public void initView() {
        // Both buttons share the activity's onClick, which dispatches by view id.
        bt_add_address.setOnClickListener(this);
        bt_select_address.setOnClickListener(this);
        rl_my_address.setLayoutManager(new WrapContentLayoutManager(this));
        orderId = getIntent().getStringExtra("order_id");
        // The addresses list passed here is the same object that the load callback clears and
        // refills before it calls notifyDataSetChanged.
        adapter = new AddressListAdapter(this, addresses, new AddressListAdapter.OnAddressActionListener() {
            @Override
            public void onEditAddress(int position) {
                Intent intent = new Intent(AddressListActivity.this, ShippingAddressActivity.class);
                AddressListBean selectAddress = addresses.get(position);
                intent.putExtra("addressStr", "edit")
                        .putExtra("username", selectAddress.getUsername())
                        .putExtra("city", selectAddress.getCity())
                        .putExtra("address", selectAddress.getDetail())
                        .putExtra("is_default", selectAddress.getIs_default())
                        .putExtra("mobile", selectAddress.getMobile())
                        .putExtra("address_id", selectAddress.getId());
                startActivity(intent);
            }

            @Override
            public void onSelectAddress(ImageView view, int position) {
                AddressListBean selectAddress = addresses.get(position);
                // Selection is by position in the current list; a reload in onResume leaves the
                // old id in selectedAddressId.
                selectedAddressId = selectAddress.getId();

                // Only one selector is highlighted at a time: the previous one goes back to
                // hollow_round before the tapped one turns red_round.
                if (selectedView != null) {
                    selectedView.setBackground(getResources().getDrawable(R.drawable.hollow_round));
                }
                view.setBackground(getResources().getDrawable(R.drawable.red_round));
                selectedView = view;
            }
        });
        rl_my_address.setAdapter(adapter);

    }

    @Override
    public void initData() {
        setToolbarTitle("收货地址");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is refetched every time the screen resumes, so an address added or edited in
        // ShippingAddressActivity appears on return.
        ApiClient.getAddressList(AppContext.getInstance().getUserId(),
                AppContext.getInstance().getToken(), addressListCallback);

    }

    /**
     * 请求收货地址列表
     */
    StringCallback addressListCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.show(AddressListActivity.this, "网络连接失败");
        }

        @Override
        public void onResponse(String response, int id) {

            handleAddressListResponse(response, id);
        }

        public void handleAddressListResponse(String response, int id) {
            String all_data = ResponseParser.parse(response);
            if (all_data != null) {
                // The list is cleared before parsing, so a JSON error partway through leaves only
                // the items parsed so far.
                addresses.clear();
                AppContext.logDebug("地址列表", all_data);
                try {
                    JSONArray address_array = new JSONObject(all_data).getJSONArray("page_data");

                    int address_length = address_array.length();

                    AddressListBean address;
                    Gson gson = new Gson();
                    for (int j = 0; j < address_length; j++) {
                        address = gson.fromJson(address_array.getString(j), AddressListBean.class);
                        addresses.add(address);
                    }
                    adapter.notifyDataSetChanged();
                    //地址数量限制
                    if (addresses.size() == 3) {
                        // The limit check is for exactly three items. At three, the add button is
                        // relabelled, made unclickable and greyed; any other count restores its
                        // label, click and yellow background.
                        bt_add_address.setText("地址最多三条");
                        bt_add_address.setClickable(false);
                        bt_add_address.setBackground(getResources().getDrawable(R.color.gray));
                    } else {
                        bt_add_address.setText("添加地址");
                        bt_add_address.setClickable(true);
                        bt_add_address.setBackground(getResources().getDrawable(R.drawable.yellow_radius_rectangle));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 解决RecycleVIew WrapContent 测量问题
     */
    public class WrapContentLayoutManager extends LinearLayoutManager {

        private static final int DEFAULT_SIZE = 100;
        /**
         * HORIZONTAL uses 0, the value LinearLayoutManager's getOrientation returns for a
         * horizontal list.
         */
        private static final int HORIZONTAL = 0;
        private static final int VERTICAL = 1;
        private final int[] childDimensions = new int[2];
        /**
         * Reused buffer that measureChild fills: index 0 holds the item's width and index 1 its
         * height, each including margins.
         */
        private int[] itemSize = new int[]{0, 0};
        private int maxSize = DEFAULT_SIZE;

        private boolean measured;

        public WrapContentLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Sums item sizes along the scroll axis and takes the cross-axis size from the first item.
         * For a vertical list of three items, each 120 px tall with 10 px top and bottom margins,
         * the height becomes 3 × 140 = 420.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            // 通过HeightMode来判断是否是Wrap_Content属性
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            int height = 0;
            int width = 0;

            // 遍历所有的ItemView,并将实际的高度相加
            for (int i = 0; i < getItemCount(); i++) {

                try {

                    measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);

                } catch (IndexOutOfBoundsException e) {

                    e.printStackTrace();

                }

                if (getOrientation() == HORIZONTAL) {

                    width = width + itemSize[0];

                    if (i == 0) {
                        height = itemSize[1];
                    }
                } else {
                    height = height + itemSize[1];
                    if (i == 0) {
                        width = itemSize[0];
                    }
                }
            }

            // Only an EXACTLY height spec overrides the summed height. It falls through to the
            // empty AT_MOST and UNSPECIFIED cases, which keep the sum without capping it at the
            // spec size.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            setMeasuredDimension(widthSpec, height);
        }

        /**
         * Measures one item taken from the recycler and returns it with recycleView afterwards.
         * The child height spec comes from getChildMeasureSpec using the given spec, the vertical
         * padding and the item's layout height, so a fixed layout height yields exactly that
         * height. A null child leaves dimensions unchanged.
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                  int heightSpec, int[] dimensions) {

            View child = recycler.getViewForPosition(position);

            if (child != null) {
                // 获取ItemView的属性
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                // 计算出heightSpec
                final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                // ItemVIew的measure
                child.measure(widthSpec, childHeightSpec);

                // 获取ItemView的尺寸
                dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                // Margins are included so the summed height matches the space each item takes in
                // the laid-out list.
                dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                recycler.recycleView(child);
            }
        }

        /**
         * LinearLayoutManager still does the layout itself; only measuring is changed.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }
    }
}
