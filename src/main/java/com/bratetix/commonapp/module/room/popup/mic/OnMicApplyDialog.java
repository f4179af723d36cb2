package com.bratetix.commonapp.module.room.popup.mic;

import android.content.Context;

/**
 * The mic apply confirmation of manage.mic under this package's name.
 */
public class OnMicApplyDialog extends com.bratetix.commonapp.module.room.manage.mic.OnMicApplyDialog {

    public OnMicApplyDialog(Context context) {
        super(context);
    }
}
