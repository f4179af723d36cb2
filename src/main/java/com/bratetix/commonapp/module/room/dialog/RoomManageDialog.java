package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;

/**
 * The manage menu of the anchor screen: admin, black, kick, warning and the two lists.
 */
public class RoomManageDialog extends com.bratetix.commonapp.module.room.manage.RoomManageDialog {

    public RoomManageDialog(Context context) {
        super(context, ADMIN | BLACK | KICK | WARNING | ADMIN_LIST | BLACK_LIST);
    }
}
