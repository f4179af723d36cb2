/*
 * Runs the one-to-one call screen for both the receiving side and, when the ISCALL extra is set,
 * the calling side. It reads the call details from the intent, shows a ringing view with a looping
 * tone, and connects the room socket through RoomService, roomConnectHelper or both. When an
 * on-mic event arrives it posts ShangMaiData on EventBus. The handler joins RTC on a channel built
 * from the room number and the remote user's haoma, removes the ringing view and starts the call
 * timers. The flags isHideSelfing, isHideRemoting and isMainSelf decide how the publisher lays out
 * the two pictures, and drags on touchView slide the room controls, the game panel and the gift
 * panel in and out.
 */
package com.bratetix.commonapp.module.oto.call.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.FateStartShowActivity;
import com.bratetix.commonapp.module.oto.call.view.OtoCallView;
import com.bratetix.commonapp.module.oto.call.view.OtoReceiveView;
import com.bratetix.commonapp.module.oto.call.view.OtoTimeTip;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListHelper;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.OTOStartInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.widget.activity.AnchorEvaluateActivity;
import com.melsaria.rphy.pickme.widget.service.FloatReceiveWindowService;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity registers itself as the streamer's info and error listener and as its AgoraListener
 * only when no RoomService is running; otherwise RoomService binds the streamer itself. It also
 * acts as the touch listener for touchView only.
 */
