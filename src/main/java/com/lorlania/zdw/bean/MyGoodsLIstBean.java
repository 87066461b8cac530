/*
 * Read-only goods entry. It combines item data (id, status, thumb, name, num, lottery time, winner
 * code) with room data (room id, user, avatar, experience, stream). All twelve fields are strings
 * and none has a setter, so each stays null unless filled by reflection. Callers must null-check
 * and parse any numeric or time field.
 */
package com.lorlania.zdw.bean;

public class MyGoodsLIstBean {

    private String id;
    private String status;
    private String thumb;
    private String name;
    private String room_id;
    private String room_user;
    private String room_avatar;
    private String room_experience;
    private String stream;
    private String num;
    private String lottery_time;
    private String winner_code;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_user() {
        return room_user;
    }

    public String getRoom_avatar() {
        return room_avatar;
    }

    public String getRoom_experience() {
        return room_experience;
    }

    public String getStream() {
        return stream;
    }

    public String getNum() {
        return num;
    }

    public String getLottery_time() {
        return lottery_time;
    }

    public String getWinner_code() {
        return winner_code;
    }
}
