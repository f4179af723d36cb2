package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.tip.XiaMaiConfirmTip;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.VideoPauseView;
import com.bratetix.commonapp.module.room.extra.audio.dialog.VoiceChangerDialog;
import com.bratetix.commonapp.module.room.extra.audio.dialog.VoiceChangerParam;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.util.router.ActivityRouter;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import lib.util.StringUtil;

public class AudioPullActivity extends ViewerActivity
        implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private KSYTextureView vv_live;
    private AudioRoomUserListRL roomUserListRL;
    private RoomGiftRL roomgiftRL;
    private RoomWebRL roomWebRL;
    private VideoPauseView videoPauseView;
    private RoomCloseView roomCloseView;
    private RoomMsgRL roomMsgRL;
    private RoomMsgFullRL roomMsgFullRL;
    private RoomBottomIconView bottomIconView;
    private ImageView iv_bg;

    private VoiceChangerDialog voiceChangerDialog;

    private AudioUserView audioUserView;

    private View touchView;
    private AgoraStreamerManager mPublisher;
    private int realAOCreateCheck = 0;
    private XiaMaiConfirmTip xiaMaiConfirmTip;
    private boolean isHoldRoom = false;

    private int playcount = 0;

    private boolean isRtcOn = false;

    private UserCache mUserInfo;
    private RoomMicController voiceUserViewControl;
    private VerboseInfo mVerboseInfo;
    private Bitmap mCloseBitmap;
    private AlertInfo mAlertInfo;
    private ExecutorService mExecutorService;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private NotifyUserData notifyUserData;
    private VideoPauseData videoPauseData;
    private AnchorLeaveData anchorLeaveData;
    private Bitmap mLeaveBitmap;

    private boolean hasTransViewRight = false;
    private boolean hasTransViewLeft = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = true;
    private boolean isSelfXiaMai = false;
    private boolean isOnMic = false;
    private boolean isCanMic = true;
    private boolean isVoicing = false; // 自身的说话状态
    private boolean isAnchorLeave = false;
    private boolean isAnchorPause = false;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        loadBg();
        // With RoomService.waitForService set, the first call here only bumps the counter and
        // realAfterOnCreate runs from the second call on. The counter is not reset in this class,
        // so every later call (count 2, 3, ...) passes too.
        if (RoomService.waitForService) {
            realAOCreateCheck++;
            if (realAOCreateCheck > 1) {
                realAfterOnCreate();
            }
        } else {
            realAfterOnCreate();
        }
    }

    @Override
    public void finish() {
        // Hold-room is cleared on the activity, the service and the connect helper before the
        // service is stopped, so none of them keeps the room after finish.
        isHoldRoom = false;
        if (RoomService.isRunning()) {
            RoomService.getInstance().setHoldRoom(false);
            RoomService.getInstance().setRoomActivity((RoomActivity) null);
        }

        if (roomConnectHelper != null) {
            roomConnectHelper.setHoldRoom(false);
        }
        if (RoomService.isRunning()) {
            Intent intent = new Intent(this, RoomService.class);
            stopService(intent);
        }
        super.finish();
    }

    private void showVoiceChanger() {
        // The voice changer needs RTC to be on; otherwise the dialog is not shown at all.
        if (!isRtcOn) {
            return;
        }
        // The dialog and its listener are built once and reused on later calls.
        if (voiceChangerDialog == null) {
            voiceChangerDialog = new VoiceChangerDialog(this);
            voiceChangerDialog.setListener(new VoiceChangerDialog.Listener() {
                @Override
                public void onVoiceChanged(VoiceChangerParam param) {
                    super.onVoiceChanged(param);
                    if (mPublisher == null) {
                        return;
                    }
                    // Roles 0 to 5 select a preset. Any other value leaves the current voice
                    // unchanged, and a null publisher ignores the change.
                    switch (param.role) {
                        case 0:
                            mPublisher.setVoiceOriginal();
                            break;
                        case 1:
                            mPublisher.setVoiceOldMan();
                            break;
                        case 2:
                            mPublisher.setVoiceBabyBoy();
                            break;
                        case 3:
                            mPublisher.setVoiceBabyGirl();
                            break;
                        case 4:
                            mPublisher.setVoiceZhuBaJie();
                            break;
                        case 5:
                            mPublisher.setVoiceEthereal();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        voiceChangerDialog.show();
    }

    private void showXiaMaiApplyTip() {
        if (xiaMaiConfirmTip == null) {
            xiaMaiConfirmTip = new XiaMaiConfirmTip(this);
            xiaMaiConfirmTip.setListener(new XiaMaiConfirmTip.Listener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // The flag is set even when neither the service nor the helper is present to
                    // send the request.
                    isSelfXiaMai = true;
                    if (RoomService.isRunning()) {
                        // The request goes through both the service and the connect helper when
                        // both exist.
                        RoomService.getInstance().xiaMai(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.xiaMai(mUserInfo.usernumber);
                    }
                }

                @Override
                public void onShowInfo() {
                    super.onShowInfo();
                    showUserInfo(UserCache.getInstance().getCache().userid, null, false);
                }
            });
        }
        xiaMaiConfirmTip.show();
    }

    private void skipToRoom(String roomNumber) {
        // The current room is torn down before the next room activity starts.
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    private void toChatActivity(String userId, String nickName) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("NICKNAME", nickName);
        ActivityRouter.of("ROOMCHATACTIVITY").start(this, intent);
    }

    private void toKaiShouHu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        ActivityRouter.of("KAISHOUHUACTIVITY").start(this, intent);
    }

    private void toLabaHall() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        // Carries the mic state at launch time; it is not updated afterwards.
        intent.putExtra("ISONMAI", isOnMic());
        ActivityRouter.of("LABALISTACTIVITY").start(this, intent);
    }

    private void toggleAnchorPause() {
        // Until the pause bitmap is loaded, this call only starts the load and leaves the views as
        // they are.
        if (mCloseBitmap != null) {
            if (isAnchorPause) {
                stopVideo();
                videoPauseView.setVisibility(View.VISIBLE);
                if (mCloseBitmap != null && !mCloseBitmap.isRecycled()) {
                    videoPauseView.setImageBitmap(mCloseBitmap);
                }
            } else {
                // While RTC is on, the player is left stopped when the pause ends.
                if (!isRtcOn) {
                    startVideo();
                }
                videoPauseView.setImageBitmap(null);
                videoPauseView.setVisibility(View.INVISIBLE);
            }
        } else {
            loadPauseBitmap();
        }
    }

    private void toggleAnchorLeave() {
        // Same as the pause toggle: without the leave bitmap, this call only starts loading it.
        if (mLeaveBitmap != null) {
            if (isAnchorLeave) {
                // 关闭视频
                stopVideo();
                roomCloseView.setVisibility(View.VISIBLE);
                if (mLeaveBitmap != null && !mLeaveBitmap.isRecycled()) {
                    roomCloseView.setImageBitmap(mLeaveBitmap);
                }
            } else {
                if (!isRtcOn) {
                    startVideo();
                }
                roomCloseView.setImageBitmap(null);
                roomCloseView.setVisibility(View.INVISIBLE);
            }

        } else {
            loadLeaveBitmap();
        }
    }

    private void toggleVideoVisiable() {
        // The background's visibility serves as the toggle state: a visible background means the
        // anchor video is hidden.
        if (iv_bg.getVisibility() == View.VISIBLE) {
            showAnchorVideo();
        } else {
            hideAnchorVideo();
        }
    }


    /**
     * The thisX getters create their object on first use and then hand back the same shared
     * instance.
     */
    private AnchorLeaveData thisAnchorLeaveData() {
        if (anchorLeaveData == null) {
            anchorLeaveData = new AnchorLeaveData();
        }
        return anchorLeaveData;
    }


    private VideoPauseData thisVideoPauseData() {
        if (videoPauseData == null) {
            videoPauseData = new VideoPauseData();
        }
        return videoPauseData;
    }


    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        // The user cache is refreshed to mUserInfo on every call, not only on creation.
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }


    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }


    private void startVideo() {
        // Under OWT the KSY player is never started.
        if (useOwtRtc()) {
            return;
        }
        if (vv_live != null) {
            // With a null or empty pull address nothing is prepared and playcount keeps its value.
            if (StringUtil.isEmptyOrNull(mRoomInfo.download_video_add)) {
                return;
            }
            // A positive playcount means a previous start ran, so the player is stopped and reset
            // before it takes a new data source. A count at or below zero skips the reset.
            if (playcount > 0) {
                stopVideo();
                vv_live.reset();
            }
            try {
                vv_live.setDataSource(mRoomInfo.download_video_add);
            } catch (IOException e) {

            }


            // Hardware decoding is chosen only for this whitelist status and when H.264 or H.265
            // hardware decode is supported. Otherwise the player's default mode stays.
            int hwStatus = KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus();
            if (hwStatus == 12) {
                if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                    vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                }
                if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                    vv_live.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                }
            }
            vv_live.setVideoScalingMode(2);
            vv_live.setTimeout(5, 30);
            vv_live.prepareAsync();
            // This is set to 1 rather than incremented, so repeated starts do not stack.
            playcount = 1;

        }
    }

    private void stopVideo() {
        if (vv_live != null) {
            vv_live.stop();
            // Each stop lowers the count by one, whether or not anything was playing.
            playcount--;
        }
    }


    private void startRTC(final String channelName) {
        if (isRtcOn) {
            return;
        }
        if (useOwtRtc()) {
            // When resuming from the floating window the session is already live, so prepare and
            // publish are skipped; only the mute state is applied again.
            if (!isResumeFromFloat) {
                if (RoomService.isRunning()) {
                    RoomService.getInstance().prepareOwtRtc();
                }
                if (roomConnectHelper != null) {
                    owtThreadInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            OwtHelper.getInstance().publish(new OWTPublishListener() {
                                @Override
                                public void onSuccess(OWTPublishListener.SuccessInfo info) {
                                    super.onSuccess(info);
                                    // Audio is muted as soon as publishing succeeds, so nothing is
                                    // sent until unMuteSelf runs.
                                    OwtHelper.getInstance().muteAudio(true);
                                }
                            });
                        }
                    });
                }
            }
            if (useViewControl()) {
                // With no AudioUserView, the seat state decides the mic: an open seat unmutes and
                // a closed one mutes. With an AudioUserView the user always starts muted.
                if (voiceUserViewControl.isSeatOpen()) {
                    unMuteSelf();
                } else {
                    muteSelf(true);
                }
            } else {
                muteSelf(true);
            }
            // The OWT path returns here, so it never syncs speaker volume or registers the
            // settings observer. stopRTC's OWT branch returns before releasing it, which keeps the
            // two matched.
            isRtcOn = true;
            return;
        }
        showRemoteVideo();
        //从悬浮窗恢复的时候，就不再重复调用入会的了
        if (!isResumeFromFloat) {
            mPublisher.joinRtc(channelName, mUserInfo.getAgoraUid(), true);
        }

        if (useViewControl()) {
            if (voiceUserViewControl.isSeatOpen()) {
                unMuteSelf();
            } else {
                muteSelf(true);
            }
        } else {
            muteSelf(true);
        }


        // Speaker volume is the music stream level as a fraction of its maximum. For example,
        // level 6 of 15 gives 0.4.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamMaxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPublisher.setSpeakerphoneVolume(streamVolume / streamMaxVolume);

        isRtcOn = true;

        // Registered only on the Agora path and released in stopRTC.
        registSettingChangeObserver();
    }

    private boolean useOwtRtc() {
        return OwtHelper.enabled && mRoomInfo.useOwt();
    }

    private boolean useViewControl() {
        // True when there is no AudioUserView, in which case voiceUserViewControl holds the
        // speaking state instead of isVoicing.
        return audioUserView == null;
    }

    private void unMuteSelf() {
        // If isCanMic is false, neither the UI nor the audio changes.
        if (isCanMic()) {
            if (useViewControl()) {
                voiceUserViewControl.setVoicing(true);
            } else {
                isVoicing = true;
            }
            // The mic icon turns on even when mPublisher is null and no audio is unmuted.
            bottomIconView.setMicOpen(true);
            if (useOwtRtc()) {
                OwtHelper.getInstance().muteAudio(false);
                return;
            }
            if (mPublisher != null) {
                mPublisher.muteLocalAudio(false);
            }
        }
    }

    private void stopRTC() {
        if (isRtcOn) {
            if (useOwtRtc()) {
                OwtHelper.getInstance().stop();
                isRtcOn = false;
                return;
            }
            mPublisher.stopRtc();
            isRtcOn = false;

            releaseSettingChangeObserver();
        }

        // Runs whether or not RTC was on, but the OWT branch returns before reaching it.
        hideAnchorVideo();
    }


    public static void startFrom(Context activity, Intent intent) {
        // A null intent gets a new one. Otherwise the given intent keeps its extras and only its
        // target class is replaced.
        if (intent == null) {
            intent = new Intent(activity, AudioPullActivity.class);
        } else {
            intent.setClass(activity, AudioPullActivity.class);
        }
        activity.startActivity(intent);
    }


    private void transRoomViewX(float x) {
        // In a secret room the user list is never moved.
        if (isSecretRoom()) {
            return;
        }
        if (roomUserListRL != null && roomUserListRL.isShowing()) {
            roomUserListRL.translateX(x);
        }
    }

    /**
     * Panels that have been shifted aside are offset by one touchView width. For example, x = -100
     * with a width of 1080 puts them at 980. The hasTrans flags decide which panels move.
     */
    private void transViewLeft(float x) {
        if (roomWebRL.isWebShow()) {//打开网页
            if (hasTransViewRight) {//人员面板+网页
                transRoomViewX(x + touchView.getWidth());
                roomWebRL.translateX(x + touchView.getWidth());
            } else if (!hasTransViewLeft) {//已得到正常状态
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x + touchView.getWidth());
                    roomWebRL.translateX(x);
                }
            }
        } else if (roomWebRL.isGameShow()) {//打开了手游
            if (hasTransViewRight) {//人员面板+手游
                transRoomViewX(x + touchView.getWidth());
            } else if (hasTransGameRight) {
                roomWebRL.translateX(x + touchView.getWidth());
            }
        } else if (roomWebRL.isLiveShow()) {//打开了直播1v1
            if (hasTransViewRight) {//人员面板+直播1v1
                transRoomViewX(x + touchView.getWidth());
            } else if (!hasTransViewLeft) {//已得到正常状态
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x + touchView.getWidth());
                }
            }
        }
    }

    /**
     * The open panel is offset by its own height. For example, height 400 and movey -50 put it at
     * 350. Float-mode bottom icons and messages move by movey alone.
     */
    private void transViewUp(float movey) {
        if (roomWebRL.isWebShow()) {//打开网页
            if (hasTransViewDown) {//打开底部元素
                if (bottomIconView.isWebShowing()) {
                    if (roomWebRL.isFloatMode()) {//网页是浮窗模式
                        bottomIconView.translateY(movey);
                        roomMsgRL.translateY(movey);
                    }
                    // For web content the offset uses roomWebRL's game height, not the gift panel
                    // height.
                    roomWebRL.translateY(movey + roomWebRL.getGameHeight());
                } else if (bottomIconView.isGiftShowing()) {//打开礼物列表
                    if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                        bottomIconView.translateY(movey);
                        roomMsgRL.translateY(movey);
                    }
                    roomgiftRL.translateY(movey + roomgiftRL.getViewHeight());
                }
            }
        } else if (roomWebRL.isGameShow()) {//打开手游
            if (hasTransViewDown) {//打开底部元素
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey);
                    roomMsgRL.translateY(movey);
                }
                roomgiftRL.translateY(movey + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isLiveShow()) {//打开直播1v1
            if (hasTransViewDown) {//打开底部元素
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey);
                    roomMsgRL.translateY(movey);
                }
                roomgiftRL.translateY(movey + roomgiftRL.getViewHeight());
            }
        }
    }

    /**
     * This mirrors transViewUp: float-mode bottom icons and messages subtract the panel height,
     * while the panel itself takes movey directly.
     */
    private void transViewDown(float movey) {
        if (roomWebRL.isWebShow()) {//打开网页
            if (!hasTransViewDown) {//已得到正常状态

                if (bottomIconView.isWebShowing()) {
                    if (roomWebRL.isFloatMode()) {//网页是浮窗模式
                        bottomIconView.translateY(movey - roomWebRL.getGameHeight());
                        roomMsgRL.translateY(movey - roomWebRL.getGameHeight());
                    }
                    roomWebRL.translateY(movey);
                } else if (bottomIconView.isGiftShowing()) {//打开礼物列表
                    if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                        bottomIconView.translateY(movey - roomgiftRL.getViewHeight());
                        roomMsgRL.translateY(movey - roomgiftRL.getViewHeight());
                    }
                    roomgiftRL.translateY(movey);
                }
            }
        } else if (roomWebRL.isGameShow()) {//打开手游
            if (!hasTransViewDown) {//已得到正常状态
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey - roomgiftRL.getViewHeight());
                    roomMsgRL.translateY(movey - roomgiftRL.getViewHeight());
                }
                roomgiftRL.translateY(movey);
            }
        } else if (roomWebRL.isLiveShow()) {//打开直播1v1
            if (!hasTransViewDown) {//已得到正常状态
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey - roomgiftRL.getViewHeight());
                    roomMsgRL.translateY(movey - roomgiftRL.getViewHeight());
                }
                roomgiftRL.translateY(movey);
            }
        }

    }

    private void transViewRight(float x) {
        if (roomWebRL.isWebShow()) {//打开网页
            if (hasTransViewLeft) {//人员面板+网页
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x);
                    roomWebRL.translateX(x - touchView.getWidth());
                }
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
                roomWebRL.translateX(x);
            }
        } else if (roomWebRL.isGameShow()) {//打开手游
            // With a game open, the game panel moves first until hasTransGameRight is set, and
            // only then the user list.
            if (!hasTransGameRight) {//游戏还未到达正确位置
                roomWebRL.translateX(x);
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
            }
        } else if (roomWebRL.isLiveShow()) {//打开直播1v1
            if (hasTransViewLeft) {//人员面板+游戏面板
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x);
                }
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
            }
        }
    }
}
