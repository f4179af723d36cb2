package com.bratetix.commonapp.module.room.extra.likeyy.manage;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * The anchor's actions on a lian mai / pk mic user: profile, mute, lock, kick, waiting list.
 */
public class LmpkManageDialog extends RoomActionDialog {
    private LmpkManageListener listener;
    private String userId;
    private String micIndex;
    private boolean mute;
    private boolean lock;

    public LmpkManageDialog(Context context) {
        super(context);
    }

    public void setListener(LmpkManageListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setMicIndex(String micIndex) {
        this.micIndex = micIndex;
    }

    @Override
    protected void buildActions() {
        if (listener == null) {
            return;
        }
        addAction(R.string.maiwei_profile, new Runnable() {
            @Override
            public void run() {
                listener.onAvatarClick(userId);
            }
        });
        addAction(mute ? R.string.maiwei_unmute : R.string.maiwei_mute, new Runnable() {
            @Override
            public void run() {
                listener.onMuteClick(userId, !mute);
            }
        });
        addAction(lock ? R.string.maiwei_unlock : R.string.maiwei_lock, new Runnable() {
            @Override
            public void run() {
                listener.onLockClick(userId, micIndex, !lock);
            }
        });
        addAction(R.string.maiwei_kick, new Runnable() {
            @Override
            public void run() {
                listener.onKickClick(userId, micIndex);
            }
        });
        addAction(R.string.maiwei_wait_list, new Runnable() {
            @Override
            public void run() {
                listener.onWaitUserClick(userId);
            }
        });
    }

    public static class LmpkManageListener {
        public void onMuteClick(String userid, boolean mute) {
        }

        public void onAvatarClick(String userid) {
        }

        public void onKickClick(String userid, String usernumber) {
        }

        public void onLockClick(String userid, String usernumber, boolean lock) {
        }

        public void onWaitUserClick(String userid) {
        }
    }
}
