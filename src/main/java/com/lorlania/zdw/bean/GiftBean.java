/*
 * Read-only gift entry. It has an int id and type, a name and icon string, and num and experience
 * kept as strings, so any numeric use needs parsing by the caller.
 */
package com.lorlania.zdw.bean;

public class GiftBean {

    private int id;
    private int type;
    private String giftname;
    private String gifticon;
    private String num;
    private String experience;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGifticon() {
        return gifticon;
    }

    public String getNum() {
        return num;
    }

    public String getExperience() {
        return experience;
    }
}
