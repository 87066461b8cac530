/*
 * Mutable topic entry holding a name and a thumbnail string, with a getter and setter for each.
 */
package com.lorlania.zdw.bean;

public class TopicBean {

    private String name;
    private String thumb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
