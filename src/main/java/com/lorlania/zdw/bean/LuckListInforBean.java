/*
 * Read-only user record. Nickname, avatar, num, pay_time and ip are strings, plus an int status
 * that keeps its default 0 unless it is set by reflection.
 */
package com.lorlania.zdw.bean;

public class LuckListInforBean {

    private String user_nicename;
    private String avatar;
    private String num;
    private String pay_time;
    private String ip;
    private int status;

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNum() {
        return num;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getIp() {
        return ip;
    }

    public int getStatus() {
        return status;
    }
}
