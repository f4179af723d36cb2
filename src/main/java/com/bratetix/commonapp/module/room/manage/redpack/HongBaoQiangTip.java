package com.bratetix.commonapp.module.room.manage.redpack;

import android.content.Context;

/**
 * The red packet result tip of dialog.redpack under the name this package's callers use.
 */
public class HongBaoQiangTip extends com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip {

    public HongBaoQiangTip(Context context) {
        super(context);
    }
}
