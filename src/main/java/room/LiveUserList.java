/*
 * Process-wide singleton holding a list of users and an index into it. The setters store exactly
 * what they get, so the list is the caller's own object and the index is not checked against its
 * size.
 */
package room;

import com.lorlania.zdw.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表与当前所在位置，供直播间上下切换房间
 */
public class LiveUserList {

    private static final LiveUserList instance = new LiveUserList();

    private List<UserBean> userList = new ArrayList<>();
    private int position;

    public static LiveUserList getInstance() {
        return instance;
    }

    public void setUserList(List<UserBean> userList) {
        this.userList = userList;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
