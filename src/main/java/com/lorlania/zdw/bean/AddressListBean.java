/*
 * Holds one address entry: id, contact name, city, detail, mobile and a default flag, all strings.
 * Only getters exist, so each field stays null unless it is set by reflection, as a JSON mapper
 * does.
 */
package com.lorlania.zdw.bean;

public class AddressListBean {

    private String id;
    private String username;
    private String city;
    private String detail;
    private String mobile;
    private String is_default;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getCity() {
        return city;
    }

    public String getDetail() {
        return detail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIs_default() {
        return is_default;
    }
}
