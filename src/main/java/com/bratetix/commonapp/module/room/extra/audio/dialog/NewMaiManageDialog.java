package com.bratetix.commonapp.module.room.extra.audio.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * Admin actions on an occupied mic seat of the audio room: profile, order (for the boss seat of
 * order rooms), mute or unmute the seat, close or open it, take its user off the mic, invite
 * onto it, clear its value. Mic actions are left out when setCanMic(false).
 */
public class NewMaiManageDialog extends RoomActionDialog {
    private NewMaiManageListener listener;
    private String targetUser;
    private boolean locked;
    private boolean muted;
    private boolean onMic;
    private boolean canMic = true;
    private String seatIndex;
    private String voiceType;

    public NewMaiManageDialog(Context context) {
        super(context);
    }

    public void setListener(NewMaiManageListener listener) {
        this.listener = listener;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
    }

    public void setSeatIndex(String seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    @Override
    protected void buildActions() {
        if (listener == null) {
            return;
        }
        addAction(R.string.maiwei_profile, new Runnable() {
            @Override
            public void run() {
                listener.onSeatProfile(targetUser);
            }
        });
        if ("order".equals(voiceType)) {
            addAction(R.string.maiwei_order, new Runnable() {
                @Override
                public void run() {
                    listener.onSeatSelected(seatIndex);
                }
            });
        }
        if (canMic) {
            addAction(muted ? R.string.maiwei_unmute : R.string.maiwei_mute, new Runnable() {
                @Override
                public void run() {
                    listener.onSeatStatusChanged(seatIndex, targetUser, !muted);
                }
            });
            addAction(locked ? R.string.maiwei_open : R.string.maiwei_close, new Runnable() {
                @Override
                public void run() {
                    listener.onSeatToggle(seatIndex, locked);
                }
            });
        }
        addAction(R.string.maiwei_kick, new Runnable() {
            @Override
            public void run() {
                listener.onSeatKick(targetUser);
            }
        });
        if (!onMic) {
            addAction(R.string.maiwei_apply, new Runnable() {
                @Override
                public void run() {
                    listener.onSeatInvited(seatIndex);
                }
            });
        }
        addAction(R.string.maiwei_clear_value, new Runnable() {
            @Override
            public void run() {
                listener.onSeatCleared(seatIndex);
            }
        });
    }

    public static class NewMaiManageListener {
        public void onSeatStatusChanged(String seatNum, String nick, boolean shouldCloseMic) {
        }

        public void onSeatCleared(String seatNum) {
        }

        public void onSeatLock(String seatNum, String userNum) {
        }

        public void onSeatToggle(String seatNum, boolean shouldCloseSeat) {
        }

        public void onSeatKick(String userNum) {
        }

        public void onSeatProfile(String seatNum) {
        }

        public void onSeatInvited(String seatNum) {
        }

        public void onSeatSelected(String userNum) {
        }
    }
}
