package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;
import com.bratetix.live.entity.WanRefuseInfo;

import lib.util.StringUtil;

/**
 * Tells the viewer that the anchor refused the play-together (wan) application.
 */
public class WanRefuseDialog extends RoomTipDialog {

    public WanRefuseDialog(Context context) {
        super(context, R.string.wan_refuse_title, R.string.wan_refuse_content, R.string.commen_ok1, 0);
    }

    public void setRefuseInfo(WanRefuseInfo info) {
        if (info != null && !StringUtil.isEmptyOrNull(info.getMsg())) {
            setTipText(info.getMsg());
        } else if (info != null) {
            setTipText(String.format(getContext().getString(R.string.wan_refuse_format), info.getTitle(), info.getMoney()));
        }
    }

    @Override
    protected void onConfirmClicked() {
    }
}
