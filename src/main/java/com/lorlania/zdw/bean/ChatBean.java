/*
 * Mutable holder for one chat-list entry. It carries user profile fields (id, level,
 * user_nicename, avatar, signature, city, sex) plus the message content and method. The nickname
 * and message are also kept as ready-styled SpannableStringBuilder text. Every field starts at
 * null or 0 until its setter is called.
 */
package com.lorlania.zdw.bean;

import android.text.SpannableStringBuilder;

public class ChatBean {

    private int type;
    /**
     * These are styled copies for display. The plain content and user_nicename strings are stored
     * separately, and this class does not keep the two forms in sync.
     */
    private SpannableStringBuilder sendChatMsg;
    private SpannableStringBuilder userNick;
    private int id;
    private String signature;
    private int level;
    private String user_nicename;
    private String avatar;
    private String method;
    private String content;
    private String city;
    private int sex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SpannableStringBuilder getSendChatMsg() {
        return sendChatMsg;
    }

    public void setSendChatMsg(SpannableStringBuilder sendChatMsg) {
        this.sendChatMsg = sendChatMsg;
    }

    public SpannableStringBuilder getUserNick() {
        return userNick;
    }

    public void setUserNick(SpannableStringBuilder userNick) {
        this.userNick = userNick;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
