/*
 * Outgoing socket payload built up through setters: a list of message entries plus a return code
 * and message string. There are no getters, so the values leave this class only through
 * reflection, for instance when a JSON library such as Gson turns the object into text. In that
 * case each field name becomes a key.
 */
package com.lorlania.zdw.bean;

import java.util.List;

public class SendSocketMessageBean {

    private List<MsgBean> msg;
    private String retcode;
    private String retmsg;

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    /**
     * One message entry. Its fields cover method, action, content, message type and timestamp, and
     * two user groups. One group is keyed by uid, with uname, uhead, usign, ugood, level, sex and
     * city. The other is keyed by touid, with touname and tougood. The ids, level and sex are ints
     * and everything else is a string; unset strings stay null and unset ints stay 0.
     */
    public static class MsgBean {

        private String _method_;
        private String action;
        private String ct;
        private String msgtype;
        private String timestamp;
        private String city;
        private String ugood;
        private int level;
        private int uid;
        private int sex;
        private String uname;
        private String uhead;
        private String usign;
        private String tougood;
        private int touid;
        private String touname;
        private String evensend;

        public void set_method_(String _method_) {
            this._method_ = _method_;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setUgood(String ugood) {
            this.ugood = ugood;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUhead(String uhead) {
            this.uhead = uhead;
        }

        public void setUsign(String usign) {
            this.usign = usign;
        }

        public void setTougood(String tougood) {
            this.tougood = tougood;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }

        public void setTouname(String touname) {
            this.touname = touname;
        }

        public void setEvensend(String evensend) {
            this.evensend = evensend;
        }
    }
}
