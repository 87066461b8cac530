/*
 * One ranking row: int uid and level, nickname and avatar strings, and total kept as a string.
 * ContributionListActivity fills a list of these from a JSON array with Gson.
 */
package com.lorlania.zdw.bean;

public class RankingListBean {

    private int uid;
    private String user_nicename;
    private String avatar;
    private int level;
    private String total;

    public int getUid() {
        return uid;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getTotal() {
        return total;
    }
}
