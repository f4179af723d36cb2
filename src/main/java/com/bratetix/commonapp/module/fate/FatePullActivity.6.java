package com.bratetix.commonapp.module.fate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.IBinder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.dialog.mic.OnMicApplyDialog;
import com.bratetix.commonapp.module.room.dialog.mic.XiaMaiConfirmTip;
import com.bratetix.commonapp.module.room.dialog.skip.SkipRoomDialog;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.live.entity.AlertInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.widget.service.FloatPullWindowService;

import app.dialog.RechargeDialog;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * Viewer screen for a one-to-one video link. It pushes the local camera through mPublisher and
 * shows the remote side through the RTC screen rectangles. A circular countdown tracks the free
 * time.
 */
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private CircleProgressBar cpb_progress;
    private int maxTime;
    private int currentTime = 0;
    /**
     * Tick interval in milliseconds. It is also the amount added to currentTime on each tick. With
     * freeTime = 30 the bar runs 30000 / 250 = 120 ticks.
     */
    private int stepTime = 250;
    private RechargeDialog reChargeTipDialog;

    // Advances the elapsed time by one step and posts the progress event.
    private class ProgressTickTask implements Runnable {

        @Override
        public void run() {
            // Runs on the single scheduler thread, not the main thread, each stepTime
            // milliseconds.
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    private LinearLayout pointLL;

    private ImageView iv_bg;
    private ImageView iv_small_cover;
    private ImageView iv_close;
    private ImageView iv_reverse_camera;

    private View iv_self_camera;
    private View sendgiftLL;

    private FrameLayout glViewFL;

    private boolean isSelfCameraOn = true;
    private boolean isHideSelfing = false;
    private boolean changedRTCScreen = false;
    private boolean isMainSelf = false;
    private boolean isHideRemoting = false;

    private SkipRoomDialog skipRoomTip;

    private String mRemoteAnchorRoomNumber;
    private PathImageTouchView pathImageTouchView;

    private GLSurfaceView mGLView;
    private User mRemoteUser;

    private boolean isStartPush = false;
    private boolean isStopPush = false;

    private ExecutorService mExecutorService;
    private NotifyUserData notifyUserData;
    private AnchorLeaveData anchorLeaveData;
    private AlertInfo mAlertInfo;

    private TwoButtonTipDialog rtcOnExitTip;

    private ScheduledExecutorService mExecutorServicez;
    private int playcount = 0;
    private SurfaceView remoteSurfaceMain;
    private SurfaceView remoteSurfaceSub;

    private OnMicApplyDialog shangMaiConfirmTip;
    private XiaMaiConfirmTip xiaMaiConfirmTip;
    private boolean isRtcOn = false;
    private String lastRTCChannel;
    private CommonTipDialog mSysTip;
    private boolean mIsZhuChi = false;
    private UserCache mUserInfo;

    /**
     * The small window's position and size as fractions of the screen. It spans x 0.65 to 0.95 and
     * y 0.17 to 0.47.
     */
    private float small_left = 0.65f;
    private float small_top = 0.17f;
    private float small_w = 0.3f;
    private float small_h = 0.3f;

    private boolean isLianMaiTime = false;
    private boolean isSelfXiaMai = false;

    private boolean mServiceBound;
    private Bitmap mCloseBitmap;
    private Bitmap mPkBGBitmap;
    private AgoraStreamerManager mPublisher;

    private void showPkEdit() {
        showPkEdit(null, null);
    }


    private void showPkExtraBm() {
        // Reloads when the bitmap is missing or has been recycled.
        if (mPkBGBitmap == null || mPkBGBitmap.isRecycled()) {
            loadPkExtraBitmap();
        }
    }

    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("HIDETOTALRANK", mRoomInfo.isHideTotalRank());
        ActivityRouter.PageRegistry.getActivity("ROOMRANKACTIVITY").startActivity(this, intent);
    }

    private void showRechargeDialog() {
        reChargeTipDialog = new RechargeDialog(this, R.style.dialog, new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onButtonClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_cancel:
                        reChargeTipDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        goBalanceActivity();
                        break;
                }
            }
        });
        reChargeTipDialog.show();
    }


    private void showSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(true);
        }


        if (iv_small_cover != null) {
            ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            iv_small_cover.setVisibility(View.VISIBLE);
        }
        // With the remote side hidden, the background shows the remote avatar. Voice-only mode
        // leaves iv_bg alone.
        if (isHideRemoting) {
            if (iv_bg != null && !mOnlyVoice) {
                if (mRemoteUser != null) {
                    ImageLoader.loadImage(this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                iv_bg.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void showRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                if (mRemoteUser != null) {
                    ImageLoader.loadImage(this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                iv_bg.setVisibility(View.VISIBLE);
            }
        } else {
            // With nothing hidden, the small cover shows the remote avatar. It is made visible
            // even when mRemoteUser is null.
            if (mRemoteUser != null && iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void showRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = false;
        if (isHideSelfing) {
            // While the self view is hidden, the remote view fills the screen. The sub screen is
            // shrunk to a 0.001 square at the far corner, so it stays in the layout without being
            // seen.
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
        }
        // Set changedRTCScreen after choosing a layout so a later startRTC keeps it instead of
        // resetting to the default.
        mPublisher.setRtcMainScreen(2);
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;

        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                hideRemoteSmallCover();
            }
        });

    }

    private void showRoomView() {
        iv_close.setVisibility(View.VISIBLE);
        if (iv_reverse_camera != null) {
            if (!mOnlyVoice) {
                iv_reverse_camera.setVisibility(View.VISIBLE);
            }
        }

        sendgiftLL.setVisibility(View.VISIBLE);
        if (pointLL != null) {
            if (!mOnlyVoice) {
                pointLL.setVisibility(View.VISIBLE);
            }
        }
    }


    private void showRtcOnExitTip() {
        if (rtcOnExitTip == null) {
            rtcOnExitTip = new TwoButtonTipDialog(this);
            rtcOnExitTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    // Ending the link over both channels happens only during link time. The
                    // activity closes either way.
                    if (isLianMaiTime) {
                        if (RoomService.isStarted()) {
                            RoomService.getInstance().endLianMai();
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.endLianMai();
                        }
                    }

                    finish();
                }
            });
        }
        rtcOnExitTip.setTipText(getString(R.string.activity_fate_txt_11));
        rtcOnExitTip.setRightText(getString(R.string.activity_fate_txt_12));
        rtcOnExitTip.show();
    }

    private void showScreenBg() {
        if (mCloseBitmap == null) {
            loadScreenBgBitmap();
        }

    }

    private void showSelfVideo() {
        isMainSelf = false;
        isHideSelfing = false;
        if (isHideRemoting) {
            // Mirror of showRemoteVideo. While the remote view is hidden, the sub screen (self)
            // fills the screen and the main screen is pushed to the corner.
            mPublisher.setRtcSubScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
        }
        mPublisher.setRtcMainScreen(2);
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        isSelfCameraOn = true;

        hideSelfSmallCover();
        // The camera-on notice goes out over every channel that is present. Either channel may be
        // absent.
        if (RoomService.isStarted()) {
            RoomService.getInstance().notifyCameraOn(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.notifyCameraOn(mUserInfo.userid);
        }
    }

    private void showShangMaiApplyTip() {
        if (shangMaiConfirmTip == null) {
            shangMaiConfirmTip = new OnMicApplyDialog(this);
            shangMaiConfirmTip.setListener(new OnMicApplyDialog.OnMicApplyDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (RoomService.isStarted()) {
                        RoomService.getInstance().applyShangMai(mUserInfo.usernumber, mUserInfo.nickname);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyShangMai(mUserInfo.usernumber, mUserInfo.nickname);
                    }
                }
            });
        }
        shangMaiConfirmTip.show();
    }

    private void showSkipTip() {
        if (skipRoomTip == null) {
            skipRoomTip = new SkipRoomDialog(this);
            skipRoomTip.setListener(new SkipRoomDialog.SkipRoomDialogListener() {

                @Override
                public void onConfirm() {
                    skipToRoom(mRemoteAnchorRoomNumber, getResources().getString(R.string.viewer_source_pk_another));
                }
            });
        }

        skipRoomTip.show();
    }

    private void showSysTip(String tip) {
        if (mSysTip == null) {
            mSysTip = new CommonTipDialog(this);
        }
        mSysTip.setTipText(tip);
        mSysTip.show();
    }

    private void showTuYaView(Gift gift, String gid, String uid, ArrayList<GiftReceUser> list) {
        if (pathImageTouchView == null) {
            return;
        }
        // Paging and the room controls are turned off before the doodle view opens.
        enablePager(false);
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.showTuYa(gift, gid, uid, list);
    }

    private void showUserInfo(String toUserid, String toUserName) {
        showUserInfo(toUserid, toUserName, false);
    }

    private void showXiaMaiApplyTip() {
        if (xiaMaiConfirmTip == null) {
            xiaMaiConfirmTip = new XiaMaiConfirmTip(this);
            xiaMaiConfirmTip.setListener(new XiaMaiConfirmTip.OffMicConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Set before the request is sent. The host ends the hosting role instead of
                    // applying to leave the mic.
                    isSelfXiaMai = true;
                    if (mIsZhuChi) {
                        if (RoomService.isStarted()) {
                            RoomService.getInstance().endZhuChi();
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.endZhuChi();
                        }
                    } else {
                        if (RoomService.isStarted()) {
                            RoomService.getInstance().applyXiaMai(mUserInfo.usernumber);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.applyXiaMai(mUserInfo.usernumber);
                        }
                    }
                }
            });

        }
        xiaMaiConfirmTip.show();
    }

    private void skipToRoom(String roomNumber, String viewerSource) {
        // quickSkipPre runs before the next room starts.
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        // Empty or null source falls back to the fly-message viewer source.
        if (StringUtil.isEmptyOrNull(viewerSource)) {
            intent.putExtra("VIEWERSOURCE", getResources().getString(R.string.viewer_source_flymsg));
        } else {
            intent.putExtra("VIEWERSOURCE", viewerSource);
        }

        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    public static void startFrom(Context context, Intent intent) {
        // A null intent gets a fresh one. Otherwise the caller's intent is retargeted and keeps
        // its extras.
        if (intent == null) {
            intent = new Intent(context, FatePullActivity.class);
        } else {
            intent.setClass(context, FatePullActivity.class);
        }

        context.startActivity(intent);
    }

    private void startPush(String pushUrl) {
        // Without a publisher nothing happens and isStartPush stays false.
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().setUrl(pushUrl);
            mPublisher.getStreamer().startStream();
        }
    }

    private void startRTC(String channelName) {
        // Guard against joining twice. isRtcOn is cleared only in stopRTC.
        if (isRtcOn) {
            return;
        }
        lastRTCChannel = channelName;
        glViewFL.setVisibility(View.VISIBLE);
        // The GL view is built once and reused until stopRTC removes it and sets it to null.
        if (mGLView == null) {
            mGLView = new GLSurfaceView(this);
            mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            glViewFL.addView(mGLView);
            mesurePushViewSize();
            // Media-overlay order puts this surface above other SurfaceViews but still under the
            // window. This keeps the buttons drawn over it visible.
            mGLView.setZOrderMediaOverlay(true);
            mGLView.setZOrderOnTop(false);
            mPublisher.getStreamer().setDisplayPreview(mGLView);
        }

        mPublisher.getStreamer().startCameraPreview();
        mPublisher.getStreamer().onResume();
        mPublisher.getStreamer().setAudioOnly(false);
        mesureHalfVideoPosition();

        isLuanDouPk();

        mPublisher.setKsyVideoFrameEnabled(true);

        // Default layout: local full screen, remote in the small window. It is applied only if no
        // show*Video call has chosen one.
        if (!changedRTCScreen) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
            mPublisher.setRtcMainScreen(2);
        }

        mPublisher.setRtcVideoEnabled(true);
        mPublisher.setLocalVideoEnabled(true);
        mPublisher.joinRtcDefault(channelName, mUserInfo.getAgoraUid());
        AudioManager audioMananger = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volumes are floats so the ratio is not cut to 0 by integer division. For example, 9
        // of 15 gives 0.6.
        float streamVolumeMax = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeNow = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPublisher.setSpeakerphoneVolume(streamVolumeNow / streamVolumeMax);
        isRtcOn = true;
        // Released in stopRTC, and only when RTC was on and the publisher was running.
        registSettingChangeObserver();
    }


    private void startTimeTask() {
        // freeTime is in seconds and the progress bar works in milliseconds. For example, 60
        // becomes 60000.
        maxTime = freeTime * 1000;
        if (mExecutorServicez == null) {
            mExecutorServicez = Executors.newSingleThreadScheduledExecutor();
        }
        // Each call adds another repeating tick to the executor. Only stopTimeTask removes them.
        // The first tick runs with no delay.
        mExecutorServicez.scheduleAtFixedRate(new ProgressTickTask(), 0, stepTime, TimeUnit.MILLISECONDS);
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
        // Progress range is 0..maxTime, in the same milliseconds that the tick adds.
        cpb_progress.setMax(maxTime);
    }

    private void startVideo() {
        if (mIsZhuChi) {
            return;
        }
        if (StringUtil.isEmptyOrNull(mRoomInfo.download_video_add)) {
            return;
        }
        // playcount is only ever 0 or 1 here. A second start stops the earlier playback first.
        if (playcount > 0) {
            stopVideo();
        }
        playcount = 1;
    }

    private void startVideoService() {
        PrefUtil.put("isfloat", true);

        // The task moves to the back before the floating window service is bound and the main page
        // opens.
        this.moveTaskToBack(true);
        Intent intent1 = new Intent(this, FloatPullWindowService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. mServiceBound records whether
        // the bind succeeded.
        mServiceBound = bindService(intent1, mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
        ActivityRouter.PageRegistry.getActivity("MAINAACTIVITY").startActivity(this, null);
    }

    private void stopPush() {
        if (mPublisher != null) {
            isStopPush = true;
            mPublisher.getStreamer().stopStream();
        }
    }

    private void stopRTC() {
        hideFreeTimeTip();
        // Teardown runs only for a live RTC session. finish() below runs in every case, so stopRTC
        // always closes the screen.
        if (isRtcOn && mPublisher.isRunning()) {
            mPublisher.stopRtc();
            mPublisher.getStreamer().stopCameraPreview();
            mPublisher.getStreamer().onPause();
            mGLView.onPause();
            mGLView.setVisibility(View.INVISIBLE);
            glViewFL.setVisibility(View.INVISIBLE);
            // Views are removed and mGLView is set to null so the next startRTC builds a fresh
            // GLSurfaceView.
            glViewFL.removeView(mGLView);
            if (remoteSurfaceMain != null) {
                glViewFL.removeView(remoteSurfaceMain);
                remoteSurfaceMain = null;
            }
            if (remoteSurfaceSub != null) {
                glViewFL.removeView(remoteSurfaceSub);
                remoteSurfaceSub = null;
            }
            mGLView = null;


            isRtcOn = false;
            releaseSettingChangeObserver();
        }

        finish();
    }

    private void stopTimeTask() {
        if (mExecutorServicez != null) {
            // shutdownNow also stops the repeating tick. The field is set to null because a
            // shut-down executor rejects new tasks. The next startTimeTask then creates a new
            // executor.
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
            mExecutorServicez = null;
        }
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
    }

    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    private AnchorLeaveData thisAnchorLeaveData() {
        if (anchorLeaveData == null) {
            anchorLeaveData = new AnchorLeaveData();
        }
        return anchorLeaveData;
    }

    private ExecutorService thisExeService() {
        // Created on first use and reused afterwards.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        // The object is reused, but userCache is refreshed on every call.
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatPullWindowService.FloatPullBinder floatPullBinder = (FloatPullWindowService.FloatPullBinder) service;
            floatPullBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
