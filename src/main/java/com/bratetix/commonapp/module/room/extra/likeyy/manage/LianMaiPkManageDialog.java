package com.bratetix.commonapp.module.room.extra.likeyy.manage;

import android.content.Context;

/**
 * The lian mai / pk mic actions of LmpkManageDialog under the name the viewer screen uses.
 */
public class LianMaiPkManageDialog extends LmpkManageDialog {

    public LianMaiPkManageDialog(Context context) {
        super(context);
    }
}
