package com.bratetix.commonapp.module.room.manage.mic;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * Actions on an empty mic seat of the audio room: lock or unlock it, and, while not on a mic
 * yet, apply for it.
 */
public class MaiWeiManageDialog extends RoomActionDialog {
    private MaiWeiManageListener listener;
    private boolean lockPosition;
    private String micPos;
    private boolean onMic;

    public MaiWeiManageDialog(Context context) {
        super(context);
    }

    public void setListener(MaiWeiManageListener listener) {
        this.listener = listener;
    }

    public void setLockPosition(boolean lockPosition) {
        this.lockPosition = lockPosition;
    }

    public void setMicPos(String micPos) {
        this.micPos = micPos;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    @Override
    protected void buildActions() {
        if (listener == null) {
            return;
        }
        // shouldCloseMic true asks to open a locked seat again.
        addAction(lockPosition ? R.string.maiwei_unlock : R.string.maiwei_lock, new Runnable() {
            @Override
            public void run() {
                listener.onSeatToggle(micPos, lockPosition);
            }
        });
        if (!onMic && !lockPosition) {
            addAction(R.string.maiwei_apply, new Runnable() {
                @Override
                public void run() {
                    listener.onApplyRequested();
                }
            });
        }
    }

    public static class MaiWeiManageListener {
        public void onSeatToggle(String seatNum, boolean shouldCloseMic) {
        }

        public void onApplyRequested() {
        }
    }
}
