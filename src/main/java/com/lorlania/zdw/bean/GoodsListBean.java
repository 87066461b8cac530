/*
 * Read-only goods entry of id, name and thumbnail, all strings and filled only by reflection.
 */
package com.lorlania.zdw.bean;

public class GoodsListBean {

    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
