/*
 * Read-only entry for one listing. It holds room id, name, thumbnail, periods, status, rgid,
 * lottery and current time, lottery detail, and a user's nickname and avatar. Every field,
 * including status and both times, is a String. Any ordering or arithmetic on the times therefore
 * needs parsing by the caller, and each value is null unless filled by reflection.
 */
package com.lorlania.zdw.bean;

public class LuckListBean {

    private String room_id;
    private String name;
    private String thumb;
    private String periods;
    private String status;
    private String rgid;
    private String lottery_time;
    private String current_time;
    private String lottery_detail;
    private String user_nicename;
    private String avatar;

    public String getRoom_id() {
        return room_id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPeriods() {
        return periods;
    }

    public String getStatus() {
        return status;
    }

    public String getRgid() {
        return rgid;
    }

    public String getLottery_time() {
        return lottery_time;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public String getLottery_detail() {
        return lottery_detail;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }
}
