/*
 * Read-only gift-send record. It holds gift id, name, icon and count, totalcoin as a string, uid
 * and touid, and an evensend string. Ints default to 0 and strings to null when reflection does
 * not set them.
 */
package com.lorlania.zdw.bean;

public class SendGiftBean {

    private int giftid;
    private String giftname;
    private String gifticon;
    private int giftcount;
    private String totalcoin;
    private int uid;
    private int touid;
    private String evensend;

    public int getGiftid() {
        return giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public int getGiftcount() {
        return giftcount;
    }

    public String getTotalcoin() {
        return totalcoin;
    }

    public int getUid() {
        return uid;
    }

    public int getTouid() {
        return touid;
    }

    public String getEvensend() {
        return evensend;
    }
}
