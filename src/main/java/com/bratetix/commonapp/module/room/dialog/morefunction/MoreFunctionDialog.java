package com.bratetix.commonapp.module.room.dialog.morefunction;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;

/**
 * The room's "more" panel. Page mode 1 is the audio room (music share, luxury gifts, gift sound,
 * remote audio, games); otherwise the video room's entries (video, gift effect and sound, share,
 * noble recommend, games, lian mai, pk for the anchor, admin list for the host). On/off entries
 * show the state set by the screen.
 */
public class MoreFunctionDialog extends RoomActionDialog {
    private MoreFunctionListener listener;
    private int pageMode;
    private int roomType;
    private int zhuChiRole;
    private boolean isAnchor;
    private boolean micOptionVisible;
    private boolean agoraOption;
    private boolean remoteMuted;
    private boolean giftOn;
    private boolean soundOn;
    private boolean videoOn;
    private GameChooseDialog gameDialog;

    public MoreFunctionDialog(Context context) {
        super(context);
    }

    public void setListener(MoreFunctionListener listener) {
        this.listener = listener;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setZhuChiRole(int zhuChiRole) {
        this.zhuChiRole = zhuChiRole;
    }

    public void setMicOptionVisible(boolean visible) {
        this.micOptionVisible = visible;
    }

    public void setAgoraOption(boolean agoraOption) {
        this.agoraOption = agoraOption;
    }

    public void setGiftOn(boolean on) {
        this.giftOn = on;
    }

    public void setSoundOn(boolean on) {
        this.soundOn = on;
    }

    public void setVideoOn(boolean on) {
        this.videoOn = on;
    }

    @Override
    protected void buildActions() {
        if (listener == null) {
            return;
        }
        if (pageMode == 1) {
            addAction(R.string.Function_txt_musicback, new Runnable() {
                public void run() {
                    listener.onMusicShare();
                }
            });
            addAction(giftOn ? R.string.function_gift_off : R.string.function_gift_on, new Runnable() {
                public void run() {
                    listener.onLuxToggled();
                }
            });
            addAction(soundOn ? R.string.function_sound_off : R.string.function_sound_on, new Runnable() {
                public void run() {
                    listener.onSoundToggle();
                }
            });
            if (micOptionVisible || agoraOption) {
                addAction(remoteMuted ? R.string.function_remote_audio_on : R.string.function_remote_audio_off, new Runnable() {
                    public void run() {
                        remoteMuted = !remoteMuted;
                        listener.onMicToggle(remoteMuted);
                    }
                });
            }
            addAction(R.string.function_game, new Runnable() {
                public void run() {
                    listener.onGameSelected();
                }
            });
            return;
        }
        addAction(videoOn ? R.string.function_video_off : R.string.function_video_on, new Runnable() {
            public void run() {
                listener.onVideoClick();
            }
        });
        addAction(giftOn ? R.string.function_gift_off : R.string.function_gift_on, new Runnable() {
            public void run() {
                listener.onGiftEffectClick();
            }
        });
        addAction(soundOn ? R.string.function_sound_off : R.string.function_sound_on, new Runnable() {
            public void run() {
                listener.onGiftSoundClick();
            }
        });
        addAction(R.string.function_share, new Runnable() {
            public void run() {
                listener.onShareClick();
            }
        });
        addAction(R.string.function_guizhu, new Runnable() {
            public void run() {
                listener.onGuiZhuClick();
            }
        });
        addAction(R.string.function_game, new Runnable() {
            public void run() {
                showGames();
            }
        });
        addAction(R.string.function_lianmai, new Runnable() {
            public void run() {
                listener.onLianMaiClick();
            }
        });
        if (isAnchor) {
            addAction(R.string.function_pk, new Runnable() {
                public void run() {
                    listener.onPkClick();
                }
            });
            addAction(R.string.function_random_pk, new Runnable() {
                public void run() {
                    listener.onRandomPkClick();
                }
            });
            addAction(R.string.function_beauty, new Runnable() {
                public void run() {
                    listener.onBeautyClick();
                }
            });
        }
        if (isAnchor || zhuChiRole == 1) {
            addAction(R.string.function_admin, new Runnable() {
                public void run() {
                    listener.onAdminClick();
                }
            });
        }
    }

    private void showGames() {
        if (gameDialog == null) {
            gameDialog = new GameChooseDialog(getContext());
            gameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {
                    listener.onGameClick(gameItem);
                }
            });
        }
        gameDialog.show();
    }

    public static class MoreFunctionListener {
        public void onMusicShare() {
        }

        public void onLuxToggled() {
        }

        public void onMicToggle(boolean selected) {
        }

        public void onGameSelected() {
        }

        public void onSoundToggle() {
        }

        public void onGameClick(GameItem item) {
        }

        public void onAdminClick() {
        }

        public void onGiftEffectClick() {
        }

        public void onGuiZhuClick() {
        }

        public void onShareClick() {
        }

        public void onGiftSoundClick() {
        }

        public void onPkClick() {
        }

        public void onBeautyClick() {
        }

        public void onRandomPkClick() {
        }

        public void onLianMaiClick() {
        }

        public void onVideoClick() {
        }

        public void onJustAudioChange(boolean justAudio) {
        }
    }
}
