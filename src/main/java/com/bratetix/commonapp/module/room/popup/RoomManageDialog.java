package com.bratetix.commonapp.module.room.popup;

import android.content.Context;

/**
 * The manage menu of the fate viewer screen: admin, black, kick, forbid and the two lists.
 */
public class RoomManageDialog extends com.bratetix.commonapp.module.room.manage.RoomManageDialog {

    public RoomManageDialog(Context context) {
        super(context, ADMIN | BLACK | KICK | FORBID | ADMIN_LIST | BLACK_LIST);
    }
}
