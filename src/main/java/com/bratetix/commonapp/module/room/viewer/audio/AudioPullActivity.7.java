package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AlertShouHuData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.router.activity.ActivityRouter;
import com.bratetix.commonapp.util.FastClickUtil;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.edit.KeyboardHeightObserver;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Viewer screen for audio rooms. It keeps the mic seats, wait queue and mic indicator in sync with
 * NotifyMicUserData, routes back presses through the open panels, and maps streamer errors to
 * device or disconnect handling.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * When true, onDestroy leaves the RTC, push and secret-room teardown undone.
     */
    private boolean isHoldRoom = false;
    /**
     * Starts true; while false, back lowers the transitional view instead of closing.
     */
    private boolean hasTransViewDown = true;

    private KeyboardHeightObserver keyboardHeightObserver;
    private KSYTextureView vv_live;
    private ExecutorService mExecutorService;

    private boolean isSelfXiaMai = false;
    private boolean isOnMic = false;
    private boolean isCanMic = true;
    private boolean isVoicing = false;

    private UserCache mUserInfo;
    private ArrayList<String> mMicStatus;
    private ArrayList<MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private RoomMicController voiceUserViewControl;

    private RoomMsgRL roomMsgRL;
    private RoomMsgFullRL roomMsgFullRL;
    private FaHongBaoRL faHongBaoRL;
    private RoomGiftRL roomgiftRL;
    private BlackUserRL blackUserRL;
    private AdminUserRL adminUserRL;
    private MicWaitUserRL micWaitUserRL;
    private AudioRoomUserListRL roomUserListRL;
    private UserCardRL userCardRL;

    private ExecutorService mOwtThread;
    private ImageView iv_close;
    private AudioUserView audioUserView;
    private RoomBottomIconView bottomIconView;

    private boolean isAnchorLeave = false;//主播离开
    private boolean isAnchorPause = false;//主播暂停视频


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so the base activity's setup already sees this as an
        // audio room.
        isAudioRoom = true;
        super.onCreate(savedInstanceState);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMicUserView(NotifyMicUserData notifyMicUserData) {
        // Stays false when no mic controller is used, so the wait count is then shown with false.
        boolean noEmptyNocanMic = false;
        if (useViewControl()) {
            noEmptyNocanMic = voiceUserViewControl.isNoEmptyNoCanMic();
        }
        // A null or empty wait list is shown as a count of 0.
        if (ListUtil.isEmptyOrNull(mWaitMicUsers)) {
            bottomIconView.updateWaitCount(0, noEmptyNocanMic);
        } else {
            bottomIconView.updateWaitCount(mWaitMicUsers.size(), noEmptyNocanMic);
        }

        micWaitUserRL.setWaitUsers(mWaitMicUsers);

        roomgiftRL.updateMicUsers(mRoomInfo, mOnMicUsers);

        // With the controller, seat and mic state come from it, and isOnMic is left untouched
        // here.
        if (useViewControl()) {
            micWaitUserRL.setQueueUsers(voiceUserViewControl.getQueueUsers());
            voiceUserViewControl.updateSeatViews();
            voiceUserViewControl.updateMicState();
        } else {
            audioUserView.clearSeats();
            boolean isOnMicFind = false;
            if (mOnMicUsers != null && mOnMicUsers.size() != 0) {
                int position = 0;
                for (MicStatusInfo.User user : mOnMicUsers) {
                    // Seat index 8 is filled through the identity and profile setters only, with
                    // no lock or mute handling, and a null user there gets "-" placeholders
                    // instead of an empty seat.
                    if (position == 8) {
                        if (user != null) {
                            String status = null;
                            try {
                                status = mMicStatus.get(position);
                            } catch (Exception e) {
                            }
                            audioUserView.setSeatIdentity(user.userid, user.usernumber);
                            audioUserView.setSeatProfile(user.getAvatar(), user.nickname);
                            if (user.userid.equals(mUserInfo.userid)) {
                                isOnMicFind = true;
                            }
                            if (MicStatusInfo.isVoice(status)) {
                                audioUserView.setSpeaking(user.userid);
                            } else {
                                audioUserView.setNotSpeaking(user.userid);
                            }
                        } else {
                            audioUserView.setSeatIdentity("-", "-");
                            audioUserView.setSeatProfile("", "");
                            audioUserView.setNotSpeaking("-");
                        }
                    } else {
                        // Status stays null when mMicStatus is null or shorter than mOnMicUsers,
                        // because the exception from get() is swallowed.
                        String status = null;
                        try {
                            status = mMicStatus.get(position);
                        } catch (Exception e) {
                        }
                        if (user == null || StringUtil.isEmptyOrNull(user.userid)) {
                            audioUserView.setLocked(MicStatusInfo.isLock(status));
                        } else {
                            audioUserView.setSeatOccupant(user.userid, user.usernumber, user.getAvatar(), user.nickname);
                            if (MicStatusInfo.isMute(status)) {
                                audioUserView.setMuted(user.userid);
                            } else {
                                audioUserView.setUnmuted(user.userid);
                            }
                            if (MicStatusInfo.isVoice(status)) {
                                audioUserView.setSpeaking(user.userid);
                            } else {
                                audioUserView.setNotSpeaking(user.userid);
                            }

                            // isCanMic follows the mute status of our own seat, and only seats
                            // other than index 8 update it.
                            if (user.userid.equals(mUserInfo.userid)) {
                                isOnMicFind = true;
                                if (MicStatusInfo.isMute(status)) {
                                    isCanMic = false;
                                } else {
                                    isCanMic = true;
                                }
                            }
                        }
                    }
                    position++;
                }
            }

            // The following branches compare the seat list with the previous isOnMic to spot
            // joining, staying on, or being removed from the mic.
            if (isOnMicFind && !isOnMic) {
                bottomIconView.setMicIndicator(true);
                if (isCanMic) {
                    muteSelf(true);
                } else {
                    muteSelf(true);
                }
            } else if (isOnMicFind && isOnMic) { //本来在麦上，后来还是在
                if (!isCanMic) {
                    if (isVoicing) { //正在说话，自动下麦克风
                        muteSelf(true);
                    }
                }
            } else if (!isOnMicFind && isOnMic) { //本来在麦上，后来没了
                // When we were on the mic and are no longer listed, the mic is muted, and a
                // removal alert shows unless isSelfXiaMai says we stepped down ourselves. The flag
                // is then cleared so the next removal is judged fresh.
                muteSelf(true);
                if (!isSelfXiaMai) { //如果不是手动下麦，说明是被下麦
                    thisAlertInfo().setMsg(getResources().getString(R.string.audioroom_beixiamai_tip));
                    roomMsgRL.addAlertMsg(thisAlertInfo());
                }
                isSelfXiaMai = false;
                bottomIconView.setMicIndicator(false);
            }
            // isOnMic is only updated in the non-controller path, so these transitions are tracked
            // only there.
            isOnMic = isOnMicFind;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAddAdmin(AddAdmin addAdmin) {
        super.onAddAdmin(addAdmin);
        // Only our own promotion adds a notice, but the settings icon is rechecked for any admin
        // change.
        if (addAdmin.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.addNoticeMsg();
        }
        checkIvSettingShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertShouHuData(AlertShouHuData alertShouHuData) {
        showShouHuAuthTip(alertShouHuData.tip);
    }

    @Override
    protected void onAnchorEnter() {
        super.onAnchorEnter();
    }

    @Override
    protected void onAnchorLeave() {
        super.onAnchorLeave();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLeaveStatus(AnchorLeaveData anchorLeaveData) {
        isAnchorLeave = anchorLeaveData.isLeave;
        toggleAnchorLeave();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPauseStatus(VideoPauseData videoPauseData) {
        // The event carries "video on", so pause is its negation. For example isOn=false gives
        // isAnchorPause=true.
        isAnchorPause = !videoPauseData.isOn;
        toggleAnchorPause();
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus musicBgStatus) {
        // Status 2 and 3 both reload the background music; any other status is ignored.
        if (musicBgStatus.status == 2) { //切换背景音乐
            changeMusicBG();
        } else if (musicBgStatus.status == 3) {
            changeMusicBG();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing happens only when every non-null panel reports isShowing() true
        // (handleBackPress() true for the user card), and each check also needs all earlier ones
        // to have passed. One false result keeps the room open.
        boolean canclose = true;
        if (adminUserRL != null) {
            if (adminUserRL.isShowing()) {
                canclose = true;
            } else {
                canclose = false;
            }
        }
        if (blackUserRL != null) {
            if (blackUserRL.isShowing() && canclose) {
                canclose = true;
            } else {
                canclose = false;
            }
        }
        if (userCardRL != null) {
            if (userCardRL.handleBackPress() && canclose) {
                canclose = true;
            } else {
                canclose = false;
            }
        }
        if (roomUserListRL != null) {
            if (roomUserListRL.isShowing() && canclose) {
                canclose = true;
            } else {
                canclose = false;
            }
        }

        if (roomMsgFullRL != null) {
            if (roomMsgFullRL.isShowing() && canclose) {
                canclose = true;
            } else {
                canclose = false;
            }
        }

        if (faHongBaoRL != null) {
            if (faHongBaoRL.isShowing() && canclose) {
                canclose = true;
            } else {
                canclose = false;
            }
        }

        // If the transitional view is still up, back lowers it and never closes in the same press.
        if (!hasTransViewDown) {
            doneTransViewDown();
            canclose = false;
        }

        if (canclose) {
            // Back goes through the same handler as the close icon, so it shows the float view
            // instead of finishing directly.
            iv_close.callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.pointLL:
                showRankList();
                break;
            case R.id.viewnumLL: //人数列表
                showRoomUserList();
                break;

            case R.id.iv_choujiang:
                openChouJiangGame();
                break;
            case R.id.iv_shaizi:
                randomShaiZi();
                break;
            case R.id.iv_setting:
                // Repeated fast taps on the same id are dropped before any intent is built.
                if (FastClickUtil.isFastClick(v.getId())) {
                    return;
                }
                // Admins and the anchor open room settings; everyone else gets the admin list.
                if (isAdmin() || isAnchor()) {
                    Intent intent = new Intent();
                    intent.putExtra("SHOWTITLE", mRoomInfo.getRoomTitle());
                    intent.putExtra("ROOMPROFILE", mRoomInfo.room_intro);
                    intent.putExtra("ROOMTYPE", mRoomInfo.voice_type);
                    intent.putExtra("CATEID", mRoomInfo.showercateid);
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    // True when the room has a non-empty password.
                    intent.putExtra("ROOM_HAS_PWD", !StringUtil.isEmptyOrNull(mRoomInfo.pwd));
                    ActivityRouter.getActivity("ROOMSETTINGACTIVITY").start(this, intent);
                } else {
                    openAdminList();
                }
                break;
            case R.id.iv_share:
                showRoomShare();
                break;

            case R.id.iv_close:
                // The close icon keeps the room alive as a float view, while iv_close_force
                // finishes the activity.
                showFloatView();
                break;
            case R.id.iv_close_force:
                finish();
                break;
            case R.id.iv_dtbq:
                showEmojiSvgaList();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorLeaveBitmapData closeBitmapData) {
        toggleAnchorLeave();
    }

    @Override
    public void onDelAdmin(DelAdmin delAdmin) {
        super.onDelAdmin(delAdmin);
        // Only our own demotion adds the hint tip, but the settings icon is rechecked either way.
        if (delAdmin.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.addHintTip();
        }
        checkIvSettingShow();
    }

    @Override
    protected void onDestroy() {
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.release();
        }
        releaseSettingChangeObserver();
        // When isHoldRoom is true, RTC, the push stream, the OWT instance and the secret-room
        // services all stay alive past this activity.
        if (!isHoldRoom) {
            stopRTC();
        }
        if (vv_live != null) {
            vv_live.release();
        }

        if (mExecutorService != null) {
            // shutdownNow also interrupts running tasks and drops queued ones. Nulling the field
            // keeps later code from submitting to a dead executor.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        if (mOwtThread != null) {
            mOwtThread.shutdown();
            mOwtThread.shutdownNow();
            mOwtThread = null;
        }

        clearBitmap();
        releaseRoomViews();

        if (!isHoldRoom) {
            releasePush();
        }
        if (!isHoldRoom) {
            if (useOwtRtc()) {
                OwtHelper.getInstance().release();
            }
        }
        if (!isHoldRoom) {
            if (isSecretRoom() && isAnchor()) {
                cancelInvite();
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().stop();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.stop();
                }
            }
        }
        // Released before super.onDestroy so the controller is gone before the base teardown runs.
        if (voiceUserViewControl != null) {
            voiceUserViewControl.release();
        }

        super.onDestroy();
    }

    @Override
    public void onError(int what, int msg1, int msg2) {
        // The connect helper is told of every error before it is classified, including unknown
        // codes.
        roomConnectHelper.onStreamError();
        switch (what) {
            // Encoder, camera and audio recorder codes go to onDeviceError. Connect, publish, DNS
            // and A/V sync codes go to onPushDisConnected.
            case -1004:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1003:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1008:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1011:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -2001:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -2002:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2006:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                onDeviceError();
                break;
            case -2007:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                onDeviceError();
                break;
            case -1010:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                onPushDisConnected();
                break;
            case -1006:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                onPushDisConnected();
                break;
            case -1007:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                onPushDisConnected();
                break;
            case -2004:
                // For this code msg1 is logged as milliseconds.
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                onPushDisConnected();
                break;
            case -1009:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                onPushDisConnected();
                break;
            case -2003:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2005:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            // Any unlisted code is treated as a lost push connection.
            default:
                Log.d("RTMP_TAG", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onPushDisConnected();
                break;
        }

    }


}
