/*
 * Home screen: hosts the index fragment and routes each of eight entry buttons to its screen
 * through one shared click handler that switches on the view id. The room-list button gathers
 * UserBean items from the ListView lv_live_room, if that view is in the hierarchy, and passes them
 * on inside a Bundle.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.viewpagerfragment.IndexPagerFragment;

import java.util.ArrayList;

/**
 * 主页面: 首页列表和各页面入口
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Every id here must exist in activity_main, because the findViewById result is used without a
     * null check.
     */
    private static final int[] entryIds = {R.id.btn_main_start_live, R.id.btn_main_topic,
            R.id.btn_main_luck_list, R.id.btn_main_lucky_record, R.id.btn_main_underway,
            R.id.btn_main_announced, R.id.btn_main_system_message, R.id.btn_main_room_list};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : entryIds) {
            findViewById(id).setOnClickListener(this);
        }
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids stacking two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_content, new IndexPagerFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_start_live:
                Intent intent = new Intent(this, ReadyStartLiveActivity.class);
                // The ready screen receives fixed extras from this entry: goods_id is the string
                // "0" and name is empty.
                intent.putExtra("goods_id", "0");
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.btn_main_topic:
                startActivity(new Intent(this, TopicSquaresActivity.class));
                break;
            case R.id.btn_main_luck_list:
                startActivity(new Intent(this, LuckListFragmentActivity.class));
                break;
            case R.id.btn_main_lucky_record:
                startActivity(new Intent(this, LuckyRecordActivity.class));
                break;
            case R.id.btn_main_underway:
                startActivity(new Intent(this, UnderwayActivity.class));
                break;
            case R.id.btn_main_announced:
                startActivity(new Intent(this, AlreadyAnnaouncedActivity.class));
                break;
            case R.id.btn_main_system_message:
                startActivity(new Intent(this, ActivitySystemMessage.class));
                break;
            case R.id.btn_main_room_list:
                // 热门列表里的主播
                ArrayList<UserBean> userList = new ArrayList<UserBean>();
                ListView hotList = findViewById(R.id.lv_live_room);
                // The null check in the loop condition yields an empty list when the ListView is
                // absent. The instanceof filter skips any row whose item is not a UserBean, such
                // as a header.
                for (int i = 0; hotList != null && i < hotList.getCount(); i++) {
                    if (hotList.getItemAtPosition(i) instanceof UserBean) {
                        userList.add((UserBean) hotList.getItemAtPosition(i));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("USER_LIST", userList);
                // The list is nested. The receiver must read the Bundle extra USER_LIST and then
                // the serializable USER_LIST inside it, which is an ArrayList of Serializable
                // UserBean.
                startActivity(new Intent(this, RoomListActivity.class).putExtra("USER_LIST", bundle));
                break;
        }
    }
}
