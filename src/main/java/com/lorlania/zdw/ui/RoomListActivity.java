/*
 * Shows rooms as a two-column grid built from user entries passed in through the intent, and opens
 * the room that is tapped. initView sets up spacing and layout once. onResume rebuilds the list
 * and adapter from the intent's USER_LIST bundle each time the screen returns. A tap hands that
 * user's bean to Navigator.openRoom under the key USER_INFO.
 */
package com.lorlania.zdw.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import util.Navigator;

import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.RoomListAdapter;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.widget.music.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * 房间列表页面
 */
public class RoomListActivity extends ToolBarBaseActivity {

    @InjectView(R.id.room_recyclerview)
    RecyclerView room_recyclerview;

    private ArrayList<UserBean> userList = new ArrayList<UserBean>();
    private RoomListAdapter adapter;

    /**
     * Left empty; this screen has no view clicks of its own to handle.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        room_recyclerview.addItemDecoration(new SpaceItemDecoration(this, 4));
        room_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));

    }

    @Override
    public void initData() {
        setToolbarTitle("房间列表");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the list is always the one the intent was started with.
        userList = (ArrayList<UserBean>) getIntent().getBundleExtra("USER_LIST").getSerializable("USER_LIST");
        adapter = new RoomListAdapter(RoomListActivity.this, userList);
        room_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new RoomListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes userList, the same list handed to the adapter, so it
                // matches the tapped cell.
                UserBean roomInfo = userList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_INFO", roomInfo);
                Navigator.openRoom(RoomListActivity.this, bundle);
            }
        });
    }
}
