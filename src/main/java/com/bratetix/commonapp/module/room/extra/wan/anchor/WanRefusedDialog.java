package com.bratetix.commonapp.module.room.extra.wan.anchor;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomTipDialog;
import com.bratetix.live.entity.WanApplyInfo;

/**
 * A viewer applies to play together (wan) with the anchor: shows who, what and the price; the
 * anchor agrees or refuses.
 */
public class WanRefusedDialog extends RoomTipDialog {
    private WanRefusedListener listener;
    private WanApplyInfo info;

    public WanRefusedDialog(Context context) {
        super(context, R.string.wan_apply_title, R.string.wan_apply_title, R.string.wan_agree, R.string.wan_refuse);
        setCancelable(false);
    }

    public void setListener(WanRefusedListener listener) {
        this.listener = listener;
    }

    public void setInfo(WanApplyInfo info) {
        this.info = info;
        setTipText(String.format(getContext().getString(R.string.wan_apply_format), info.getNickname(), info.getTitle(), info.getMoney()));
    }

    @Override
    protected void onConfirmClicked() {
        if (listener != null) {
            listener.onAgree(info);
        }
    }

    @Override
    protected void onCancelClicked() {
        if (listener != null) {
            listener.onRefuse(info);
        }
    }

    public interface WanRefusedListener {
        void onAgree(WanApplyInfo info);

        void onRefuse(WanApplyInfo info);
    }
}
