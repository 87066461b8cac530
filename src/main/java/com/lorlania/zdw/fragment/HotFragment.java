/*
 * Shows the hot live rooms in a list below a fixed banner header. The list is refreshed by
 * pull-to-refresh, on resume, and by a polling task that runs while the fragment is resumed. Each
 * path asks ApiClient for the hot list using the shared filter in IndexPagerFragment and routes
 * the answer to one callback, which replaces userList and redraws the adapter. Tapping a row hands
 * the whole list and the tapped index to LiveUserList before opening the room.
 */
package com.lorlania.zdw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import room.LiveUserList;

import butterknife.ButterKnife;
import butterknife.InjectView;

import api.ApiClient;
import api.ResponseParser;

import util.Navigator;
import util.TaskScheduler;

import com.bumptech.glide.Glide;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.BaseFragment;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.ui.GuideOneActivity;
import com.lorlania.zdw.viewpagerfragment.IndexPagerFragment;
import com.lorlania.zdw.widget.AvatarView;
import com.lorlania.zdw.widget.LiveRefresher;
import com.lorlania.zdw.widget.LoadUrlImageView;
import com.lorlania.zdw.widget.WPSwipeRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import task.PollingTask;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class HotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Handle from TaskScheduler, cancelled on pause and on destroy so polling stops while the
	 * fragment is not resumed.
	 */
	private PollingTask pollingTask;
	@InjectView(R.id.lv_live_room)
	ListView mListUserRoom;
	@InjectView(R.id.refreshLayout)
	WPSwipeRefreshLayout mSwipeRefreshLayout;
	private View rootView;
	private List<UserBean> userList = new ArrayList<>();
	private HotUserAdapter hotAdapter;
	private LayoutInflater inflater;
	private LiveRefresher liveRefresher;

	/**
	 * Polled refresh that reads classId and area on each run, so it picks up filter changes.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			ApiClient.getHotList(IndexPagerFragment.classId, IndexPagerFragment.area, hotCallback);
		}
	};
	private StringCallback hotCallback = new StringCallback() {
		@Override
		public void onResponse(String response, int id) {
			this.handleResponse(response, id);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			AppContext.showToast(getActivity(), "");
			mSwipeRefreshLayout.setRefreshing(false);
		}

		// A non-empty array replaces the list, an empty array keeps the old rows, and a null data
		// part clears the list.
		public void handleResponse(String response, int id) {
			mSwipeRefreshLayout.setRefreshing(false);
			AppContext.logDebug("", response);
			String data = ResponseParser.parse(response);
			try {
				if (data != null) {
					JSONArray array = new JSONArray(data);
					if (array.length() > 0) {
						userList.clear();
						hotAdapter.notifyDataSetChanged();
						for (int i = 0; i < array.length(); i++) {
							UserBean userBean = new Gson().fromJson(array.getJSONObject(i).toString(), UserBean.class);
							userList.add(userBean);
						}
						showUserList();
					}
				} else {
					userList.clear();
					hotAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are injected before initView and initData, which both use the injected fields.
		View root = inflater.inflate(R.layout.fragment_index_hot, null);
		ButterKnife.inject(this, root);
		// Kept for inflating the header and the adapter's rows later.
		this.inflater = inflater;
		initView();
		initData();
		return root;
	}

	private void initView() {
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.global));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListUserRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// positions are shifted by one because of the list header
				LiveUserList.getInstance().setUserList(userList);
				// Example: the first room row is position 1 in the ListView and index 0 in
				// userList.
				LiveUserList.getInstance().setPosition(position - 1);
				UserBean user = userList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("USER_INFO", user);
				Navigator.openRoom(getActivity(), bundle);

			}
		});

	}

	@Override
	public void initData() {
		hotAdapter = new HotUserAdapter();
		// The header is added as not selectable and shifts every room row down by one position.
		mListUserRoom.addHeaderView(inflater.inflate(R.layout.view_hot_rollpic, null), null, false);
		mListUserRoom.setAdapter(hotAdapter);

	}

	private void showUserList() {
		mListUserRoom.setVisibility(View.VISIBLE);
		// initData set the adapter; a new one would scroll the list back to the top
		hotAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads at once only when a class or area filter is set, but the polling task is scheduled
		// either way.
		if (IndexPagerFragment.classId != 0 || !IndexPagerFragment.area.equals("")) {
			loadHotUsers(IndexPagerFragment.classId, IndexPagerFragment.area);
		}
		// Scheduled again on every resume, because onPause cancels the previous task.
		pollingTask = TaskScheduler.schedule(refreshTask);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pollingTask != null) {
			pollingTask.cancel();
		}
	}

	public void openGuide() {
		Intent in = new Intent(getActivity(), GuideOneActivity.class);
		startActivity(in);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pollingTask != null) {
			pollingTask.cancel();
		}
	}

	/**
	 * Fetches with an explicit filter, and the answer goes through the same hotCallback used for
	 * polling.
	 */
	public void loadHotUsers(int classid, String area) {
		ApiClient.getHotList(classid, area, hotCallback);
	}

	@Override
	public void onRefresh() {
		ApiClient.getHotList(IndexPagerFragment.classId, IndexPagerFragment.area, hotCallback);
	}

	/**
	 * Cached child views of one list row.
	 */
	private class HotViewHolder {
		private ProgressBar progressBar;
		public TextView nickText;
		public TextView progressText;
		public TextView userNumText;
		public AvatarView avatarView;
		public LoadUrlImageView picImage;
		public TextView titleText;
	}

	private class HotUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int i) {
			return userList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The item id is simply the position.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View view = convertView;
			HotViewHolder holder;
			// Rows are recycled: a new view gets a holder stored as its tag, and a reused view
			// reads the holder back.
			if (view == null) {
				view = inflater.inflate(R.layout.item_hot_user, null);
				holder = new HotViewHolder();
				holder.nickText = view.findViewById(R.id.tv_live_nick);
				holder.progressText = view.findViewById(R.id.tv_live_local);
				holder.userNumText = view.findViewById(R.id.tv_live_usernum);
				holder.avatarView = view.findViewById(R.id.iv_live_user_head);
				holder.picImage = view.findViewById(R.id.iv_live_user_pic);
				holder.titleText = view.findViewById(R.id.tv_hot_room_title);
				holder.progressBar = view.findViewById(R.id.progressbar);
				view.setTag(holder);
			} else {
				holder = (HotViewHolder) view.getTag();
			}

			UserBean user = userList.get(i);
			int totalNum = Integer.parseInt(user.getTotal_num());
			// Integer percent, truncated: selling 150 of 200 gives 15000 / 200 = 75, and selling 1
			// of 300 gives 0, which the next check raises to 1. A total of 0 gives 0 without
			// dividing.
			int progressNum = totalNum == 0 ? 0 : Integer.parseInt(user.getSell_num()) * 100 / totalNum;
			// show at least 1% once anything has been sold
			if (progressNum == 0 && Integer.parseInt(user.getSell_num()) > 0) {
				progressNum = 1;
			}
			holder.nickText.setText(user.getName());
			holder.progressBar.setProgress(progressNum);
			holder.progressText.setText(progressNum + "%");
			// An empty islive value shows the avatar as the room picture, and any other value
			// shows the thumb.
			String userImg = "".equals(user.getIslive()) ? user.getAvatar() : user.getThumb();
			Glide.with(HotFragment.this).load(userImg)
					.centerCrop()
					.placeholder(R.drawable.null_live)
					.crossFade()
					.dontAnimate()
					.into(holder.picImage);
			holder.avatarView.setAvatarUrl(user.getThumb());
			holder.userNumText.setText(String.valueOf(user.getNums()));
			return view;
		}
	}

}
