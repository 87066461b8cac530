/*
 * Profile of one user: identity, token, display fields, coin balance, level, and several string
 * counters and flags. It implements Serializable so a list of these can go into a Bundle, as
 * MainActivity does when passing hot-list entries to the room list screen. Only id, nickname,
 * avatar, coin, level and stream have setters. The rest are set only through reflection, such as
 * by a JSON mapper.
 */
package com.lorlania.zdw.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private int id;
    private String token;
    private String user_nicename;
    private String avatar;
    private String thumb;
    /**
     * Coin is a String, not a number, so any arithmetic on it needs parsing by the caller.
     */
    private String coin;
    private int level;
    private int sex;
    private String signature;
    private String vip_type;
    private String auth;
    private String name;
    private String sell_num;
    private String total_num;
    private String islive;
    private String nums;
    private String stream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getAuth() {
        return auth;
    }

    public String getName() {
        return name;
    }

    public String getSell_num() {
        return sell_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getIslive() {
        return islive;
    }

    public String getNums() {
        return nums;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
