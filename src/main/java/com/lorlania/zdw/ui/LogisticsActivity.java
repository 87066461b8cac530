/*
 * Shows one order's goods and its shipment trace, and lets the user confirm receipt. Each time the
 * screen resumes, it reads the order id, thumbnail, name and status from the launching intent,
 * enables or greys out the confirm button, and requests the trace. The trace callback rebuilds
 * logisticsList, which the RecyclerView's adapter reads. Pressing the button opens a dialog;
 * confirming posts the receipt for the same orderId, and the screen closes once the reply parses
 * to a non-null result.
 */
package com.lorlania.zdw.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiClient;

import butterknife.InjectView;

import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.LogisticsAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.LogisticsBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import api.ResponseParser;

public class LogisticsActivity extends ToolBarBaseActivity {
	
	@InjectView(R.id.logistics_goods_img)
	ImageView logistics_goods_img;
	@InjectView(R.id.logistics_goods_name)
	TextView logistics_goods_name;
	@InjectView(R.id.logistics_detail)
	RecyclerView logistics_detail;
	@InjectView(R.id.btn_logistics)
	Button btn_logistics;
	
	private LogisticsAdapter adapter;
	private String orderId;
	
	/**
	 * The adapter is given this same list object, so the list is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<LogisticsBean> logisticsList = new ArrayList<LogisticsBean>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_logistics;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// orderId is reread on every resume, and both loadLogistics and confirmReceipt send
		// whatever value it holds at call time.
		orderId = getIntent().getStringExtra("order_id");
		String thumb = getIntent().getStringExtra("thumb");
		String goodsName = getIntent().getStringExtra("name");
		String status = getIntent().getStringExtra("status");
		
                //订单状态为3时禁用确认收货按钮
		if("3".equals(status)){
			// Only the exact string "3" greys out the button. A null or any other status takes the
			// else branch and restores it.
			btn_logistics.setClickable(false);
			btn_logistics.setBackgroundResource(R.color.gray);
		}else{
			btn_logistics.setClickable(true);
			btn_logistics.setBackgroundResource(R.drawable.yellow_radius_rectangle);
		}
		ToastUtil.loadImage(this, logistics_goods_img, thumb);
		logistics_goods_name.setText(goodsName);
		//加载物流信息
		loadLogistics();
	}

	@Override
	public void initView() {
		logistics_detail.setLayoutManager(new LinearLayoutManager(this));
		adapter = new LogisticsAdapter(this, logisticsList);
		logistics_detail.setAdapter(adapter);
		// Clicks reach the activity's own onClick, which switches on the view id.
		btn_logistics.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setToolbarTitle("物流详情");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_logistics:
			//弹出确认对话框
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认收货");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request is only started here. Its outcome arrives later through
					// confirmCallback, after the dialog has already been dismissed.
					confirmReceipt();//确认收货
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
			
		}
	}
	//获取物流信息
	public void loadLogistics(){
		ApiClient.getLogistics(AppContext.getInstance().getUserId(), AppContext.getInstance().getToken(), orderId, logisticsCallback);
	}
	//确认收货
	public void confirmReceipt(){
		ApiClient.confirmReceipt(AppContext.getInstance().getUserId(), AppContext.getInstance().getToken(), orderId, confirmCallback);
	}
	
	StringCallback confirmCallback=new StringCallback() {
		
		@Override
		public void onResponse(String response, int id) {
			handleConfirm(response, id); 
		}
		
		@Override
		public void onError(Call call, Exception e, int id) {
			ToastUtil.show(LogisticsActivity.this, "确认收货失败");
			
		}

		public void handleConfirm(String content, int id) {
			// A null parse result produces no toast and leaves the screen open. Only a non-null
			// result reports success and finishes the activity.
			String result=ResponseParser.parse(content);
			if(result!=null){
				ToastUtil.show(LogisticsActivity.this, "确认收货成功");
				finish();
			}
		}
	};

	
	StringCallback logisticsCallback = new StringCallback() {
		
		@Override
		public void onResponse(String response, int id) {
			handleLogistics(response, id);
		}
		
		@Override
		public void onError(Call call, Exception e, int id) {
		}
		
		public void handleLogistics(String content, int id) {
			String result = ResponseParser.parse(content);
			if(result!=null){
				AppContext.logDebug("物流信息", result);
				try {
					// A result that is not a JSON array throws here, before the list is cleared,
					// so the previous entries stay on screen.
					JSONArray jsonArray = new JSONArray(result);
					AppContext.logDebug("物流信息", jsonArray.toString());
					int length = jsonArray.length();
					Gson gson = new Gson();
					//每次加载前清空旧数据，避免重复显示
					logisticsList.clear();
					//用Gson将每条物流信息转换后加入列表
					for (int i = 0; i < length; i++) {
						// For an object element, getString returns its JSON text. For example, an
						// array of three objects yields three LogisticsBean entries in the same
						// order.
						String json = jsonArray.getString(i);
						logisticsList.add(gson.fromJson(json, LogisticsBean.class));
					}
					// The adapter is told to redraw only after the whole array has been converted.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
}
