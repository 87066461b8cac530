/*
 * Read-only system message: id, title, url and an isread flag, each a string. The read state is
 * therefore compared as text rather than as a boolean.
 */
package com.lorlania.zdw.bean;

public class SystemMessageBean {

    private String id;
    private String title;
    private String url;
    private String isread;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIsread() {
        return isread;
    }
}
