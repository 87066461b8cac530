/*
 * Read-only entry pairing a time string with its context text.
 */
package com.lorlania.zdw.bean;

public class LogisticsBean {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
