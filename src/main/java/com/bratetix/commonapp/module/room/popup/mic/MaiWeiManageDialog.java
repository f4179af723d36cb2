package com.bratetix.commonapp.module.room.popup.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * Actions on a mic seat of the fate room: lock, unlock, or apply to go on mic.
 */
public class MaiWeiManageDialog extends RoomActionDialog {
    private MaiWeiManageListener listener;
    private String userId;

    public MaiWeiManageDialog(Context context) {
        super(context);
    }

    public void setListener(MaiWeiManageListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void buildActions() {
        if (listener == null) {
            return;
        }
        addAction(R.string.maiwei_lock, new Runnable() {
            @Override
            public void run() {
                listener.onLockClick(userId, true);
            }
        });
        addAction(R.string.maiwei_unlock, new Runnable() {
            @Override
            public void run() {
                listener.onLockClick(userId, false);
            }
        });
        addAction(R.string.maiwei_apply, new Runnable() {
            @Override
            public void run() {
                listener.onShangMaiApplyClick();
            }
        });
    }

    public static class MaiWeiManageListener {
        public void onLockClick(String userid, boolean lock) {
        }

        public void onShangMaiApplyClick() {
        }
    }
}