public class OtoReceiveActivity extends AnchorActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * Taken from RoomService when the service runs, otherwise from the shared AgoraStreamerManager
     * instance. All preview, RTC and screen-layout calls go through it, so it must be set by
     * initPush before any show/hide video method runs.
     */
    private AgoraStreamerManager mPublisher;
    protected GLSurfaceView mGLView;
    private PushParamCache mPushParam;
    private UserCache mUserInfo;
    private UserOperator userHelper;

    /**
     * Filled from the ISCALL extra in onGetIntent. It chooses between the call view and the
     * receive view, and it decides which on-mic, off-mic and disconnect events end or start the
     * call.
     */
    private boolean isCall = false;//是否是发起方
    /**
     * Stays null for the receiver until onOtoRemoteUser supplies it, and it is set only while
     * still empty. onRemoteUserResult, onRoomUserListResult and onSomeOneDisConnected compare
     * incoming ids against it.
     */
    private String mRemoteId;
    private User mRemoteUser;
    /**
     * Price string from the PRICE extra; it is passed to the call view and, once the remote user
     * is fetched, to the receive view.
     */
    private String mPrice;
    private boolean mOnlyVoice = false;

    /**
     * Counts afterOnCreate (only when RoomService.useService) and onRoomServiceValied calls.
     * realAfterOnCreate runs once the count passes 1, so under the service it waits for both
     * signals in either order.
     */
    private int realAOCreateCheck = 0;

    private boolean isSelfMute = false;//是否闭麦
    private boolean isSelfCameraOn = true;//是否开摄像头
    private boolean isSelfHungUp = false;//自己是否已挂断

    /**
     * Becomes true after any show/hide video or main-screen swap has set the RTC rectangles.
     * startRTC then keeps those rectangles instead of applying its default layout.
     */
    private boolean changedRTCScreen = false; //是否切换过大小窗口
    /**
     * True while the own picture fills the main area after a tap on the small preview; every
     * show/hide method resets it to false.
     */
    private boolean isMainSelf = false;
    /**
     * True while the own camera picture is hidden. It decides whether the remote picture keeps the
     * small window and whose avatar the small cover shows.
     */
    private boolean isHideSelfing = false;
    /**
     * True while the remote party has turned its video off. The self show/hide methods use it to
     * decide which rectangle gets the full frame.
     */
    private boolean isHideRemoting = false;

    /**
     * Counts onResumed calls under RoomService.useService together with onRoomServiceValied calls.
     * realResumed runs only from the second count on.
     */
    private int realResumeCheck = 0;

    private boolean isStartPush = false;
    private boolean isStopPush = false;

    /**
     * Factor turning the small window's width into its height. At 30% of a 1080 px wide screen
     * that is 324 px wide and 324 × 1.75697 ≈ 569 px tall.
     */
    private static final float small_h_w = 1.75697f;
    /**
     * Default small-window position and size as fractions of the visible screen: left edge at 65%
     * of the width, top at 17% of the height, 30% of the width wide.
     */
    private static final float small_default_left = 0.65f;
    private static final float small_default_top = 0.17f;
    private static final float small_default_w = 0.3f;
    private static final float small_default_h = 0.3f;
    /**
     * Working copies that mesurePushViewSize rewrites as fractions of the GL view, which may be
     * larger than the screen and cropped. They are passed to setRtcSubScreenRect.
     */
    private float small_left = small_default_left;
    private float small_top = small_default_top;
    private float small_w = small_default_w;
    private float small_h = small_default_h;

    /**
     * Twice the chosen width/height aspect, either 9/16 × 2 = 1.125 or 3/4 × 2 = 1.5, computed
     * once in mesurePushViewSize. Preview and pre-call targets use width / (rate / 2), e.g. 720 /
     * 0.5625 = 1280. The RTC target uses width / rate, e.g. 720 / 1.125 = 640.
     */
    private double halfWindowRate;
    /**
     * Pixel translations that move smallPreviewRL onto the small RTC window; both are computed in
     * mesurePushViewSize.
     */
    private float selfbtnoffy = 0;
    private float selfbtnoffx = 0;

    /**
     * Set by startRTC and cleared by stopRTC only while the publisher is running. It gates the
     * volume sync, the volume-key handling, hangUp in onDestroy and the caller's two-minute
     * timeout.
     */
    private boolean isRtcOn = false;//是否开始了RTC通信
    private boolean hasOtoStart = false;//是否有开始OTO

    /**
     * Duration in milliseconds of every slide animation of the room controls, game panel and gift
     * panel.
     */
    private long viewAniTime = 150;

    /**
     * Reuses the caller's intent so its extras (ISCALL, USERINFO, PRICE, ONLYVOICE) reach
     * onGetIntent; only the target class is replaced. A null intent starts the screen with no
     * extras, so every flag takes its default.
     */
    public static void startFrom(final Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, OtoReceiveActivity.class);
        } else {
            intent.setClass(context, OtoReceiveActivity.class);
        }
        context.startActivity(intent);

    }

    private OtoCallView callView;
    private OtoReceiveView receiveView;

    /**
     * Created lazily by thisAlertInfo and kept for reuse.
     */
    private AlertInfo mAlertInfo;//作为中转使用
    /**
     * Cached thread pool created by thisExeService; it formats fly messages off the main thread
     * and is shut down and cleared in onDestroy.
     */
    private ExecutorService mExecutorService;//作为中转信息使用
    private VerboseInfo mVerboseInfo;//作为中转信息使用
    private ShangMaiData shangMaiData;
    /**
     * Avatar URL per user id for fly messages. It is only touched inside the synchronized
     * getUserAvatar because pool threads call it concurrently.
     */
    private HashMap<String, String> mAvatars;

    private MediaPlayer mMediaPlayer;

    private FrameLayout parentFL;
    private FrameLayout glViewFL;//装推流画面的
    private RelativeLayout parentRL;

    private TextView tv_video_time;
    private TextView tv_gold_price;
    private TextView tv_small_name;
    private TextView tv_small_time;
    private ImageView iv_anchor_avatar;
    private TextView tv_anchor_name;
    private ImageView iv_small_cover;

    private ImageView iv_bg;

    private AvatarView smallAvatarView;

    private View touchView;

    private RoomGiftRL roomgiftRL;
    private RoomWebRL roomWebRL;
    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private LinearLayout ll_anthor_tip;

    private LinearLayout pointLL;

    private TextView tv_point;

    private OtoTimeTip otoTimeTip;//时间提示

    /**
     * Single instances reused by the timer tasks: each tick overwrites their fields and posts the
     * same object on EventBus.
     */
    private ProgressData progressData = new ProgressData();
    private ProgressVoiceData progressVoiceData = new ProgressVoiceData();
    /**
     * The first scheduler drives RtcTimeTask for tv_small_time from startRTC; the second drives
     * VideoTimeTask for tv_video_time from onShangMai. onDestroy stops both.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    private ScheduledExecutorService mScheduledExecutorService2;
    /**
     * Wall-clock milliseconds at startRTC; RtcTimeTask subtracts it from the current time.
     */
    private long mRtcStartTime;

    /**
     * Drag distances in pixels that commit a horizontal or vertical slide regardless of speed;
     * shorter drags must be fast and one-directional to commit.
     */
    private float OFF_MOVE_X = 150;
    private float OFF_MOVE_Y = 150;

    /**
     * Set once lockXY has picked a direction for the current gesture; clearTouch resets it on
     * finger up or cancel.
     */
    private boolean lockXY = false;//确认当前的滑动方向
    /**
     * Exactly one of these is true after lockXY has locked a direction; all four are false when
     * the finger has not yet moved 10 px on either axis.
     */
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * Remember whether the room controls, the full-screen game and the gift/game panel are
     * currently slid out. Drags and their done-handlers read them to know the start offset and the
     * direction that undoes the slide.
     */
    private boolean hasTransViewRight = false;//是否已经移动
    private boolean hasTransGameRight = false;//是否已经移动
    private boolean hasTransViewDown = false;//是否已经移动
    private NotifyUserData notifyUserData;
    /**
     * Points of the current gesture in order, with their timestamps; cleared at the end of each
     * gesture.
     */
    private ArrayList<Touch> mTouches;
    private TextView tv_pointname;
    private PathImageTouchView pathImageTouchView;
    private LuxGiftView luxGiftView;

    private RelativeLayout beautyRL;
    private ImageView iv_oto_beauty;
    private View iv_mute;
    private View iv_self_camera;
    private LinearLayout selfbtnLL;//自摄像头按钮父View
    private HongBaoQiangTip hongBaoQiangTip;
    /**
     * Last red-pack result for this user; showHBQDialog and onRedPackShared read it.
     */
    private HBQInfo mHoldHBQInfo;
    private RelativeLayout smallPreviewRL;
    private TextView tv_self_status;

    private FaHongBaoRL faHongBaoRL;
    /**
     * Id of the red pack most recently tapped; onTakeRedPackResult fills it into a result that
     * arrives without a sid.
     */
    private String hbUid;
    private ImageView iv_float;//浮动窗口

    /**
     * Result of bindService in startVideoService. onRestart and onDestroy unbind only when it is
     * true, then reset it together with the "isfloat" preference.
     */
    private boolean mServiceBound;

    /**
     * Non-null only between registSettingChangeObserver and releaseSettingChangeObserver, which
     * keeps registration single.
     */
    private ContentObserver mSettingObserver;
    private RelativeLayout roomviewRL;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private RoomUserListHelper roomUserListHelper;
    private ImageView iv_close;
    private ImageView iv_reverse_camera;

    /**
     * Shows the outgoing-call view, used when isCall is set. After 20 seconds the invite hint
     * appears, but only if the view has not already been removed by onShangMai.
     */
    private void addCallView() {
        callView = new OtoCallView(this);
        callView.setIsReceive(true);
        parentFL.addView(callView);
        callView.bindUser(mRemoteUser, mPrice);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                if (callView != null) {
                    callView.showInviteHint(mRemoteUser);
                }
            }
        }, 20000);
        callView.setListener(new OtoCallView.CallActionListener() {
            @Override
            public void onCameraToggle(boolean isCameraOn) {

            }

            @Override
            public void onHangup() {
                // Hanging up while still ringing reports a failed call for this room before
                // closing.
                roomHelper.reportOneToOneFail(mRoomNumber);
                finish();
                Log.d("Finish", "otofinish1");
            }


        });
    }

    /**
     * Shows the incoming-call view. It is bound here with the user's own otoprice when USERINFO
     * was passed, and bound again with mPrice once onRemoteUserResult fetches the remote user.
     */
    private void addReceiveView() {
        receiveView = new OtoReceiveView(this);
        receiveView.setIsCall(false);
        parentFL.addView(receiveView);

        if (mRemoteUser != null) {
            receiveView.bindUser(mRemoteUser, mUserInfo.otoprice);
        }
        // Starts from the flavour's default camera state read in onCreate; toggling the camera in
        // this view switches the real self video at once.
        receiveView.setCameraOn(isSelfCameraOn);
        receiveView.setListener(new OtoReceiveView.OtoReceiveListener() {
            @Override
            public void onCameraToggle(boolean isCameraOn) {
                isSelfCameraOn = isCameraOn;
                if (isSelfCameraOn) {
                    showSelfVideo();
                } else {
                    hideSelfVideo();
                }

            }

            @Override
            public void onAccept() {
                if (mRemoteUser != null) {
                    stopBGM();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().acceptCall();
                        RoomService.getInstance().agreeLianMai(mRoomNumber, mRemoteUser.haoma, mRemoteId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.acceptCall();
                        roomConnectHelper.agreeLianMai(mRoomNumber, mRemoteUser.haoma, mRemoteId);
                    }
                } else {
                    stopBGM();
                    finish();
                }
            }

            @Override
            public void onHangup() {
                if (mRemoteUser != null) {
                    // Set before hangUp so the disconnect event this causes does not also show the
                    // "call ended" toast in onSomeOneDisConnected.
                    isSelfHungUp = true;
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().hangUp();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.hangUp();
                    }
                    finish();
                    Log.d("Finish", "otofinish5");
                } else {
                    stopBGM();
                    finish();
                }
            }
        });
    }

    /**
     * Binds FloatReceiveWindowService while the call continues in a floating window; only whether
     * the bind succeeded is kept, in mServiceBound.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FloatReceiveWindowService.FloatReceiveBinder binder = (FloatReceiveWindowService.FloatReceiveBinder) iBinder;
            binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (RoomService.useService) {
            realAOCreateCheck++;
            if (realAOCreateCheck > 1) {
                realAfterOnCreate();
            }
        } else {
            realAfterOnCreate();
        }

    }

    /**
     * Sets up the pusher, starts the ringing tone and starts the room UI. It then configures and
     * connects every available connection: the room service and/or the connect helper, both on
     * websocket1v1Url. Outgoing actions elsewhere in the class likewise go through whichever of
     * the two is present.
     */
    private void realAfterOnCreate() {
        // initPush must run first: initRoomViews calls hideSelfVideo for voice-only calls, and
        // that uses mPublisher.
        initPush();
        playBGM();
        initRoomViews();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setNickname(mUserInfo.nickname);
            RoomService.getInstance().setWsUrl(ApiUrls.websocket1v1Url);
            RoomService.getInstance().setRoomNumber(mRoomNumber);
            RoomService.getInstance().setToken(mUserInfo.token);
            RoomService.getInstance().setUserId(mUserInfo.userid);
            RoomService.getInstance().setUserNumber(mUserInfo.usernumber);
            RoomService.getInstance().setOneToOneVoice(mOnlyVoice);
            RoomService.getInstance().setOneToOneCall(isOtoCall);
            RoomService.getInstance().connect();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.setNickname(mUserInfo.nickname);
            roomConnectHelper.setWsUrl(ApiUrls.websocket1v1Url);
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.setOneToOneCall(isOtoCall);
            roomConnectHelper.connect();
        }
        // Only the caller gets the two-minute limit; if no RTC session has started by then it
        // shows a tip and closes.
        if (isCall) {
            runAbsHandler(new Runnable() { //超过两分钟还没有配对上，finish
                @Override
                public void run() {
                    if (!isRtcOn) {
                        showToastShort(getResources().getString(R.string.OTO_tip_2));
                        finish();
                        Log.d("Finish", "otofinish2");
                    }
                }
            }, 2 * 60 * 1000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are assigned before super.onCreate so any base-class step run inside it sees
        // them. The camera default comes from a boolean resource. isOtoCall is overwritten from
        // ISCALL in onGetIntent.
        isOtoRoom = true;
        isOtoCall = false;
        isSelfCameraOn = getResources().getBoolean(R.bool.flav_oto_anthor_video_def_on);
        mUserInfo = UserCache.getInstance().getCache();
        super.onCreate(savedInstanceState);
    }


    /**
     * Restarts the camera preview and streamer, the web game view and the luxury-gift animation
     * that onStop paused.
     */
    private void realResumed() {
        resumePush();
        if (roomWebRL != null) {
            roomWebRL.resume();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping pauses the luxury animation and the stream; they come back through onResumed,
        // which calls realResumed.
        super.onStop();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
        pausePush();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.put("isfloat", false);
        }
    }

    /**
     * hangUp is sent only for a call that reached RTC. stopRTC must run before releasePush because
     * it still uses the publisher. The float service is unbound and the "isfloat" flag cleared if
     * still bound.
     */
    @Override
    protected void onDestroy() {
        // The observer is removed first so no volume callback reaches a publisher that is being
        // released.
        releaseSettingChangeObserver();
        stopBGM();
        if (isRtcOn) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().hangUp();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.hangUp();
            }
        }
        stopRTC();
        // Timer tasks post to EventBus every second, so they are stopped before the views they
        // update are released.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService.shutdownNow();
        }
        if (mScheduledExecutorService2 != null) {
            mScheduledExecutorService2.shutdown();
            mScheduledExecutorService2.shutdownNow();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // Room widgets are released before the publisher and the GL view are torn down.
        releaseRoomViews();
        releasePush();
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.put("isfloat", false);
        }
        super.onDestroy();

    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = findViewById(R.id.glViewFL);
        iv_close = findViewById(R.id.iv_close);
        iv_reverse_camera = findViewById(R.id.iv_reverse_camera);
        parentFL = findViewById(R.id.parentFL);
        iv_small_cover = findViewById(R.id.iv_small_cover);
        smallPreviewRL = findViewById(R.id.smallPreviewRL);
        roomgiftRL = findViewById(R.id.roomgiftRL);
        roomWebRL = findViewById(R.id.roomWebRL);
        roomviewRL = findViewById(R.id.roomviewRL);
        touchView = findViewById(R.id.touchView);
        roomFlyMsgFL = findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = findViewById(R.id.showingGiftRL);
        luxGiftView = findViewById(R.id.luxGiftView);
        parentRL = findViewById(R.id.parentRL);
        redpackFL = findViewById(R.id.redpackFL);
        serviceredpackFL = findViewById(R.id.serviceredpackFL);
        faHongBaoRL = findViewById(R.id.faHongBaoRL);
        pointLL = findViewById(R.id.pointLL);
        tv_point = findViewById(R.id.tv_point);
        tv_pointname = findViewById(R.id.tv_pointname);
        pathImageTouchView = findViewById(R.id.pathImageTouchView);
        iv_oto_beauty = findViewById(R.id.iv_oto_beauty);
        beautyRL = findViewById(R.id.beautyRL);
        tv_small_time = findViewById(R.id.tv_small_time);
        iv_anchor_avatar = findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = findViewById(R.id.tv_anchor_name);
        iv_bg = findViewById(R.id.iv_bg);
        tv_small_name = findViewById(R.id.tv_small_name);
        selfbtnLL = findViewById(R.id.selfbtnLL);
        iv_self_camera = findViewById(R.id.iv_self_camera);
        iv_mute = findViewById(R.id.iv_mute);
        tv_self_status = findViewById(R.id.tv_self_status);
        smallAvatarView = findViewById(R.id.smallAvatarView);
        otoTimeTip = findViewById(R.id.otoTimeTip);
        ll_anthor_tip = findViewById(R.id.ll_anthor_tip);
        tv_video_time = findViewById(R.id.tv_video_time);
        tv_gold_price = findViewById(R.id.tv_gold_price);
        iv_float = findViewById(R.id.iv_float);

    }


    private void initPush() {
        this.mPushParam = PushParamCache.getCache(OtoReceiveActivity.this.getApplication());
        // When RoomService runs, the service owns the publisher and also wires its listeners (see
        // the bindAgoraStreamer branch below); otherwise the shared instance is used and this
        // activity listens itself.
        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(this.getApplicationContext());
        }

        mPublisher.markStarted();
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID");
        mGLView = new GLSurfaceView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGLView.setLayoutParams(lp);
        // The GL surface is added full size first; mesurePushViewSize then resizes and shifts it
        // to the chosen aspect.
        glViewFL.addView(mGLView);
        // Must precede the resolution calls below, because it computes halfWindowRate on first
        // use.
        mesurePushViewSize();

        this.mPublisher.getStreamer().setDisplayPreview(this.mGLView);
        // Preview and target height equal width divided by the chosen aspect. With push_video_w
        // 720 and 9:16 that is 720 / 0.5625 = 1280, giving a 720 × 1280 picture.
        this.mPublisher.getStreamer().setPreviewResolution(this.mPushParam.push_video_w, (int) (this.mPushParam.push_video_w / (halfWindowRate / 2)));
        this.mPublisher.getStreamer().setTargetResolution(this.mPushParam.push_video_w, (int) (this.mPushParam.push_video_w / (halfWindowRate / 2)));
        this.mPublisher.getStreamer().setPreviewFps(this.mPushParam.push_video_fps);
        this.mPublisher.getStreamer().setTargetFps(this.mPushParam.push_video_fps);
        this.mPublisher.getStreamer().setVideoKBitrate(this.mPushParam.push_video_KBitrate_m, this.mPushParam.push_video_KBitrate_h, this.mPushParam.push_video_KBitrate_l);
        // Audio is fixed at 44.1 kHz and 48 kbit/s; video fps, bitrates and key-frame interval
        // come from PushParamCache.
        this.mPublisher.getStreamer().setAudioSampleRate(44100);
        this.mPublisher.getStreamer().setAudioKBitrate(48);
        this.mPublisher.getStreamer().setEncodeMethod(3);
        this.mPublisher.getStreamer().setRotateDegrees(0);
        this.mPublisher.getStreamer().setIFrameInterval(this.mPushParam.push_video_IFrame);
        this.mPublisher.getStreamer().setCameraFacing(1);
        // All image and audio filters are cleared, so the stream starts with none.
        this.mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        this.mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);
        this.mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().bindAgoraStreamer();
        } else {
            this.mPublisher.getStreamer().setOnInfoListener(this);
            this.mPublisher.getStreamer().setOnErrorListener(this);
            this.mPublisher.setListener((AgoraListener) this);
        }
        // The push address comes from the user cache.
        this.mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
    }

    /**
     * Sizes the GL view to the chosen aspect so it covers the screen, cropping evenly on the
     * overflowing axis. It then converts the small window's on-screen defaults into fractions of
     * that larger view and moves smallPreviewRL over it. Example: a 1080 × 2340 screen picks 9:16,
     * giving a view width of 2340 × 0.5625 = 1316 px. That yields a shift of -(1316 − 1080) / 2 =
     * -118 px, a small left of (702 + 118) / 1316 ≈ 0.623 and a small width of 324 / 1316 ≈ 0.246.
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
        int screenWidth = metrics.widthPixels;
        int screenHeight = ScreenCache.getCache(getApplication()).screenHeight;
        // The aspect is chosen only once, so later calls from stopRTC reuse it. Whichever of 9:16
        // or 3:4 lies closer to the screen ratio wins: 1080 / 1920 = 0.5625 is 0 away from 9:16
        // and 0.1875 from 3:4, so 9:16 is chosen.
        if (halfWindowRate == 0) {
            float screenRate = (float) screenWidth / screenHeight;

            float offrate916 = Math.abs(0.5625f - screenRate);
            float offrate34 = Math.abs(0.75f - screenRate);
            if (offrate34 > offrate916) {
                halfWindowRate = 9 / 16.0 * 2;
            } else {
                halfWindowRate = 3 / 4.0 * 2;
            }

        }

        // Both translations are reset because each branch below sets only one axis; without this a
        // shift from an earlier call could remain.
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);

        int ratioWidth = (int) (screenHeight * (halfWindowRate / 2));
        int ratioHeight;
        // The view is stretched to the screen width when the aspect-fitted width falls short,
        // otherwise to the screen height. Example: 1200 × 1500 with 3:4 gives 1125 < 1200, so the
        // height becomes 1200 / 0.75 = 1600 and the view shifts up by 50 px.
        if (ratioWidth < screenWidth) {
            ratioHeight = (int) (screenWidth / (halfWindowRate / 2));
            mGLView.setTranslationY(-(ratioHeight - screenHeight) / 2);
            small_left = small_default_left;
            small_top = (screenHeight * small_default_top + (ratioHeight - screenHeight) / 2) / ratioHeight;
            small_w = small_default_w;
            small_h = screenWidth * small_w * small_h_w / ratioHeight;
            ratioWidth = screenWidth;
        } else {
            mGLView.setTranslationX(-(ratioWidth - screenWidth) / 2);
            small_top = small_default_top;
            small_left = (small_default_left * screenWidth + (ratioWidth - screenWidth) / 2) / ratioWidth;
            small_w = screenWidth * small_default_w / ratioWidth;
            small_h = ratioWidth * small_w * small_h_w / screenHeight;
            ratioHeight = screenHeight;
        }
        // Each offset is minus the gap between the small window's bottom or right edge and the
        // visible screen edge, after removing the cropped half. On 1080 × 1920 that is -(1 −
        // 0.2965 − 0.17) × 1920 ≈ -1024 px vertically and -(1 − 0.3 − 0.65) × 1080 = -54 px
        // horizontally.
        selfbtnoffy = -((1 - small_h - small_top) * ratioHeight - (ratioHeight - screenHeight) / 2);
        selfbtnoffx = -((1 - small_w - small_left) * ratioWidth - (ratioWidth - screenWidth) / 2);

        ViewGroup.LayoutParams layoutParams = mGLView.getLayoutParams();
        layoutParams.width = ratioWidth;
        layoutParams.height = ratioHeight;
        mGLView.setLayoutParams(layoutParams);

        smallPreviewRL.setTranslationY(selfbtnoffy);
        smallPreviewRL.setTranslationX(selfbtnoffx);
        ViewGroup.LayoutParams smallLayoutParams = smallPreviewRL.getLayoutParams();
        // The preview container takes the small window's pixel size, e.g. 1080 × 0.3 = 324 by 1920
        // × 0.2965 ≈ 569 on a 1080 × 1920 screen.
        smallLayoutParams.width = (int) (ratioWidth * small_w);
        smallLayoutParams.height = (int) (ratioHeight * small_h);
        smallPreviewRL.setLayoutParams(smallLayoutParams);


    }

    /**
     * True from API 23 (M), where overlay permission must be checked with Settings.canDrawOverlays
     * before the floating window can be shown.
     */
    private boolean isBuildVersionFloat() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plays the connecting tone from the app assets on the music stream and loops it by calling
     * itself again on completion. An IOException while opening or preparing leaves the call
     * silent, with no error shown.
     */
    private void playBGM() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            playBGM();
        }
        try {
            // reset puts a reused player back into the idle state, which setDataSource requires.
            mMediaPlayer.reset();
            AssetFileDescriptor afd = getAssets().openFd("music/oto_connecting_bgm.mp3");
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed right after setDataSource; the player does not need it
                // open after that call returns.
                afd.close();
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playBGM();
                }
            });
        } catch (IOException e) {
        }

    }

    /**
     * Exceptions from stop or release are swallowed so teardown continues even if the player is in
     * an invalid state. The field is always cleared, so the next playBGM builds a new player.
     */
    private void stopBGM() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {

            }

            mMediaPlayer = null;
        }
    }


    /**
     * Requires mRoomInfo to be set, since its points and room data are read directly. Fly messages
     * are confined between the bottom of pointLL and one third of the screen height, and gifts
     * shown on screen get a third of the screen height.
     */
    private void initRoomViews() {
        roomgiftRL.init(this);
        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);
        roomFlyMsgFL.init();
        roomFlyMsgFL.setBottomY(DisplayUtil.getScreenHeight(this) / 3);
        roomFlyMsgFL.setTopY(DisplayUtil.getViewBottomY(pointLL));
        showingGiftRL.init();
        showingGiftRL.setGiftHeight(DisplayUtil.getScreenHeight(this) / 3);
        serviceredpackFL.init();
        redpackFL.init();


        tv_point.setText(mRoomInfo.totalpoint);
        luxGiftView.init();
        if (iv_anchor_avatar != null) {
            ImageLoader.loadAvatar(this, iv_anchor_avatar, mUserInfo.avatar);
        }
        if (tv_anchor_name != null) {
            tv_anchor_name.setText(mUserInfo.nickname);
        }
        // In voice-only calls the user's own avatar fills the background, because no video is
        // shown.
        if (iv_bg != null && mOnlyVoice) {
            ImageLoader.loadAvatar(this, iv_bg, mUserInfo.avatar);
        }
        if (otoTimeTip != null) {
            otoTimeTip.initActivity(this);
        }
        // Voice-only calls hide the self-camera buttons and turn own video off. hideSelfVideo also
        // tells the server the video is off.
        if (mOnlyVoice) {
            if (selfbtnLL != null) {
                selfbtnLL.setVisibility(View.GONE);
            }
            hideSelfVideo();
        }

    }

    /**
     * Created once and ticks every second from now. Because VideoTimeTask records its start time
     * when constructed, the shown duration counts from the first onShangMai.
     */
    private void startVideoTimeTask() {
        if (tv_video_time != null) {
            if (mScheduledExecutorService2 == null) {
                mScheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                mScheduledExecutorService2.scheduleAtFixedRate(new VideoTimeTask(), 0, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }


    /**
     * On API 23+ without overlay permission the system settings page is opened instead; otherwise
     * floating mode starts directly.
     */
    private void showFloatView() {
        if (isBuildVersionFloat()) {
            if (!Settings.canDrawOverlays(this)) {
                requestFloatPer();
            } else {
                startVideoService();
            }
        } else {
            startVideoService();
        }
    }

    /**
     * Marks floating mode in preferences, moves this task to the back and binds the float service.
     * It then opens the page registered as "MAINAACTIVITY"; onRestart and onDestroy undo the flag
     * and the binding.
     */
    private void startVideoService() {
        PrefUtil.put("isfloat", true);
        moveTaskToBack(true);
        mServiceBound = bindService(new Intent(this, FloatReceiveWindowService.class), mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
        PageRegistry.getActivity("MAINAACTIVITY").start(this, null);
    }

    /**
     * Opens the overlay-permission screen for this package with request code 24.
     */
    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 24);
    }

    /**
     * Camera preview is restarted only for video calls. Repeat-last-frame is switched off again so
     * live frames replace the frozen one that pausePush enabled.
     */
    private void resumePush() {
        if (this.mPublisher == null) {
            return;
        }
        if (mPublisher != null) {
            if (!mOnlyVoice) {
                this.mPublisher.getStreamer().startCameraPreview();
            }
            this.mPublisher.getStreamer().onResume();
            this.mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * Only acts while the publisher is running. The last frame is repeated while paused, and the
     * camera is released for video calls.
     */
    private void pausePush() {
        if (this.mPublisher == null) {
            return;
        }
        if (mPublisher != null && mPublisher.isRunning()) {
            this.mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            this.mPublisher.getStreamer().onPause();
            if (!mOnlyVoice) {
                this.mPublisher.getStreamer().stopCameraPreview();
            }
        }
    }

    /**
     * Marks the push as started and starts streaming to the URL set in initPush.
     */
    private void startPush() {
        if (this.mPublisher == null) {
            return;
        }
        if (mPublisher != null) {
            isStartPush = true;
            this.mPublisher.getStreamer().startStream();
        }
    }

    /**
     * Stops streaming only while the publisher is running and marks the push as stopped.
     */
    private void stopPush() {
        if (this.mPublisher == null) {
            return;
        }
        if (mPublisher != null && mPublisher.isRunning()) {
            isStopPush = true;
            this.mPublisher.getStreamer().stopStream();
        }
    }

    /**
     * Joins the RTC channel once; later calls return at the guard. The target height is halved
     * compared with the preview, e.g. 720 / 1.125 = 640. Unless a show/hide action has already set
     * the layout, main screen 2 fills the frame and the other picture takes the small window.
     */
    private void startRTC(String channel) {
        if (isRtcOn) {
            return;
        }
        isRtcOn = true;

        hasOtoStart = true;
        this.mPublisher.getStreamer().setTargetResolution(this.mPushParam.push_video_w, (int) (this.mPushParam.push_video_w / halfWindowRate));
        if (!changedRTCScreen) {
            this.mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            this.mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
            this.mPublisher.setRtcMainScreen(2);
        }
        this.mPublisher.joinRtcDefault(channel, mUserInfo.getAgoraUid());

        // The speakerphone volume follows the media stream's level as a fraction, e.g. level 9 of
        // 15 gives 0.6.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        this.mPublisher.setSpeakerphoneVolume(currentVolume / maxVolume);
        // The timer start and the settings observer are set up only after joining, so the shown
        // call time counts from RTC start.
        mRtcStartTime = DateUtil.getCurrentMS();
        startTimeTask();
        registSettingChangeObserver();
    }

    /**
     * Watches every change under Settings.System and, while RTC is on, re-applies the media volume
     * fraction to the publisher. A null handler is passed to the ContentObserver constructor.
     */
    private void registSettingChangeObserver() {
        if (mSettingObserver == null) {
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher != null && isRtcOn) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mPublisher.setSpeakerphoneVolume(currentVolume / maxVolume);
                    }
                }
            };
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingObserver);
        }
    }

    /**
     * Safe to call repeatedly; the null check and reset make a second call a no-op.
     */
    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    /**
     * Leaves RTC only if it was started and the publisher is still running. The sub window shrinks
     * to 1% and main screen 1 takes the whole frame. The view is re-measured and the target
     * returns to the full preview height, e.g. 720 / (1.125 / 2) = 1280.
     */
    private void stopRTC() {
        if (!isRtcOn) {
            return;
        }
        if (mPublisher.isRunning()) {
            this.mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            this.mPublisher.setRtcSubScreenRect(0.5f, 0, 0.01f, 0.01f, 2);
            this.mPublisher.setRtcMainScreen(1);
            this.mPublisher.stopRtc();
            mesurePushViewSize();
            this.mPublisher.getStreamer().setTargetResolution(this.mPushParam.push_video_w, (int) (this.mPushParam.push_video_w / (halfWindowRate / 2)));
            isRtcOn = false;
            releaseSettingChangeObserver();
        }
    }

    /**
     * Releases the publisher and detaches the GL surface; mGLView is cleared so mesurePushViewSize
     * returns early afterwards.
     */
    private void releasePush() {
        if (mPublisher != null) {
            this.mPublisher.release();
        }
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            this.mGLView = null;
        }

    }

    /**
     * Each room widget is null-checked because onDestroy may run before onFindView has found them.
     */
    private void releaseRoomViews() {
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        if (roomWebRL != null) {
            roomWebRL.release();
        }
        if (roomFlyMsgFL != null) {
            roomFlyMsgFL.release();
        }
        if (showingGiftRL != null) {
            showingGiftRL.release();
        }
        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.release();
        }
        if (redpackFL != null) {
            redpackFL.release();
        }
        if (otoTimeTip != null) {
            otoTimeTip.release();
        }
    }


    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
        if (info.auth == 2 && !mUserInfo.userid.equals(info.userid)) {
            showToastShort(info.msg2);
        }
    }

    /**
     * Lazily created holder, reused on every call.
     */
    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    /**
     * Lazily creates the cached pool used for fly-message formatting; onDestroy shuts it down and
     * clears it.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
    }

    @Override
    public void onError(int what, int msg1, int msg2) {
    }

    /**
     * Consumes every touch on touchView. Points are recorded on each event. While moving, the
     * locked direction drives the matching live translation by the distance from the first point.
     * On release or cancel the matching done-handler decides whether to commit or snap back.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (view.getId() == R.id.touchView) {
            // Without room info nothing is tracked, but the event is still consumed.
            if (mRoomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    addTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    addTouch(event);
                    lockXY();
                    // At least two points are needed to measure a drag from the first to the
                    // latest point.
                    if (mTouches.size() >= 2) {
                        Touch firstP = mTouches.get(0);
                        Touch endP = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            transViewRight(endP.x - firstP.x);

                        } else if (moveLeft) {
                            transViewLeft(endP.x - firstP.x);

                        } else if (moveDown) {
                            transViewDown(endP.y - firstP.y);
                        } else if (moveUp) {
                            transViewUp(endP.y - firstP.y);
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        Touch firstP = mTouches.get(0);
                        Touch endP = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            doneTransViewRight(endP.x - firstP.x, endP.time - firstP.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(endP.x - firstP.x, endP.time - firstP.time, mTouches);
                        } else if (moveDown) {
                            doneTransViewDown(endP.y - firstP.y, endP.time - firstP.time, mTouches);
                        } else if (moveUp) {
                            doneTransViewUp(endP.y - firstP.y, endP.time - firstP.time, mTouches);
                        }
                        // A release less than 10 px from the start on both axes counts as a tap
                        // and slides the gift panel away through doneTransViewDown.
                        float vx = endP.x - firstP.x;
                        float vy = endP.y - firstP.y;
                        if (Math.abs(vx) < 10 && Math.abs(vy) < 10) {
                            doneTransViewDown();
                        }
                    }
                    // Clearing the points also unlocks the direction for the next gesture.
                    clearTouch();
                    break;

            }
        }
        return true;

    }

    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        mTouches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }


    /**
     * Picks one direction per gesture from the first and latest points and locks it. Movement
     * under 10 px on both axes leaves all flags false and the lock open, so the next move tries
     * again. The larger axis wins and ties go vertical: a drag of x +30, y −50 locks moveUp.
     */
    private void lockXY() {
        if (lockXY) {
            return;
        }
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
        if (mTouches == null || mTouches.size() < 2) {
            return;
        }
        Touch endP = mTouches.get(mTouches.size() - 1);
        float vx = endP.x - mTouches.get(0).x;
        float vy = endP.y - mTouches.get(0).y;
        if (Math.abs(vx) < 10 && Math.abs(vy) < 10) {
            return;
        }//移动距离太少不处理
        if (vx == 0 && vy != 0) {
            if (vy < 0) {
                moveUp = true;
                moveDown = false;
                moveLeft = false;
                moveRight = false;
            } else {
                moveUp = false;
                moveDown = true;
                moveLeft = false;
                moveRight = false;
            }
        } else if (vx != 0 && vy == 0) {
            if (vx < 0) {
                moveUp = false;
                moveDown = false;
                moveLeft = true;
                moveRight = false;
            } else {
                moveUp = false;
                moveDown = false;
                moveLeft = false;
                moveRight = true;
            }
        } else if (vx != 0 && vy != 0) {
            if (Math.abs(vx) > Math.abs(vy)) {
                if (vx < 0) {
                    moveUp = false;
                    moveDown = false;
                    moveLeft = true;
                    moveRight = false;
                } else {
                    moveUp = false;
                    moveDown = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else {
                if (vy < 0) {
                    moveUp = true;
                    moveDown = false;
                    moveLeft = false;
                    moveRight = false;
                } else {
                    moveUp = false;
                    moveDown = true;
                    moveLeft = false;
                    moveRight = false;
                }
            }
        }
        lockXY = true;
    }

    /**
     * Follows a rightward drag according to the game state. In game mode the room controls and the
     * game slide together. With a full-screen game, the game slides first and the controls slide
     * on a later drag. With no game only the controls slide.
     */
    private void transViewRight(float position) {
        if (roomWebRL.isGameMode()) {
            if (!hasTransViewRight) {
                transRoomViewX(position);
                roomWebRL.translateX(position);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransGameRight) {
                roomWebRL.translateX(position);
            } else if (!hasTransViewRight) {
                transRoomViewX(position);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewRight) {
                transRoomViewX(position);
            }
        }

    }

    /**
     * position is negative here. The touchView width is added so the view moves back from its
     * slid-out offset: width 1080 and a drag of −300 puts it at 780.
     */
    private void transViewLeft(float position) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {
                transRoomViewX(position + touchView.getWidth());
                roomWebRL.translateX(position + touchView.getWidth());
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewRight) {
                transRoomViewX(position + touchView.getWidth());
            } else if (hasTransGameRight) {
                roomWebRL.translateX(position + touchView.getWidth());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewRight) {
                transRoomViewX(position + touchView.getWidth());
            }
        }
    }

    /**
     * Drags the game panel in game mode, otherwise the gift panel, down by the drag distance,
     * unless that panel is already slid down.
     */
    private void transViewDown(float position) {
        if (roomWebRL.isGameMode()) {
            if (!hasTransViewDown) {
                roomWebRL.translateY(position);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(position);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(position);
            }
        }
    }

    /**
     * Only acts when the panel is already down. The panel height is added to the negative drag so
     * it rises from its hidden offset: height 600 and a drag of −200 gives 400.
     */
    private void transViewUp(float position) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {
                roomWebRL.translateY(position + roomWebRL.getGameHeight());
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {

                roomgiftRL.translateY(position + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {

                roomgiftRL.translateY(position + roomgiftRL.getViewHeight());
            }
        }
    }

    /**
     * If the panel is down it is brought back up; otherwise it is sent down, and in game mode sent
     * back up straight after.
     */
    private void iconGameClick() {
        if (hasTransViewDown) {
            roomWebRL.isGameMode();
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isGameMode()) {
                doneTransViewUp();
            }
        }
    }

    /**
     * Same sequence as iconGameClick: raise the panel if it is down, otherwise lower it and, in
     * game mode, raise it again.
     */
    private void iconGiftClick() {
        if (hasTransViewDown) {
            roomWebRL.isGameMode();
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isGameMode()) {
                doneTransViewUp();
            }
        }
    }

    /**
     * Toggles the bottom panel between slid down and shown.
     */
    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }


    /**
     * Commits the rightward slide when the drag is at least 150 px. A shorter drag commits only if
     * it never stepped back left and its average speed exceeds 4 px per ms: 100 px in 20 ms (5
     * px/ms) commits, 100 px in 50 ms (2 px/ms) snaps back.
     */
    private void doneTransViewRight(float vx, float time, ArrayList<Touch> touches) {
        boolean isBack = false;//是否回到原位
        if (!(vx >= OFF_MOVE_X)) {
            boolean pathDown = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x < touches.get(i - 1).x) {
                    pathDown = true;
                }
            }
            if (!pathDown) {
                isBack = !((double) vx / time > 4);
            } else {//如果整个过程出现了回滑，不应该判定为划过这个点
                isBack = true;
            }
        }
        // Snap back: whatever the drag moved returns to offset 0, but only for views not already
        // slid out.
        if (isBack) {
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0f, viewAniTime);
                    roomWebRL.animateGameX(0f, viewAniTime);
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(0f, viewAniTime);
                } else {
                    if (!hasTransViewRight) {
                        animateRoomViewX(0f, viewAniTime);
                    }
                }

            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewRight) {

                    animateRoomViewX(0f, viewAniTime);

                }
            }

        } else {

            // Commit: views slide out by touchView's width and their flag is set. Sliding a
            // full-screen game out also reveals the room controls.
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewRight) {

                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransGameRight) {

                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransGameRight = true;
                    showRoomView();
                } else {
                    if (!hasTransViewRight) {
                        animateRoomViewX(touchView.getWidth(), viewAniTime);
                        hasTransViewRight = true;
                    }
                }

            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewRight) {

                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }

            }

        }
    }

    /**
     * Mirror of the rightward handler. It commits at −150 px or faster than −4 px per ms with no
     * rightward step, and a commit brings views back to 0.
     */
    private void doneTransViewLeft(float vx, float time, ArrayList<Touch> touches) {
        boolean isBack = false;//是否回到原位
        if (!(vx <= -OFF_MOVE_X)) {
            boolean pathDown = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x > touches.get(i - 1).x) {
                    pathDown = true;
                }
            }
            if (!pathDown) {
                isBack = !((double) vx / time < -4);
            } else {
                isBack = true;
            }
        }
        // Snap back: views that were slid out return to touchView's width, undoing the partial
        // leftward drag.
        if (isBack) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else {
                    if (hasTransGameRight) {

                        roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    }
                }

            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                }
            }

        } else {
            // Commit: views return to 0 and their flag is cleared. Bringing a full-screen game
            // back also hides the room controls again.
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0f, viewAniTime);
                    roomWebRL.animateGameX(0f, viewAniTime);
                    hasTransViewRight = false;
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0f, viewAniTime);
                    hasTransViewRight = false;
                } else {
                    if (hasTransGameRight) {
                        roomWebRL.animateGameX(0f, viewAniTime);
                        hasTransGameRight = false;
                        hideRoomView();
                    }

                }

            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0f, viewAniTime);
                    hasTransViewRight = false;
                }
            }

        }
    }

    /**
     * Commits hiding the game or gift panel when the drag is at least 150 px, or faster than 3 px
     * per ms with no upward step. The parameterless overload passes (0, 0, null), which skips the
     * test and always commits.
     */
    private void doneTransViewDown(float vy, float time, ArrayList<Touch> touches) {
        boolean isBack = false;//是否回到原位
        //点击时(0, 0, null)直接向下
        if ((vy != 0 || time != 0 || touches != null) && !(vy >= OFF_MOVE_Y)) {
            boolean pathUp = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).y < touches.get(i - 1).y) {
                    pathUp = true;
                }
            }
            if (!pathUp) {
                isBack = !((double) vy / time > 3);
            } else {
                isBack = true;
            }
        }

        // Snap back: a panel that was not yet down returns to offset 0.
        if (isBack) {
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewDown) {
                    roomWebRL.animateGameY(0f, viewAniTime);
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0f, viewAniTime);
                }

            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0f, viewAniTime);
                }
            }

        } else {
            // Commit: the panel moves down by its own height and hasTransViewDown is set.
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewDown) {
                    roomWebRL.animateGameY(roomWebRL.getGameHeight(), viewAniTime);
                    hasTransViewDown = true;
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }

            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }

            }

        }
    }

    /**
     * Reveals the game or gift panel. It commits at −150 px or faster than −3 px per ms with no
     * downward step, and the parameterless overload always commits.
     */
    private void doneTransViewUp(float vy, float time, ArrayList<Touch> touches) {
        boolean isBack = false;//是否回到原位
        //点击时(0, 0, null)直接向上
        if ((vy != 0 || time != 0 || touches != null) && !(vy <= -OFF_MOVE_Y)) {
            boolean pathDown = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).y > touches.get(i - 1).y) {
                    pathDown = true;
                }
            }
            if (!pathDown) {
                isBack = !((double) vy / time < -3);
            } else {
                isBack = true;
            }
        }

        // Snap back: a panel that is down returns to its full-height hidden offset.
        if (isBack) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                    roomWebRL.animateGameY(roomWebRL.getGameHeight(), viewAniTime);
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }

            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }

            }

        } else {//执行动画
            // Before the gift panel is shown, an empty recipient defaults to the room owner.
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                    roomWebRL.animateGameY(0f, viewAniTime);
                    hasTransViewDown = false;
                }

            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0f, viewAniTime);
                    hasTransViewDown = false;
                }

            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0f, viewAniTime);
                    hasTransViewDown = false;
                }

            }

        }
    }

    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * Animated counterpart of transRoomViewX, used when a gesture ends.
     */
    private void animateRoomViewX(float x, long aniTime) {
        iv_close.animate().translationX(x).setDuration(aniTime);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.animate().translationX(x).setDuration(aniTime);
        }
        pointLL.animate().translationX(x).setDuration(aniTime);
    }

    /**
     * Immediate offset for the room controls while a finger is dragging.
     */
    private void transRoomViewX(float x) {
        iv_close.setTranslationX(x);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setTranslationX(x);
        }
        pointLL.setTranslationX(x);
    }

    /**
     * One instance is reused, and the current user cache is attached on every call before it is
     * posted.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    /**
     * Before the doodle view opens, the gift panel is slid down and the room controls are hidden.
     * PathImageTouchView's onDismiss shows the controls again.
     */
    private void showTuYaView(Gift gift, String toid, String toname, ArrayList<GiftReceUser> list) {
        // Without the doodle view the gift is silently not shown.
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.show(gift, toid, toname, list);
    }

    /**
     * Asks RoomUserListHelper for the room's user list; the answer arrives in
     * onRoomUserListResult, which closes the call if the remote user is gone.
     */
    private void checkRemoteIsExit() {
        if (roomUserListHelper == null) {
            roomUserListHelper = new RoomUserListHelper(getApplication());
        }
        roomUserListHelper.queryList(1, 1000, mRoomNumber);
    }

    /**
     * Balances and points are updated before display. Only valid gifts are shown, and luxury gifts
     * also play the full-screen animation.
     */
    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(), info.getTopoint());

        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.playGiftInfo(info);
            }
        }
    }

    /**
     * The recipient is set to the room owner only when the message belongs to this room, so points
     * are updated only for this room's owner.
     */
    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String anthorid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anthorid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anthorid, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String anthorid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anthorid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anthorid, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

    /**
     * The red pack is laid out relative to the close button.
     */
    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.setTopView(iv_close);
        redpackFL.addRedPack(info);
    }

    /**
     * The fly message is always queued, but the red pack itself is added only when it belongs to
     * this room.
     */
    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        super.onGetServiceRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        operateHBFInfo(info);
        if (mRoomNumber.equals(info.getRoomnumber())) {
            serviceredpackFL.setTopView(iv_close);
            serviceredpackFL.addRedPack(info);
        }

    }


    /**
     * Queued on the pool thread at background priority; type 2 marks red-pack fly items, against 0
     * for fly messages and 1 for service messages.
     */
    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }


    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    /**
     * If the sender is this user, the balance (and balance2 when given) is updated and both web
     * and gift panels refresh. Otherwise, if the recipient is this user, only the balance and the
     * web panel refresh. Independently, new points for the room owner are posted as
     * RoomUIInfoChangeData, which onRoomUIChange shows. fromid and toid must not be null.
     */
    private void checkRefreshInfo(String fromid, String fromyue, String fromyue2, String toid, String toyue, String topoint) {
        if (fromid.equals(mUserInfo.userid)) {
            mUserInfo.balance = fromyue;
            if (!StringUtil.isEmptyOrNull(fromyue2)) {
                mUserInfo.balance2 = fromyue2;
            }
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
            roomgiftRL.refreshBalance();
        } else if (toid.equals(mUserInfo.userid)) {
            mUserInfo.balance = toyue;
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
        }
        if (toid.equals(mRoomInfo.userid)) {
            if (!StringUtil.isEmptyOrNull(topoint)) {
                mRoomInfo.totalpoint = topoint;
                thisRoomUIData().roompoint = topoint;
                thisRoomUIData().post();
            }
        }
    }

    /**
     * Lazily created holder reused for every room-point update.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    /**
     * Runs on a pool thread. An avatar is attached only when the sender id parses as a number
     * above zero; a non-numeric id throws inside the try and leaves the avatar null.
     */
    private void formatFlyItem(CostumFlyMsgExtra costumExtra, int type, String msg, String fromid, String state) {
        FlyMsgItem flyMsgItem = new FlyMsgItem();
        flyMsgItem.msg = msg;
        flyMsgItem.type = type;
        flyMsgItem.state = state;
        try {
            if (Long.valueOf(fromid) > 0) {
                flyMsgItem.avatar = getUserAvatar(fromid);
            } else {
                flyMsgItem.avatar = null;
            }

        } catch (Exception e) {
            flyMsgItem.avatar = null;
        }
        roomFlyMsgFL.addFlyMsg(costumExtra, flyMsgItem);
    }

    /**
     * The room owner's URL uses the stored avatar update time. Any other user gets a URL stamped
     * with the current time on first sight, and the cache then returns that same URL for later
     * messages.
     */
    private synchronized String getUserAvatar(String uid) {
        String avaterUrl;
        if (mRoomInfo.userid.equals(uid)) {
            avaterUrl = ApiUrls.avatarUrl(uid, mRoomInfo.update_avatar_time);
        } else {

            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            avaterUrl = mAvatars.get(uid);
            if (StringUtil.isEmptyOrNull(avaterUrl)) {
                avaterUrl = ApiUrls.avatarUrl(uid, String.valueOf(DateUtil.getCurrentMS()));
            }
            mAvatars.put(uid, avaterUrl);
        }
        return avaterUrl;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                Log.d("Finish", "otofinish4");
                break;
            case R.id.iv_self_camera:
            // The camera icon and its container both toggle own video according to isSelfCameraOn.
            case R.id.selfbtnLL:
                if (isSelfCameraOn) {

                    hideSelfVideo();

                } else {
                    showSelfVideo();
                }
                break;
            case R.id.iv_mute:
                changeMute();
                break;
            case R.id.iv_reverse_camera:
                toggleCamera();
                break;
            case R.id.pointLL:
                showRankList();
                break;
            case R.id.smallPreviewRL:
                changeMainScreen();
                break;
            case R.id.iv_oto_beauty:
                showBeautyOp();
                break;
            case R.id.iv_float:
                showFloatView();
                break;
        }

    }

    private void showBeautyOp() {

    }

    /**
     * Shows the remote picture as main screen 2. When own video is off, the sub window is parked
     * as a 0.1% square in the bottom-right corner. The small cover is updated on the handler
     * afterwards.
     */
    private void showRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = false;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
        }
        mPublisher.setRtcMainScreen(2);
        this.mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                hideRemoteSmallCover();
            }
        });
    }

    /**
     * With both videos off both rectangles are parked at 0.1%; otherwise main screen 1 fills the
     * frame and the sub window is parked.
     */
    private void hideRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = true;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        }
        mPublisher.setRtcMainScreen(1);
        this.mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                showRemoteSmallCover();
            }
        });

    }

    /**
     * With own video off, the small cover shows the user's own avatar and name, and in video calls
     * the remote avatar fills the background. Otherwise the cover shows the remote user's avatar
     * and name and the background stays hidden.
     */
    private void showRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(OtoReceiveActivity.this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (smallAvatarView != null) {
                smallAvatarView.setAvatarUrl(ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (tv_small_name != null) {
                tv_small_name.setText(UserCache.getInstance().getCache().nickname);
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.VISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                if (mRemoteUser != null) {
                    ImageLoader.loadImage(OtoReceiveActivity.this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                iv_bg.setVisibility(View.VISIBLE);
            }

        } else {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(OtoReceiveActivity.this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                if (smallAvatarView != null) {
                    smallAvatarView.setAvatarUrl(ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                if (tv_small_name != null) {
                    tv_small_name.setText(mRemoteUser.nickname);
                }
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.VISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With own video off, the cover keeps the user's own avatar; otherwise the cover is hidden.
     * The background is hidden in both cases.
     */
    private void hideRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(OtoReceiveActivity.this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (smallAvatarView != null) {
                smallAvatarView.setAvatarUrl(ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (tv_small_name != null) {
                tv_small_name.setText(UserCache.getInstance().getCache().nickname);
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.VISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }

        } else {
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.INVISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.INVISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.INVISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * If the remote video is off, the sub rectangle takes the full frame and the main one is
     * parked; otherwise the default layout returns. The state is then sent to the server on each
     * connection.
     */
    private void showSelfVideo() {
        isMainSelf = false;
        isHideSelfing = false;
        if (isHideRemoting) {
            mPublisher.setRtcSubScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
        }
        mPublisher.setRtcMainScreen(2);
        this.mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        isSelfCameraOn = true;
        hideSelfSmallCover();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendOtoSwitchVideoOn(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendOtoSwitchVideoOn(mUserInfo.userid);
        }

    }

    /**
     * Parks the sub rectangle, or both rectangles when the remote video is also off. The user's
     * own avatar goes on the small cover, and the video-off state is sent to the server.
     */
    private void hideSelfVideo() {
        isMainSelf = false;
        isHideSelfing = true;
        if (isHideRemoting) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        }
        mPublisher.setRtcMainScreen(2);
        this.mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        isSelfCameraOn = false;
        showSelfSmallCover();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendOtoSwitchVideoOff(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendOtoSwitchVideoOff(mUserInfo.userid);
        }
    }

    /**
     * Switches between front and back camera on the streamer.
     */
    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
    }

    /**
     * Opens the ranking page for the room owner's id.
     */
    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(this, intent);
    }

    /**
     * Flips local audio mute and mirrors it in the mute icon's selected state.
     */
    private void changeMute() {
        isSelfMute = !isSelfMute;
        this.mPublisher.muteLocalAudio(isSelfMute);

        if (iv_mute != null) {
            iv_mute.setSelected(isSelfMute);
        }

    }


    /**
     * Only works while both videos are on. Each tap flips the main screen between 1 and 2 while
     * keeping the same small-window rectangle.
     */
    private void changeMainScreen() {
        if (isHideRemoting || isHideSelfing) {
            return;
        }
        isMainSelf = !isMainSelf;
        mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
        mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
        if (isMainSelf) {
            this.mPublisher.setRtcMainScreen(1);
        } else {
            this.mPublisher.setRtcMainScreen(2);
        }
        this.mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
    }

    /**
     * Posted to the handler; the tip shows the remaining seconds when needTip is true and hides
     * otherwise.
     */
    @Override
    public void onOTOTimeTip(final OTOTimeTipInfo info) {
        super.onOTOTimeTip(info);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                if (otoTimeTip != null) {
                    if (info.needTip()) {
                        otoTimeTip.show(info.getTimeS(), false);
                    } else {
                        otoTimeTip.hide();
                    }
                }
            }
        });
    }

    /**
     * Own status echoes are ignored; only the other party's video state changes the layout.
     */
    @Override
    public void onOTOUserVideoStatus(OTOVideoStatusInfo info) {
        super.onOTOUserVideoStatus(info);
        if (mUserInfo.userid.equals(info.userid)) {
            return;
        }
        if (info.videoOn) {
            showRemoteVideo();
        } else {
            hideRemoteVideo();
        }
    }

    /**
     * Only the receiver takes the remote id, and only the first time. An empty id means no
     * partner, so a tip is shown and the screen closes.
     */
    @Override
    public void onOtoRemoteUser(String uid) {
        super.onOtoRemoteUser(uid);
        if (!isCall && StringUtil.isEmptyOrNull(mRemoteId)) {
            if (StringUtil.isEmptyOrNull(uid)) {
                showToastLong(getResources().getString(R.string.OTO_tip_3));
                finish();
                Log.d("Finish", "otofinish9");
            } else {
                this.mRemoteId = uid;
                queryRemoteUser();
            }

        }

    }

    /**
     * The user object arrives later through EventBus in onRemoteUserResult.
     */
    private void queryRemoteUser() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mRemoteId);
    }

    /**
     * Results for other ids are ignored, and mRemoteId must already be set. Voice-only calls park
     * the remote video; video calls refresh the small cover for the current remote state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData data) {
        if (mRemoteId.equals(data.userid)) {
            this.mRemoteUser = data.user;
            if (receiveView != null) {
                receiveView.bindUser(mRemoteUser, mPrice);
            }
            if (mOnlyVoice) {
                hideRemoteVideo();
            } else {
                if (isHideRemoting) {
                    showRemoteSmallCover();
                } else {
                    hideRemoteSmallCover();
                }
            }
        }
    }

    /**
     * Stops RoomService if running and finishes every FateStartShowActivity, iterating over a copy
     * of the app's activity list. When the remote user is known, it opens the evaluation page with
     * the room number, avatar and name before closing.
     */
    @Override
    public void finish() {
        if (RoomService.isServiceRunning()) {
            stopService(new Intent(this, RoomService.class));
        }
        List<Activity> activities = new ArrayList<>(App.getInstance().getActivityList());
        for (Activity activity : activities) {
            if (activity instanceof FateStartShowActivity) {
                activity.finish();
            }
        }
        if (mRemoteUser != null) {
            Intent intent = new Intent(this, AnchorEvaluateActivity.class);
            intent.putExtra("roomNumber", mRoomNumber);
            intent.putExtra("avatar", mRemoteUser.avatar);
            intent.putExtra("mRemoteName", mRemoteUser.nickname);
            startActivity(intent);
        }
        super.finish();
        Log.d("Finish", "otofinish6");
    }

    /**
     * The caller announces the on-mic link to the room after the agreement succeeds.
     */
    @Override
    public void onAgreeLianMaiSuccess() {
        super.onAgreeLianMaiSuccess();
        if (isCall) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendLianMaiAnn(mRoomNumber);
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendLianMaiAnn(mRoomNumber);
            }
        }
    }

    /**
     * The caller agrees to any on-mic request at once, on each available connection.
     */
    @Override
    public void onLianMaiRequest(LianMaiRequestInfo info) {
        super.onLianMaiRequest(info);
        if (isCall) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendLianMaiAgree(mRoomNumber, info.getUsernumber());
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendLianMaiAgree(mRoomNumber, info.getUsernumber());
            }
        }

    }

    /**
     * Lazily created holder reused by showHBQInfo.
     */
    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }

    /**
     * Joins RTC on the channel room number + "oto" + remote haoma, e.g. "1001oto2002"; mRemoteUser
     * must be set by now. It removes the ringing view, shows the price tip for 30 seconds and
     * starts the call clock. Repeated posts are harmless: startRTC, the view removal and the timer
     * all guard against a second run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData shangMaiData) {
        startRTC(mRoomNumber + "oto" + mRemoteUser.haoma);
        if (isCall) {
            removeCallView();
        } else {
            removeReceiveView();
        }
        ll_anthor_tip.setVisibility(View.VISIBLE);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                ll_anthor_tip.setVisibility(View.GONE);
            }
        }, 1000 * 30);
        String anthorTip = String.format(getResources().getString(R.string.anthor_default_time), mUserInfo.otoprice);
        tv_gold_price.setText(anthorTip);
        startVideoTimeTask();
    }

    /**
     * The caller stops its ring here, since the receiver already stopped its own on accept. The
     * shared ShangMaiData is then posted to reach onShangMai.
     */
    @Override
    public void onOTOStart(OTOStartInfo info) {
        super.onOTOStart(info);
        if (isCall) {
            stopBGM();
        }
        if (shangMaiData == null) {
            shangMaiData = new ShangMaiData();
        }
        EventBus.getDefault().post(shangMaiData);

    }

    /**
     * The caller reacts when it goes on mic itself; the receiver reacts when the other party does.
     * Each then hands the same ShangMaiData instance to EventBus.getDefault().post.
     */
    @Override
    public void onSomeOneShangMai(ShangMaiInfo info) {
        // The caller counts only its own on-mic event, and the receiver only the other party's.
        super.onSomeOneShangMai(info);
        if (isCall) {
            if (info.getUsernumber().equals(mUserInfo.usernumber)) {
                if (shangMaiData == null) {
                    shangMaiData = new ShangMaiData();
                }
                EventBus.getDefault().post(shangMaiData);
            }
        } else {
            if (!info.getUsernumber().equals(mUserInfo.usernumber)) {
                if (shangMaiData == null) {
                    shangMaiData = new ShangMaiData();
                }
                EventBus.getDefault().post(shangMaiData);
            }
        }

    }

    @Override
    public void onSomeOneXiaMai(XiaMaiInfo info) {
        // When the other side leaves the mic, only the caller closes the call.
        super.onSomeOneXiaMai(info);
        if (isCall) {
            showToastLong(getResources().getString(R.string.OTO_tip_4));
            finish();
            Log.d("Finish", "otofinish7");
        }
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        // The caller closes when the departing user number equals the room number. The receiver
        // closes unless it hung up itself, when the remote id is unknown or matches the departing
        // user.
        super.onSomeOneDisConnected(info);
        if (isCall) {
            if (mRoomNumber.equals(info.getUsernumber())) {
                showToastLong(getResources().getString(R.string.OTO_tip_4));
                finish();
                Log.d("Finish", "otofinish10");
            }
        } else {
            if (!isSelfHungUp) {
                if (StringUtil.isEmptyOrNull(mRemoteId) || mRemoteId.equals(info.getUserid())) {
                    showToastLong(getResources().getString(R.string.OTO_tip_4));
                    finish();
                    Log.d("Finish", "otofinish11");
                }
            }
        }

    }

    @Override
    protected void onSelfConnected() {
        // Once connected, an off camera is re-applied on the handler so the server receives the
        // video-off state.
        super.onSelfConnected();
        if (!isSelfCameraOn) {
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    hideSelfVideo();
                }
            });
        }
    }


    /**
     * Removing and clearing the view stops the delayed invite hint from touching it.
     */
    private void removeCallView() {
        if (callView != null) {
            parentFL.removeView(callView);
            callView = null;
        }
    }

    private void removeReceiveView() {
        if (receiveView != null) {
            parentFL.removeView(receiveView);
            receiveView = null;
        }
    }

    /**
     * 显示RTC通话时长
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        // RtcTimeTask posts once a second from its scheduler thread; this MAIN subscriber writes
        // the text on the UI thread.
        if (tv_small_time != null) {
            tv_small_time.setText(data.timeStr);
        }
    }

    /**
     * 获取了红包钱包状态，需要在主线程中弹出界面
     *
     * @param info
     */
    @Override
    public void onTakeRedPackResult(final HBQInfo info) {
        // Only this user's results are kept. A missing sid is filled from the red pack last
        // tapped, and the dialog is shown on the UI thread.
        super.onTakeRedPackResult(info);
        if (info.getUserid().equals(mUserInfo.userid)) {
            mHoldHBQInfo = info;
            if (StringUtil.isEmptyOrNull(mHoldHBQInfo.sid)) {
                mHoldHBQInfo.sid = hbUid;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQDialog();
                }
            });
        }


    }

    /**
     * The dialog and its share listener are created once and reused; each call loads the latest
     * held result. Sharing opens the share page in mode 5 with room number, title and owner
     * nickname.
     */
    private void showHBQDialog() {
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoQiangTip(this);
            hongBaoQiangTip.setListener(new HongBaoQiangTip.HongBaoQiangListener() {
                @Override
                public void onShareClick() {
                    super.onShareClick();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(OtoReceiveActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * 分享成功拿到红包结果
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        // Runs on an EventBus background thread. Status 0 reports the share of the held red pack;
        // status 1 shows the result on the UI thread. mHoldHBQInfo must be set by then.
        if (result.status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (result.status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(mHoldHBQInfo);
                }
            });
        }
    }

    /**
     * 拿到了红包，弹出提示
     */
    private void showHBQInfo(HBQInfo info) {
        // For this user's own result, the won amount is added to the balance, with unparseable
        // numbers counted as 0: balance "100" and amount "20" give "120". The result is then fed
        // through checkRefreshInfo.
        if (info.getUserid().equals(mUserInfo.userid)) {
            long yue;
            long get;
            try {
                yue = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
                yue = 0;
            }
            try {
                get = Long.parseLong(info.getGet());

            } catch (Exception e) {
                get = 0;
            }
            yue += get;
            checkRefreshInfo(info.getUserid(), String.valueOf(yue), null, "", "", "");
        }
        thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), info.getUsername(), info.getGet(), TxtCache.getCache(this.getApplication()).balance_name));

    }

    /**
     * Only non-empty point values replace the shown total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData data) {
        if (!StringUtil.isEmptyOrNull(data.roompoint)) {
            tv_point.setText(data.roompoint);
        }
    }

    /**
     * Runs on an EventBus background thread. For this room, an empty list or one without the
     * remote user ends the call with a tip.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRoomUserListResult(RoomOnlineListData result) {
        if (mRoomNumber.equals(result.roomnumber)) {
            ArrayList<RoomUser> list = result.list;
            if (ListUtil.isEmptyOrNull(list)) {
                showToastLong(getResources().getString(R.string.OTO_tip_4));
                finish();
                Log.d("Finish", "otofinish8");
                return;
            }
            boolean find = false;
            for (RoomUser user : list) {
                if (user.userid.equals(mRemoteId)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                showToastLong(getResources().getString(R.string.OTO_tip_4));
                finish();
                Log.d("Finish", "otofinish8");
            }

        }
    }

    /**
     * Chooses the calling or receiving view from isCall. Voice-only calls also hide the beauty
     * controls and the camera-flip button.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (isCall) {
            addCallView();
        } else {
            addReceiveView();
        }
        TxtCache cache = TxtCache.getCache(getApplication());
        tv_pointname.setText(cache.point_name);
        if (mOnlyVoice) {
            if (beautyRL != null) {
                beautyRL.setVisibility(View.GONE);
            }
            if (iv_reverse_camera != null) {
                iv_reverse_camera.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oto_recieve);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        // iv_close, iv_float, pointLL, iv_oto_beauty, touchView, faHongBaoRL, redpackFL,
        // serviceredpackFL, roomWebRL and roomgiftRL are used without null checks, so the layout
        // must contain them.
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
        iv_float.setOnClickListener(this);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setOnClickListener(this);
        }
        if (selfbtnLL != null) {
            selfbtnLL.setOnClickListener(this);
        }
        if (iv_self_camera != null) {
            iv_self_camera.setOnClickListener(this);
        }
        if (iv_mute != null) {
            iv_mute.setOnClickListener(this);
        }
        pointLL.setOnClickListener(this);
        iv_oto_beauty.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (smallPreviewRL != null) {
            smallPreviewRL.setOnClickListener(this);
        }
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    showRoomView();
                }

                @Override
                public void onSendGift(String toid, String toname, String pathid, int totalTime, int remainTime, ArrayList<ArrayList<Float>> mPainyPoints) {
                    super.onSendGift(toid, toname, pathid, totalTime, remainTime, mPainyPoints);
                    // Path gifts, red packs and simple gifts are sent on every available
                    // connection: RoomService when running and roomConnectHelper when present.
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftWithRoad(pathid, totalTime, remainTime, toid, toname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, mPainyPoints);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(pathid, totalTime, remainTime, toid, toname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, mPainyPoints);
                    }
                }
            });
        }
        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {

            @Override
            public void onSend(String money, String toid, boolean randomMoney, String message) {
                super.onSend(money, toid, randomMoney, message);
                if (RoomService.isServiceRunning()) {
                    // The random-amount choice travels as "1" or "0".
                    RoomService.getInstance().sendHongbaoFa(mRoomNumber, money, randomMoney ? "1" : "0", toid, message);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoFa(mRoomNumber, money, randomMoney ? "1" : "0", toid, message);
                }
            }
        });

        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onTakeRedPack(String sid) {
                // Remembered so a result that arrives without a sid can be matched in
                // onTakeRedPackResult.
                hbUid = sid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, sid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, sid, true);
                }
            }
        });

        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onTakeRedPack(String sid) {
                hbUid = sid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, sid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, sid, true);
                }
            }
        });
        // Forwards drags and drag ends from the web game to the same slide handlers used by
        // touchView, and sends its gifts to the room owner with count and multiplier 1.
        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {

            @Override
            public void onSendGift(String giftid) {
                super.onSendGift(giftid);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGiftSimple(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }


            @Override
            public void onPlayLuxGift(String giftid) {
                super.onPlayLuxGift(giftid);
                luxGiftView.playGiftByIdFlag(giftid, true);
            }

            // Closing the game slides the gift panel down if it has a height, shows the room
            // controls and clears hasTransViewDown.
            @Override
            public void onGameClosed() {
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                showRoomView();
                hasTransViewDown = false;
            }

            // Opening the game slides the gift panel down, hides the room controls and marks the
            // panel as down and the game as not slid out.
            @Override
            public void onGameOpened() {
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                hideRoomView();
                hasTransViewDown = true;
                hasTransGameRight = false;

            }

            @Override
            public void onGameMinimized() {
                showRoomView();
                hasTransViewDown = true;
            }

            @Override
            public void onFinish() {
                finish();
                Log.d("Finish", "otofinish3");
            }

            @Override
            public void onMoveUp(float position) {
                transViewUp(position);
            }

            @Override
            public void onMoveDown(float position) {
                transViewDown(position);
            }

            @Override
            public void onWebLoadFinish() {

            }

            @Override
            public void onRequestGiftPanel() {
                doneTransViewUp();
            }

            @Override
            public void onMoveDownDone(float vx, float time, ArrayList<Touch> touches) {
                doneTransViewDown(vx, time, touches);
            }

            @Override
            public void onMoveRightDone(float vx, float time, ArrayList<Touch> touches) {
                doneTransViewRight(vx, time, touches);
            }

            @Override
            public void onMoveUpDone(float vx, float time, ArrayList<Touch> touches) {
                doneTransViewUp(vx, time, touches);
            }

            @Override
            public void onCloseBottom() {

            }


        });
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            // An empty recipient id or name falls back to the room owner's.
            @Override
            public void onSendGift(String toid, String toname, String giftid, int count, int mul, String mAllCount, String num) {
                super.onSendGift(toid, toname, giftid, count, mul, mAllCount, num);
                String userid;
                if (StringUtil.isEmptyOrNull(toid)) {
                    userid = mRoomInfo.userid;
                } else {
                    userid = toid;
                }
                String nickname;
                if (StringUtil.isEmptyOrNull(toname)) {
                    nickname = mRoomInfo.nickname;
                } else {
                    nickname = toname;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGiftSimple(giftid, count, mul, userid, nickname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(giftid, count, mul, userid, nickname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onTuYaGift(Gift gift, String toid, String toname, ArrayList<GiftReceUser> giftUser) {//显示涂鸦界面
                super.onTuYaGift(gift, toid, toname, giftUser);
                showTuYaView(gift, toid, toname, giftUser);
            }

            @Override
            public void onFaHongBaoClick() {
                super.onFaHongBaoClick();
                showFaHongBao();
            }

        });
    }

    /**
     * isOtoCall follows ISCALL, replacing the false set in onCreate. PRICE is the call's price on
     * both sides (the receiver's own).
     */
    @Override
    protected void onGetIntent(Intent intent) {
        // isOtoCall follows ISCALL here, replacing the value set in onCreate.
        super.onGetIntent(intent);
        isCall = intent.getBooleanExtra("ISCALL", false);
        mRemoteUser = (User) intent.getSerializableExtra("USERINFO");
        mPrice = intent.getStringExtra("PRICE");
        isOtoCall = isCall;
        mOnlyVoice = intent.getBooleanExtra("ONLYVOICE", false);
    }


    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    /**
     * Voice-only calls leave the camera button and pointLL as they are; only the close button is
     * hidden.
     */
    private void hideRoomView() {
        iv_close.setVisibility(View.INVISIBLE);
        if (iv_reverse_camera != null && !mOnlyVoice) {
            iv_reverse_camera.setVisibility(View.INVISIBLE);
        }
        if (!mOnlyVoice) {
            pointLL.setVisibility(View.INVISIBLE);
        }

    }

    private void showRoomView() {
        iv_close.setVisibility(View.VISIBLE);
        if (iv_reverse_camera != null && !mOnlyVoice) {
            iv_reverse_camera.setVisibility(View.VISIBLE);
        }
        if (!mOnlyVoice) {
            pointLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without RoomService.useService the resume runs at once. With it, the count must pass 1 and
     * the service must be running. Example: the first onResumed counts 1, onRoomServiceValied
     * counts 2 and resumes, and every later onResumed resumes again.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (RoomService.useService) {
            realResumeCheck++;
            if (RoomService.isServiceRunning()) {
                if (realResumeCheck > 1) {
                    realResumed();
                }
            }
        } else {
            realResumed();
        }


    }

    /**
     * Marks the camera icon selected, shows the user's own avatar and name on the small cover and
     * sets the self-status text. In video calls with the remote video off, the remote avatar also
     * fills the background.
     */
    private void showSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(true);
        }

        if (iv_small_cover != null) {
            ImageLoader.loadImage(OtoReceiveActivity.this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
        }
        if (smallAvatarView != null) {
            smallAvatarView.setAvatarUrl(ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
        }
        if (tv_small_name != null) {
            tv_small_name.setText(UserCache.getInstance().getCache().nickname);
        }

        if (iv_small_cover != null) {
            iv_small_cover.setVisibility(View.VISIBLE);
        }
        if (smallAvatarView != null) {
            smallAvatarView.setVisibility(View.VISIBLE);
        }
        if (tv_small_name != null) {
            tv_small_name.setVisibility(View.VISIBLE);
        }


        if (isHideRemoting) {
            if (iv_bg != null && !mOnlyVoice) {
                if (mRemoteUser != null) {
                    ImageLoader.loadImage(OtoReceiveActivity.this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                iv_bg.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        }
        if (tv_self_status != null) {
            tv_self_status.setText(getResources().getString(R.string.OTO_txt_12));
        }

    }

    /**
     * Clears the camera icon. If the remote video is off, the small cover shows the remote user;
     * otherwise it is hidden. The background is always hidden and the self-status text is reset.
     */
    private void hideSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(false);
        }
        if (isHideRemoting) {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(OtoReceiveActivity.this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                if (smallAvatarView != null) {
                    smallAvatarView.setAvatarUrl(ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
                if (tv_small_name != null) {
                    tv_small_name.setText(mRemoteUser.nickname);
                }

            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.VISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.INVISIBLE);
            }
            if (smallAvatarView != null) {
                smallAvatarView.setVisibility(View.INVISIBLE);
            }
            if (tv_small_name != null) {
                tv_small_name.setVisibility(View.INVISIBLE);
            }
        }
        if (iv_bg != null && !mOnlyVoice) {
            iv_bg.setVisibility(View.INVISIBLE);
        }
        if (tv_self_status != null) {
            tv_self_status.setText(getResources().getString(R.string.OTO_txt_11));
        }
    }

    /**
     * Counts toward both setup gates: the second signal runs realAfterOnCreate, and the second
     * resume-type signal runs realResumed.
     */
    @Override
    protected void onRoomServiceValied() {
        super.onRoomServiceValied();
        realAOCreateCheck++;
        if (realAOCreateCheck > 1) {
            realAfterOnCreate();
        }
        realResumeCheck++;
        if (realResumeCheck > 1) {
            realResumed();
        }

    }

    /**
     * A first back press while the bottom panel is up only slides it down. Once it is down, back
     * leaves the screen unless the red-pack sender view says it cannot go back.
     */
    @Override
    public void onBackPressed() {
        boolean enable = true;
        if (faHongBaoRL != null) {
            if (!faHongBaoRL.canGoBack()) {
                enable = false;
            }
        }
        if (!hasTransViewDown) {
            doneTransViewDown();
        } else {
            if (enable) {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onUserJoin(String uid) {

    }

    @Override
    public void onUserLeave(String uid) {

    }

    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {

    }

    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> userids) {

    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus status) {

    }

    @Override
    public void onSelfLeave() {

    }

    @Override
    public void onViewerCountChanged(String cnt) {
        super.onViewerCountChanged(cnt);
    }

    /**
     * 进度条
     */
    private class ProgressData implements Serializable {
        /**
         * Formatted by second2String from time, e.g. "01:02:05".
         */
        public String timeStr;//时长:00：00：00
        public int time;//已通话毫秒数
    }

    /**
     * Runs every second on the first scheduler's thread and posts the elapsed time since RTC start
     * for onProgressChange.
     */
    private class RtcTimeTask implements Runnable {
        @Override
        public void run() {
            progressData.time = (int) (DateUtil.getCurrentMS() - mRtcStartTime);
            progressData.timeStr = second2String(progressData.time);
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and rounded seconds, and omits the hour part below
     * one hour. 3,725,400 ms gives 1 h, 2 min and round(5.4) = 5 s, shown as "01:02:05". 65,400 ms
     * gives "01:05". Hours of 10 or more are printed unpadded.
     */
    private String second2String(int millisecond) {


        int hour = millisecond / (60 * 60 * 1000);
        int minute = (millisecond % (60 * 60 * 1000) / (60 * 1000));
        int second = (int) (Math.round((double) (millisecond % (60 * 60 * 1000) % (60 * 1000)) / 1000));


        String str = "";
        if (hour > 0 && hour < 10) {
            str += "0" + hour + ":";
        } else if (hour <= 0) {
            str += "" + "";
        } else {
            str += hour + ":";
        }

        if (minute <= 0) {
            str += "00" + ":";
        } else if (minute > 0 && minute < 10) {
            str += "0" + minute + ":";
        } else {
            str += minute + ":";
        }
        if (second <= 0) {
            str += "00";
        } else if (second > 0 && second < 10) {
            str += "0" + second;
        } else {
            str += second;
        }
        return str;
    }

    /**
     * 开始RtcTimeTask
     */
    private void startTimeTask() {
        // Runs only when tv_small_time exists. The scheduler is created once, but each call
        // schedules another task on it, so startTimeTask is run only from startRTC past its guard.
        if (tv_small_time != null) {
            if (mScheduledExecutorService == null) {
                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            mScheduledExecutorService.scheduleAtFixedRate(new RtcTimeTask(), 0, 1000, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Counts from its own construction using elapsedRealtime, which keeps running when the wall
     * clock changes. 3725 s shows as "01:02:05".
     */
    private class VideoTimeTask implements Runnable {
        long startRealtime = SystemClock.elapsedRealtime();

        @Override
        public void run() {
            int totalmss = (int) ((SystemClock.elapsedRealtime() - startRealtime) / 1000);
            DecimalFormat df = new DecimalFormat("00");
            DecimalFormat df2 = new DecimalFormat("00");
            DecimalFormat df3 = new DecimalFormat("00");
            String hh = df.format((totalmss / 3600));
            String mm = df2.format((totalmss % 3600) / 60);
            String ss = df3.format(totalmss % 60);
            String theTime = new String(hh + ":" + mm + ":" + ss);
            progressVoiceData.timeStr = theTime;
            EventBus.getDefault().post(progressVoiceData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressVoiceData data) {
        if (tv_video_time != null) {
            tv_video_time.setText(data.timeStr);
        }
    }

    /**
     * Holder for tv_video_time's text, reused on every VideoTimeTask tick.
     */
    private class ProgressVoiceData implements Serializable {
        public String timeStr;//时长:00：00：00
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During RTC, the volume keys adjust the media stream, which is the one the speakerphone
        // level is read from, and the key press is consumed. Outside RTC they fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
