package com.bratetix.commonapp.module.room.roomconnection;

import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;

/**
 * The room connection of RoomService run inside the room screen instead of as a started service
 * (used when RoomService.useService is off). It lives on the application context; the screen that
 * owns it binds itself with setActivity and ends it with release.
 */
public class RoomConnectHelper extends RoomService {

    public RoomConnectHelper(RoomActivity activity) {
        attachBaseContext(activity.getApplicationContext());
        application = activity.getApplication();
        setActivity(activity);
    }
}
