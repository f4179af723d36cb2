package com.bratetix.commonapp.module.fate;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.audio.AudioBgBitmapData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.VerboseInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.widget.service.FloatPullWindowService;

import app.stats.StatisticsUploader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private FaHongBaoRL faHongBaoRL;
    private ImageView iv_close;
    private ImageView iv_reverse_camera;
    private AgoraStreamerManager mPublisher;
    private boolean isSelfCameraOn = true;
    private View sendgiftLL;
    private LinearLayout pointLL;
    private RoomGiftRL roomgiftRL;

    private RoomWebRL roomWebRL;
    private boolean stopRoomService = true;
    private UserCache mUserInfo;
    private boolean isRtcOn = false;
    private boolean isVideoOn = true;
    private boolean isAnchorLeave = false;
    private boolean isAnchorPause = false;
    private Bitmap mLeaveBitmap;
    private Bitmap mCloseBitmap;
    private View touchView;
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;
    private ExecutorService mExecutorService;
    private ScheduledExecutorService mExecutorServicez;


    private boolean isLianMaiTime = false;
    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;
    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isPkStartTime;
    private boolean isPkEndTime;
    private PayBeginTipShowData payBeginTipShowData;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private VerboseInfo mVerboseInfo;
    /**
     * Created lazily once and reused on every later call.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }


    /**
     * Created lazily once and reused on every later call.
     */
    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The user cache is read before oncreate() so setup can use it; remote users are queried
        // only after setup.
        mUserInfo = UserCache.getInstance().getCache();
        oncreate();

        queryRemoteUser();
    }

    @Override
    public void onBeginPayMode(BeginPayInfo beginPayInfo) {
        super.onBeginPayMode(beginPayInfo);

        // A single PayBeginTipShowData is reused; its fields are overwritten before each post, so
        // a subscriber keeping it sees later values.
        if (payBeginTipShowData == null) {
            payBeginTipShowData = new PayBeginTipShowData();
        }
        payBeginTipShowData.price = beginPayInfo.getPrice();
        payBeginTipShowData.mode = beginPayInfo.mode;
        EventBus.getDefault().post(payBeginTipShowData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_close:
                // With RTC on, a dedicated exit tip is shown instead of the plain one.
                if (isRtcOn) {
                    showRtcOnExitTip();
                } else {
                    showExitTip();
                }
                break;

            case R.id.sendgiftLL:
                iconGiftClick();
                break;
            case R.id.iv_reverse_camera:
                clickCameraReverse();
                break;
            case R.id.iv_self_camera:
                if (isSelfCameraOn) {
                    hideSelfVideo();
                } else {
                    showSelfVideo();
                }
                break;

            case R.id.smallPreviewRL:
                changeMainScreen();
                break;
            case R.id.lianmaiIconView:
                showLianMaiStatus();
                break;

            case R.id.pkMuteView:
                break;

            case R.id.pointLL:
                showRankList();
                break;
            case R.id.iv_mute:
                changeMute();
                break;

            case R.id.iv_choujiang:
                openChouJiangGame();
                break;
            case R.id.iv_pk_cf_help:
                showPkChengFaTip();
                break;

            case R.id.tv_anchor_shouhu:
                toKaiShouHu();
                break;

            case R.id.iv_plus://充值钻石
                Intent recharge = new Intent();
                recharge.putExtra("BALANCE_DEFAULT_INDEX", 5);
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, recharge);
                break;
            // Same balance page as iv_plus but with no preset index; this click is also recorded
            // under event 57.
            case R.id.iv_supersale:
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, null);
                StatisticsUploader.getInstance().recordMessage(this, 57, "blance-57" );
                break;
            case R.id.iv_pk_yuyanjia:
                showPkYuYanJiaGame();
                break;
            case R.id.iv_first_charge:
                getFirstRechargeBackPack();
                break;
            case R.id.iv_ys_mall:
                showYuShangMall();
                break;
            case R.id.iv_oto_beauty:
                showBeautyOp();
                break;
            case R.id.iv_fansgroup:
                toJoinFansGroup();
                break;
        }
    }

    private void toChatActivity(String userid, String nickname) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        intent.putExtra("NICKNAME", nickname);
        PageRegistry.getActivity("ROOMCHATACTIVITY").start(this, intent);
    }

    private void toJoinFansGroup() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("JOINFGACTIVITY").start(this, intent);
    }

    private void toKaiGuiZu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("GUIZUACTIVITY").start(this, intent);
    }

    private void toKaiShouHu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("KAISHOUHUACTIVITY").start(this, intent);

    }



    @Override
    protected void onAnchorEnter() {
        super.onAnchorEnter();
        thisAnchorLeaveData().isLeave = false;
        // Entry is posted after a 2000 ms delay, while leave is posted immediately.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(thisAnchorLeaveData());
            }
        }, 2000);
    }

    @Override
    protected void onAnchorLeave() {
        super.onAnchorLeave();
        thisAnchorLeaveData().isLeave = true;
        EventBus.getDefault().post(thisAnchorLeaveData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLeaveStatus(AnchorLeaveData data) {
        isAnchorLeave = data.isLeave;
        toggleAnchorLeave();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPauseStatus(VideoPauseData data) {
        // The event carries whether video is on, so pause is its negation.
        isAnchorPause = !data.isOn;
        toggleAnchorPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioBitmapData(AudioBgBitmapData data) {
        // The audio room background is shown only outside RTC time.
        notifyAudioRoomBg(isInRTCTime() ? false : true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(LianMaiExtraBmData data) {
        showLianMaiExtraBm();
    }


    @Override
    public void onBackPressed() {
        // Back is consumed when the red-pack view cannot go back yet, or when hasTransViewDown is
        // false; in the second case doneTransViewDown() runs instead of leaving. Only when neither
        // applies does the activity close.
        boolean back = true;
        if (faHongBaoRL != null) {
            if (!faHongBaoRL.canGoBack()) {
                back = false;
            }
        }
        if (!hasTransViewDown) {
            back = false;
            doneTransViewDown();
        }
        if (back) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the ready flag already holds while the base class builds
        // the room and calls afterOnCreate.
        App.getInstance().setReady(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        PrefUtil.put("isFromUser", Boolean.FALSE);

        releaseSettingChangeObserver();

        // Peers are told the co-host session ended only while RTC is on and a co-host session is
        // active, and before stopRTC() tears the session down.
        if (isRtcOn) {
            if (isLianMaiTime) {

                if (RoomService.isRunning()) {
                    RoomService.getInstance().notifyLianMaiStop();
                }

                if (roomConnectHelper != null) {
                    roomConnectHelper.notifyLianMaiStop();
                }
            }
        }
        stopRTC();

        // shutdown() stops new tasks, then shutdownNow() also interrupts running ones, so nothing
        // queued outlives the activity.
        if (mExecutorServicez != null) {
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        releaseRoomViews();
        releaseBitmaps();
        releasePush();

        // Unbind only while bound: unbinding a connection that is not registered throws
        // IllegalArgumentException. The flag is cleared so a second pass cannot unbind again, and
        // "isfloat" is reset together with it.
        if (mServiceBound) {//浮层服务是否被绑定
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.put("isfloat", Boolean.FALSE);
        }
        // Cleared last, after every release above, mirroring onCreate where the flag is set before
        // the base class runs.
        App.getInstance().setReady(false);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // RoomService is stopped only if it is running and stopRoomService is still true; clearing
        // that flag keeps the service alive past finish().
        if (RoomService.isRunning() && stopRoomService) {
            Intent stopservice = new Intent(FatePullActivity.this, RoomService.class);
            stopService(stopservice);
        }
        super.finish();
    }



    @Override
    public void onEndPayMode() {
        super.onEndPayMode();
        // Same reuse as the pay-begin data; this object carries no fields set here.
        if (payEndTipShowData == null) {
            payEndTipShowData = new PayEndTipShowData();
        }
        EventBus.getDefault().post(payEndTipShowData);
    }



    private PayEndTipShowData payEndTipShowData;



    // Device failures and connection failures of the streamer are handled separately.
    @Override
    public void onError(int what, int msg1, int msg2) {

        switch (what) {
            case -1004:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1003:
                Log.d("RTMP_TAG", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -2007:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                onDeviceError();
                break;
            case -2006:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                onDeviceError();
                break;
            case -2005:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            // For this code msg1 is logged as the audio/video offset in milliseconds; it is
            // handled as a disconnect, not a device error.
            case -2004:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                onPushDisConnected();
                break;
            case -2003:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2002:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2001:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1011:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            case -1010:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                onPushDisConnected();
                break;
            case -1009:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                onPushDisConnected();
                break;
            case -1008:
                Log.d("RTMP_TAG", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1007:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                onPushDisConnected();
                break;
            case -1006:
                Log.d("RTMP_TAG", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                onPushDisConnected();
                break;
            // Any code not listed is handled as a lost connection, not a device failure.
            default:
                Log.d("RTMP_TAG", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onPushDisConnected();
                break;
        }
    }

    @Override
    public void onDelAdmin(DelAdmin delAdmin) {
        super.onDelAdmin(delAdmin);
    }


    @Override
    public void onAddAdmin(AddAdmin addAdmin) {
        super.onAddAdmin(addAdmin);
    }

    /**
     * Both the running RoomService and the connect helper are told of the start, each only if
     * present.
     */
    @Override
    public void onAgreeLianMaiSuccess() {
        super.onAgreeLianMaiSuccess();
        if (RoomService.isRunning()) {
            RoomService.getInstance().notifyLianMaiStart(mRoomNumber);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.notifyLianMaiStart(mRoomNumber);
        }
    }


    /**
     * Shows views hidden to the right by moving them to touchx plus the touch view's width. In
     * full-game mode room controls and game move together. In half-game mode hidden room controls
     * come back first, and the game only once the controls are back. With no game only the room
     * controls move.
     */
    private void transViewLeft(float touchx) {
        if (roomWebRL.isFullGame()) {
            if (hasTransViewRight) {//在右侧隐藏
                transRoomViewX(touchx + touchView.getWidth());
                roomWebRL.transGameX(touchx + touchView.getWidth());
            }
        } else if (roomWebRL.isHalfGame()) {
            if (!hasTransViewRight) {//未在右侧隐藏
                if (hasTransGameRight) {//Game在右侧隐藏
                    roomWebRL.transGameX(touchx + touchView.getWidth());
                }
            } else {//在右侧隐藏
                transRoomViewX(touchx + touchView.getWidth());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewRight) {//在右侧隐藏
                transRoomViewX(touchx + touchView.getWidth());
            }
        }
    }

    /**
     * Hides views to the right, the reverse of transViewLeft. In half-game mode the game slides
     * out first, and the room controls follow only once the game is hidden.
     */
    private void transViewRight(float touchx) {

        if (roomWebRL.isFullGame()) {
            if (!hasTransViewRight) {//未在右侧隐藏
                transRoomViewX(touchx);
                roomWebRL.transGameX(touchx);
            }
        } else if (roomWebRL.isHalfGame()) {
            if (!hasTransGameRight) {//Game未在右侧隐藏
                roomWebRL.transGameX(touchx);
            } else {//Game在右侧隐藏
                if (!hasTransViewRight) {//未在右侧隐藏
                    transRoomViewX(touchx);
                }
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewRight) {//未在右侧隐藏
                transRoomViewX(touchx);
            }
        }
    }

    /**
     * Full-game mode moves the game panel down; the other modes move the gift area. Nothing moves
     * once already hidden below.
     */
    private void transViewDown(float touchy) {

        if (roomWebRL.isFullGame()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomWebRL.transGameY(touchy);
            }
        } else if (roomWebRL.isHalfGame()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomgiftRL.transViewY(touchy);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomgiftRL.transViewY(touchy);
            }
        }

    }

    /**
     * The target is touchy plus the moved view's own height, e.g. touchy 40 and height 300 give a
     * translation of 340.
     */
    private void transViewUp(float touchy) {
        if (roomWebRL.isFullGame()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomWebRL.transGameY(touchy + roomWebRL.getGameHeight());
            }
        } else if (roomWebRL.isHalfGame()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomgiftRL.transViewY(touchy + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomgiftRL.transViewY(touchy + roomgiftRL.getViewHeight());
            }
        }
    }


    /**
     * iv_close and sendgiftLL must exist in the layout; the camera and point views are optional
     * and skipped when absent.
     */
    private void transRoomViewX(float x) {
        iv_close.setTranslationX(x);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setTranslationX(x);
        }
        sendgiftLL.setTranslationX(x);
        if (pointLL != null) {
            pointLL.setTranslationX(x);
        }
    }

    /**
     * The camera switches at once only if the tip was already shown today; otherwise the tip is
     * shown and the camera is not switched.
     */
    public void clickCameraReverse() {
        if (DateUtil.isSameDay(System.currentTimeMillis(), SaveTipCache.getShowCameraReverseTipTime(getApplication()))) {
            toggleCamera();
        } else {
            showCameraTip();
        }
    }




    /**
     * Until the leave bitmap is loaded this only starts the load; the leave state is already
     * stored in isAnchorLeave for a later call. Video restarts only if the viewer's own video
     * setting is on.
     */
    private void toggleAnchorLeave() {
        if (mLeaveBitmap != null) {
            if (isAnchorLeave) {
                stopVideo();
            } else {
                if (isVideoOn) {
                    startVideo();
                }
            }
        } else {
            loadLeaveBitmap();
        }
    }

    /**
     * Same rule as toggleAnchorLeave, using the pause bitmap.
     */
    private void toggleAnchorPause() {
        if (mCloseBitmap != null) {
            if (isAnchorPause) {
                stopVideo();
            } else {
                if (isVideoOn) {
                    startVideo();
                }
            }
        } else {
            loadPauseBitmap();
        }
    }

    /**
     * Video starts only when the viewer has it on and the anchor has not paused.
     */
    private void toggleVideo() {
        if (mCloseBitmap != null) {
            if (isVideoOn) {
                if (!isAnchorPause) {
                    startVideo();
                }
            } else {
                stopVideo();
            }

        } else {
            loadCloseBitmap();
        }
    }


    private void unFocusRoomer() {
        // The follow flag is cleared before the status is refreshed, so the refresh reads "0".
        mRoomInfo.isfav = "0";
        changeAnchorFollowStatus();
    }

    private VideoPauseData videoPauseData;

    private VideoPauseData thisVideoPauseData() {
        if (videoPauseData == null) {
            videoPauseData = new VideoPauseData();
        }
        return videoPauseData;
    }


    private void unMuteSelf() {
        // Does nothing without a publisher. Volume callbacks are re-enabled together with
        // unmuting.
        if (mPublisher != null) {
            mPublisher.muteLocalAudio(false);
            mPublisher.setVolumeCallbackEnabled(true);
        }
    }

    /**
     * Requires mPublisher to be set, as there is no null check here.
     */
    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
    }


    private boolean mServiceBound;

    /**
     * The bound service must return a FloatPullBinder, otherwise the cast throws
     * ClassCastException.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatPullWindowService.FloatPullBinder binder = (FloatPullWindowService.FloatPullBinder) service;
            binder.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
