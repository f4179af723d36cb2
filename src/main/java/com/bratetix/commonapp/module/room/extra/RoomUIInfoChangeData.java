package com.bratetix.commonapp.module.room.extra;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Room header values (viewers, guards, nobles, points, adverts) for the screen to show. Fields
 * that were not changed keep their last value.
 */
public class RoomUIInfoChangeData {
    public String viewnum;
    public String shouhunum;
    public String guizunum;
    public String roompoint;
    public ArrayList<RoomAdv> roomadvs;

    public void post() {
        EventBus.getDefault().post(this);
    }
}
