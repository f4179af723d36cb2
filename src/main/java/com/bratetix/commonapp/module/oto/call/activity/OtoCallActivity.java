/*
 * Runs a one-to-one voice or video call screen for both the caller and the receiver, chosen by the
 * ISRECEIVE extra. onGetIntent and onInitViews pick the dialing or answering overlay.
 * realAfterOnCreate then configures the streamer, starts the ringing tune and connects signalling
 * through RoomService and roomConnectHelper alike. On-mic and call-start callbacks post
 * ShangMaiData, whose handler joins the RTC channel once and starts a per-second duration tick.
 * Flags such as isRtcOn, isHideSelfing and isHideRemoting drive the picture layout, while
 * hasTransViewDown and hasTransViewRight track swiped panels. onDestroy hangs up if RTC is on,
 * stops RTC and releases executors, views and streamer.
 */
package com.bratetix.commonapp.module.oto.call.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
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
import com.bratetix.commonapp.recommend.anchor.RecommendAnchorDialog;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.oto.call.view.OtoCallView;
import com.bratetix.commonapp.module.oto.call.view.OtoReceiveView;
import com.bratetix.commonapp.module.oto.call.view.OtoTimeTip;
import com.bratetix.commonapp.module.oto.recommend.RecommendAnchorEvent;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AlertChargeData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.oto.OtoCheckTimeResponse;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.dialog.charge.RoomChargeTip;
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
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.OTOStartInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.Send1V1Event;
import com.melsaria.rphy.pickme.widget.service.FloatCallWindowService;

import app.stats.StatisticsUploader;

import java.io.IOException;
import java.io.Serializable;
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
 * 1v1视频呼叫他人
 * 参考AnchorActivity
 */
public class OtoCallActivity extends AnchorActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * Set from the ONLYVOICE extra. When true, the camera preview is never started or stopped and
     * the camera controls stay hidden. iv_bg then keeps the remote avatar loaded by initRoomViews
     * instead of being toggled by the video-state methods.
     */
    private boolean mOnlyVoice = false;
    /**
     * Decides the whole branch structure: answering versus dialing overlay, which side agrees to
     * go on mic, which disconnect messages end the call, and whether the no-answer timers run.
     */
    private boolean isReceive = false;//是否是收到的
    /**
     * Plays the looping connecting tune from assets. It is null whenever no tune is playing, and
     * both stopBGM and playBGM rely on that.
     */
    private MediaPlayer mMediaPlayer;

    private ServiceRedPackFramLayout serviceredpackFL;
    private RedPackFramLayout redpackFL;
    /**
     * Dialing overlay for outgoing calls. It is null once removeCallView has run, and the delayed
     * invite hint checks for that before using it.
     */
    private OtoCallView callView;
    /**
     * Answering overlay for incoming calls. It is bound to the remote user only after
     * onRemoteUserResult has resolved mRemoteId.
     */
    private OtoReceiveView receiveView;
    private AlertInfo mAlertInfo;
    private ImageView iv_close;
    private ImageView iv_reverse_camera;
    private FrameLayout parentFL;
    private LinearLayout selfbtnLL;
    private ImageView iv_small_cover;
    private TextView tv_small_time;
    private TextView tv_small_name;
    private AvatarView smallAvatarView;
    /**
     * Gift button; its click opens or closes the gift panel through iconGiftClick.
     */
    private View sendgiftLL;
    /**
     * Clickable frame laid over the small RTC window. mesurePushViewSize sizes and translates it
     * to match the small rectangle, and a tap swaps the main picture through changeMainScreen.
     */
    private RelativeLayout smallPreviewRL;
    /**
     * Status label switched between two resource strings by showSelfSmallCover and
     * hideSelfSmallCover.
     */
    private TextView tv_self_status;
    /**
     * Gift panel that slides vertically. Translation 0 means it is showing; translation by its
     * view height means it is hidden.
     */
    private RoomGiftRL roomgiftRL;
    /**
     * Web game view. Its mode (game, full-screen game or no game) decides which views the swipe
     * handlers move.
     */
    private RoomWebRL roomWebRL;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private RelativeLayout roomviewRL;
    /*用来接收触屏的空白布局*/
    private View touchView;
    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;

    /**
     * Full-screen luxury gift animation, paused in onStop and resumed in realResumed.
     */
    private LuxGiftView luxGiftView;
    private NotifyUserData notifyUserData;
    private RelativeLayout parentRL;
    /**
     * Cached pool created on demand by thisExeService to build fly messages off the main thread;
     * onDestroy shuts it down and nulls it.
     */
    private ExecutorService mExecutorService;
    /**
     * Binding to the floating call window service. As soon as the binder arrives the floating
     * window is shown, so binding is what brings the window up. Unbinding happens in onRestart and
     * onDestroy.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatCallWindowService.FloatCallBinder binder = (FloatCallWindowService.FloatCallBinder) service;
            binder.showFloatWindow();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Result of bindService in startVideoService. It guards unbindService so onRestart and
     * onDestroy only unbind a live binding, and each unbind also resets the isfloat preference.
     */
    private boolean mServiceBound;

    private UserListApi userListHelper;
    /**
     * Last red-pack grab result for the local user, kept so the share callback can report its sid
     * or show it again.
     */
    private HBQInfo mHoldHBQInfo;
    private HongBaoQiangTip hongBaoQiangTip;
    private VerboseInfo mVerboseInfo;
    private RecommendAnchorDialog recommendAnchorDialog;
    private RoomChargeTip roomChargeTip;
    private AlertChargeData alertChargeData;
    /**
     * Container that receives the GLSurfaceView created in initPush.
     */
    private FrameLayout glViewFL;
    /**
     * Streamer and RTC facade used by every layout method below. It comes from RoomService when
     * that service runs, otherwise from AgoraStreamerManager.getInstance.
     */
    private AgoraStreamerManager mPublisher;
    private PushParamCache mPushParam;

    //控制小窗口的缩放
    private static final float small_h_w = 1.75697f;
    /**
     * Default small-window position and size as fractions of the visible screen.
     * mesurePushViewSize converts them into fractions of the possibly larger GL view and stores
     * the results in small_left, small_top, small_w and small_h.
     */
    private static final float small_default_left = 0.65f;
    private static final float small_default_top = 0.17f;
    private static final float small_default_w = 0.3f;
    private static final float small_default_h = 0.3f;

    /**
     * Red-pack sending layout; onBackPressed asks it whether leaving is allowed.
     */
    private FaHongBaoRL faHongBaoRL;
    private LinearLayout pointLL;
    private TextView tv_point;
    private TextView tv_pointname;
    private PathImageTouchView pathImageTouchView;
    /**
     * Per-user avatar URL cache. getUserAvatar fills it from pool threads, which is why that
     * method is synchronized.
     */
    private HashMap<String, String> mAvatars;
    private ImageView iv_oto_beauty;
    private RelativeLayout beautyRL;
    private TextView tv_balancename;
    private TextView tv_balance;

    private boolean isFromOtoInvite = false;//是否从"邀请和自动匹配过渡界面"过来
    private boolean isOtoInviteCameraOn = false;//是"邀请和自动匹配过渡界面"过来,是否开启了摄像头
    /**
     * Counts afterOnCreate and onRoomServiceValied calls when RoomService.useService is set.
     * realAfterOnCreate runs once the count passes 1, meaning both calls have happened, in either
     * order.
     */
    private int realAOCreateCheck = 0;
    /**
     * Remote user id for incoming calls, taken from the first non-empty onOtoRemoteUser. It also
     * filters profile results and disconnect messages.
     */
    private String mRemoteId;
    /**
     * Outgoing calls get it from the USERINFO extra, incoming calls from onRemoteUserResult. Until
     * then it is null, and accept, covers and avatar loads skip it.
     */
    private User mRemoteUser;
    private boolean isSelfMute = false;// 自己是否已经静音了
    /**
     * Initial value comes from onCreate: the invite screen's choice, otherwise the flavor default.
     * The call overlay and the self camera button toggle it, and it reaches RTC only after
     * remoteConnected.
     */
    private boolean isSelfCameraOn = true;
    private boolean changedRTCScreen = false;//是否交换了主屏幕
    private boolean isMainSelf = false;//在RTC界面，是否是自己大画面

    private ImageView iv_anchor_avatar;
    private TextView tv_anchor_name;
    private ImageView iv_bg;
    /**
     * Remaining-time tip. onOTOTimeTip feeds it seconds and onOtoTimeChecked feeds it minutes.
     */
    private OtoTimeTip otoTimeTip;
    //小窗口是否隐藏
    private boolean isHideSelfing = false;//是否在(镜头)隐藏中
    private boolean isHideRemoting = false;//是否在(镜头)隐藏中


    /**
     * Same gating as realAOCreateCheck, for realResumed. With the service enabled, the first two
     * of onResumed and onRoomServiceValied only count. Every later onResumed runs realResumed
     * directly because the count stays above 1.
     */
    private int realResumeCheck = 0;
    private boolean isStartPush = false;
    private boolean isStopPush = false;

    private long mRtcStartTime;//rtc开启的时间
    /**
     * Local user cache captured in onCreate. checkRefreshInfo overwrites its balances as gift and
     * red-pack messages arrive.
     */
    private UserCache mUserInfo;
    /**
     * Call price string from the PRICE extra on outgoing calls. It is shown in the overlays and
     * passed on to the follow-up page in onDestroy.
     */
    private String mPrice;

    private boolean isRtcOn = false;//是否开启了RTC连麦,
    /**
     * Unlike isRtcOn it is never reset. Once true, getRrecommend stops offering recommendations
     * and onDestroy opens the follow-up page.
     */
    private boolean hasOtoStart = false;//是否RTC开播

    /**
     * Samples of the current gesture on touchView: the first entry is the down point and the last
     * is the latest point. They are cleared on up or cancel.
     */
    private ArrayList<Touch> mTouches;
    //viewAni的持续时间ms
    private long viewAniTime = 150L;
    private boolean lockXY = false;//是否锁定了X,Y轴
    /**
     * Direction chosen by lockXY for the current gesture. At most one of the four is true, and all
     * stay false until the finger has moved 10 px on some axis.
     */
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;

    /**
     * True when a swipe has slid the room controls off to the right.
     */
    private boolean hasTransViewRight = false;
    /**
     * In full-screen game mode, true when the game view itself has been slid off to the right. The
     * first right swipe moves the game and the second moves the controls.
     */
    private boolean hasTransGameRight = false;
    /**
     * True when the gift panel, or in game mode the game view, is moved down out of sight; false
     * means it is showing. Back press closes it first.
     */
    private boolean hasTransViewDown = false;
    /**
     * Button that moves the call into a floating window.
     */
    private ImageView iv_float;
    /**
     * Swipe distance in pixels that always commits a slide. Below it, the done methods look at
     * backtracking and speed.
     */
    private float OFF_MOVE_X = 150f;
    private float OFF_MOVE_Y = 150f;
    /**
     * Toast text used when a call ends unanswered or after a kick-out. It is set before
     * getRrecommend so that onRecommendAnchorEvent can show it if no recommendation dialog
     * appears.
     */
    private String stopTip;
    /**
     * Red-pack id of the last grab request. It is used as the sid when the grab result arrives
     * with an empty one.
     */
    private String hbUid;

    private View iv_self_camera;
    private View iv_mute;

    // 监听系统音量变化
    private ContentObserver mSettingObserver;
    /**
     * Set when the call goes on mic. On the calling side, disconnect and off-mic messages only end
     * the call after this.
     */
    private boolean isOtoSuccess = false;
    /**
     * Single instance that ProgressTask reuses and posts every second; its type is what
     * onProgressChange subscribes to.
     */
    private ProgressData progressData = new ProgressData();
    /**
     * Single-thread scheduler for the once-per-second duration tick. startTimeTask creates it and
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Translations computed in mesurePushViewSize. Each equals minus the gap between the small
     * rectangle's bottom or right edge and the visible screen's bottom or right edge, which puts
     * smallPreviewRL over the small RTC window.
     */
    private float selfbtnoffy = 0;
    private float selfbtnoffx = 0;
    /**
     * Lets onSomeOneDisConnected skip the remote-hung-up toast after a local hang-up.
     */
    private boolean isSelfHungUp = false;// 自己是否挂断了通话
    /*半屏视频的尺寸记录*/
    private int halfVideoWidth;
    private int halfVideoHeight;
    private int halfVideoY;
    /**
     * Preview surface created in initPush and sized in mesurePushViewSize. It may be larger than
     * the screen, in which case a negative translation centers it.
     */
    protected GLSurfaceView mGLView;
    /**
     * Zero until mesurePushViewSize picks 1.125 or 1.5. Halved, it is the GL view's
     * width-to-height ratio (0.5625 or 0.75), and the encoder height is the push width divided by
     * that ratio.
     */
    private double halfWindowRate;
    /**
     * Small-window rectangle in fractions of the GL view, passed to setRtcSubScreenRect. It starts
     * at the defaults and mesurePushViewSize recomputes it.
     */
    private float small_left = small_default_left;
    private float small_top = small_default_top;
    private float small_w = small_default_w;
    private float small_h = small_default_h;

    /**
     * Reuses the caller's intent and only retargets it at this class, so its extras (ISRECEIVE,
     * USERINFO, PRICE, ONLYVOICE and the invite flags) reach onGetIntent. With no intent, every
     * extra takes its default.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, OtoCallActivity.class);
        } else {
            intent.setClass(context, OtoCallActivity.class);
        }
        context.startActivity(intent);
    }


    /**
     * Without the service, setup runs right away. With it, this is one of two increments of
     * realAOCreateCheck; the other is in onRoomServiceValied, and whichever arrives second runs
     * realAfterOnCreate.
     */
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
     * Order matters: initPush creates the GL view and measures halfWindowRate before
     * initRoomViews, whose voice-only branch calls hideSelfVideo on mPublisher. Both signalling
     * paths get the same identity and room number. The RoomService copy uses the backup 1v1 socket
     * URL and the helper uses the primary one; each connects only if present.
     */
    private void realAfterOnCreate() {
        initPush();
        playBGM();
        initRoomViews();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setNickname(mUserInfo.nickname);
            RoomService.getInstance().setWsUrl(ApiUrls.websocket1v1BackupUrl);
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
        // Only the caller runs no-answer timers. After 15000 ms it calls getAnotherAnchor while
        // still unconnected, and after 60000 ms it gives up.
        if (!isReceive) {
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    if (!isRtcOn) {// 如果没有接听就自动释放了，拨打的话，提示对方无应答
                        // stopTip is stored first because getRrecommend normally returns true and
                        // defers the toast and finish to onRecommendAnchorEvent. Only when the
                        // call has already started does this branch toast and finish itself.
                        stopTip = getResources().getString(R.string.OTO_tip_2);
                        if (!getRrecommend()) {
                            showToastShort(stopTip);
                            finish();
                        }
                    }
                }
            }, 60000L);// 1分钟也没人接听的话，直接自动挂断
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    if (!isRtcOn) {
                        getAnotherAnchor(mRemoteUser, 0);
                    }
                }
            }, 15000L);
        }
        // Announces the call on the default EventBus. The to field is the room owner's user id;
        // from, name, avatar and usernumber describe the local user.
        Send1V1Event send1V1Event = new Send1V1Event();
        send1V1Event.to = mRoomInfo.userid;
        send1V1Event.from = mUserInfo.userid;
        send1V1Event.name = mUserInfo.nickname;
        send1V1Event.avatar = mUserInfo.avatar;
        send1V1Event.usernumber = mUserInfo.usernumber;
        EventBus.getDefault().post(send1V1Event);
    }

    /**
     * Stops RoomService before finishing. Hang-up buttons, timeouts, disconnect messages and
     * dialogs all leave through finish, so the service is stopped on each of those exits.
     */
    @Override
    public void finish() {
        if (RoomService.isServiceRunning()) {
            stopService(new Intent(this, RoomService.class));
        }
        super.finish();
    }


    /**
     * Builds the dialing overlay for outgoing calls. After 20000 ms it shows an invite hint,
     * unless removeCallView has already cleared callView because the call went on mic. Hang-up
     * reports the failed call for the room number before finishing. Before remoteConnected, a
     * camera toggle is only stored; after it, the toggle switches the RTC layout at once.
     */
    private void addCallView() {
        callView = new OtoCallView(this, isFromOtoInvite);
        callView.setIsReceive(false);
        parentFL.addView(callView);
        callView.bindUser(mRemoteUser, mPrice);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                if (callView != null) {
                    callView.showInviteHint(mRemoteUser);
                }
            }
        }, 20000L);
        callView.setCameraOn(isSelfCameraOn);
        callView.setListener(new OtoCallView.CallActionListener() {
            @Override
            public void onHangup() {
                roomHelper.reportOneToOneFail(mRoomNumber);
                finish();
            }

            @Override
            public void onCameraToggle(boolean isOn) {
                isSelfCameraOn = isOn;
                if (remoteConnected) {
                    if (isSelfCameraOn) {
                        showSelfVideo();
                    } else {
                        hideSelfVideo();
                    }
                }
            }
        });
    }

    /**
     * Set in onSomeOneConnected when the remote user's welcome arrives. Before that, camera
     * toggles from the call overlay are only stored in isSelfCameraOn.
     */
    private boolean remoteConnected = false;

    private void removeCallView() {
        if (callView != null) {
            parentFL.removeView(callView);
            callView = null;
        }
    }

    /**
     * Builds the answering overlay for incoming calls. Hang-up marks isSelfHungUp before
     * signalling, so the resulting disconnect does not also show the remote-hung-up toast. Accept
     * does nothing until onRemoteUserResult has filled mRemoteUser, because agreeLianMai needs its
     * haoma and mRemoteId. Then it silences the ringing and sends accept plus agree on each
     * present channel.
     */
    private void addReceiveView() {
        receiveView = new OtoReceiveView(this);
        receiveView.setIsCall(true);
        parentFL.addView(receiveView);
        receiveView.setListener(new OtoReceiveView.OtoReceiveListener() {
            @Override
            public void onHangup() {
                isSelfHungUp = true;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().hangUp();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.hangUp();
                }
                finish();
            }

            @Override
            public void onAccept() {
                if (mRemoteUser != null) {
                    stopBGM();//取消背景音
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().acceptCall();
                        RoomService.getInstance().agreeLianMai(mRoomNumber, mRemoteUser.haoma, mRemoteId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.acceptCall();
                        roomConnectHelper.agreeLianMai(mRoomNumber, mRemoteUser.haoma, mRemoteId);
                    }
                }
            }

            @Override
            public void onMediaModeChange(boolean isOn) {
            }
        });
    }

    private void removeReceiveView() {
        if (receiveView != null) {
            parentFL.removeView(receiveView);
            receiveView = null;
        }
    }

    /**
     * Opens the system overlay-permission screen for this package, with request code 24.
     */
    private void requestFloatPer() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 24);
    }

    private boolean isBuildVersionFloat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * From API 23 (M), drawing over other apps needs the overlay permission, so without it the
     * permission screen opens instead. Older versions go straight to startVideoService.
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
     * Marks isfloat in preferences, sends this task to the background, binds the floating window
     * service (whose connection shows the window) and opens the page registered as MAINAACTIVITY.
     * Coming back to this activity runs onRestart, which unbinds and clears isfloat.
     */
    private void startVideoService() {
        PrefUtil.put("isfloat", true);
        moveTaskToBack(true);
        mServiceBound = bindService(new Intent(this, FloatCallWindowService.class), mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
        PageRegistry.getActivity("MAINAACTIVITY").start(this, null);
    }


    /**
     * Dispatches by view id after the base class has handled the click. The self camera button and
     * selfbtnLL both toggle the local picture based on the current isSelfCameraOn. The gift button
     * also records a statistics message.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.pointLL) {
            showRankList();
        } else if (i == R.id.iv_close) {
            finish();
        } else if (i == R.id.iv_oto_beauty) {
            showBeautyOp();
        } else if (i == R.id.sendgiftLL) {
            iconGiftClick();
            StatisticsUploader.getInstance().recordMessage(this, 305, "gift-305");
        } else if (i == R.id.iv_reverse_camera) {
            toggleCamera();
        } else if (i == R.id.smallPreviewRL) {
            changeMainScreen();
        } else if (i == R.id.iv_mute) {
            changeMute();
        } else if (i == R.id.selfbtnLL || i == R.id.iv_self_camera) {
            if (isSelfCameraOn) {
                hideSelfVideo();
            } else {
                showSelfVideo();
            }
        } else if (i == R.id.iv_float) {
            showFloatView();
        }
    }

    private void showBeautyOp() {
    }

    /**
     * Switches cameras on the streamer; voice-only calls hide this control.
     */
    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    /**
     * Flips isSelfMute, mutes or unmutes the local audio accordingly, and mirrors the state in the
     * mute button's selected flag.
     */
    private void changeMute() {
        isSelfMute = !isSelfMute;
        mPublisher.muteLocalAudio(isSelfMute);
        if (iv_mute != null) {
            iv_mute.setSelected(isSelfMute);
        }
    }

    /**
     * Turns the local picture back on. If the remote picture is hidden, the sub window takes the
     * whole screen and the main window shrinks to a 0.001 square near the bottom-right corner.
     * Otherwise the main window fills the screen and the sub window uses the measured small
     * rectangle. Setting changedRTCScreen keeps startRTC from overwriting this layout, and the
     * on-video message goes out on each running channel.
     */
    private void showSelfVideo() {
        isMainSelf = false;
        isHideSelfing = false;
        if (isHideRemoting) {
            mPublisher.setRtcSubScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定小窗口大小
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定大窗口大小
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);// 确定小窗口大小
        }

        mPublisher.setRtcMainScreen(2);// 大窗口
        mPublisher.refreshRtcConnection();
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
     * Hides the local picture by shrinking the sub window to a 0.001 square near the bottom-right
     * corner. If the remote picture is hidden too, the main window shrinks the same way and only
     * covers remain. isMainSelf is reset because swapping is blocked while a side is hidden. The
     * small cover then shows the local avatar, and the off-video message goes out on each running
     * channel.
     */
    private void hideSelfVideo() {
        isMainSelf = false;
        isHideSelfing = true;
        if (isHideRemoting) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定小窗口大小
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定小窗口大小
        }
        mPublisher.setRtcMainScreen(2);// 大窗口
        mPublisher.refreshRtcConnection();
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
     * Covers the small window with the local avatar and nickname while the local camera is off.
     * When the remote picture is also hidden, iv_bg shows the remote avatar full-screen; otherwise
     * iv_bg is hidden. In voice-only mode iv_bg is left alone, since initRoomViews already loaded
     * the remote avatar into it.
     */
    private void showSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(true);
        }
        if (iv_small_cover != null) {
            ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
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
                    ImageLoader.loadImage(this, iv_bg, mRemoteUser.avatar);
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
     * Undoes the local cover. If the remote picture is hidden, the small window still needs a
     * cover, so it switches to the remote avatar and nickname; otherwise the cover views become
     * invisible.
     */
    private void hideSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(false);
        }
        if (isHideRemoting) {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(this, iv_small_cover, mRemoteUser.avatar);
                }
                if (smallAvatarView != null) {
                    smallAvatarView.setAvatarUrl(mRemoteUser.avatar);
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
     * Called when the peer reports video on. If the local picture is hidden, the sub window stays
     * shrunk to a corner point; otherwise it returns to the small rectangle. The cover update is
     * handed to runAbsHandler.
     */
    private void showRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = false;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定小窗口大小
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);// 确定小窗口大小
        }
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

    /**
     * Called when the peer reports video off. The sub window shrinks to a corner point, and if the
     * local picture is hidden too, the main window shrinks as well. Unlike the other show and hide
     * methods, it selects main screen 1. The cover update then puts an avatar over the small
     * window.
     */
    private void hideRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = true;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定小窗口大小
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);// 确定小窗口大小
        }
        mPublisher.setRtcMainScreen(1);
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                showRemoteSmallCover();
            }
        });
    }

    /**
     * With both pictures hidden, the small cover shows the local avatar and iv_bg shows the remote
     * avatar full-screen. With only the remote picture hidden, the small cover shows the remote
     * avatar and nickname and iv_bg stays hidden. Voice-only mode never touches iv_bg here.
     */
    private void showRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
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
                    ImageLoader.loadImage(this, iv_bg, mRemoteUser.avatar);
                }
                iv_bg.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(this, iv_small_cover, mRemoteUser.avatar);
                }
                if (smallAvatarView != null) {
                    smallAvatarView.setAvatarUrl(mRemoteUser.avatar);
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
     * Once the remote picture is back, a cover is only needed if the local camera is off; then the
     * local avatar and nickname stay over the small window. In video mode iv_bg is hidden in both
     * cases.
     */
    private void hideRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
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
     * Swaps which picture is large when the small window is tapped. It is a no-op while either
     * side is hidden, because one window is then shrunk to a point. The rectangles reset to full
     * screen plus the measured small rectangle, and isMainSelf selects main screen 1 when true and
     * 2 when false.
     */
    private void changeMainScreen() {
        if (isHideSelfing || isHideRemoting) {
            return;
        }
        isMainSelf = !isMainSelf;
        mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);// 确定大窗口大小
        mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);// 确定小窗口大小

        if (isMainSelf) {
            mPublisher.setRtcMainScreen(1);// 大窗口
        } else {
            mPublisher.setRtcMainScreen(2);// 大窗口
        }
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
    }


    /**
     * Configures the streamer before any call starts. mesurePushViewSize must run before the
     * resolutions are set, because they divide by halfWindowRate / 2 and halfWindowRate is zero
     * until measured. With 1.125 and a push width of 360, preview and target become 360 by 640.
     * Audio is fixed at 44100 Hz and 48 kbps, all filters are cleared, and a push URL is set only
     * when the user cache has one.
     */
    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());

        // When RoomService runs, it owns the streamer and binds its listeners (bindAgoraStreamer
        // below). Otherwise this activity registers itself, and its streamer and RTC callbacks are
        // empty.
        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
        }
        mPublisher.markStarted();
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID");
        mGLView = new GLSurfaceView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGLView.setLayoutParams(params);
        glViewFL.addView(mGLView);
        mesurePushViewSize();
        mPublisher.getStreamer().setDisplayPreview(mGLView);
        mPublisher.getStreamer().setPreviewResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));
        mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));

        mPublisher.getStreamer().setPreviewFps(mPushParam.push_video_fps);
        mPublisher.getStreamer().setTargetFps(mPushParam.push_video_fps);

        mPublisher.getStreamer().setVideoKBitrate(mPushParam.push_video_KBitrate_m, mPushParam.push_video_KBitrate_h, mPushParam.push_video_KBitrate_l);
        mPublisher.getStreamer().setAudioSampleRate(44100);
        mPublisher.getStreamer().setAudioKBitrate(48);
        mPublisher.getStreamer().setEncodeMethod(3);
        mPublisher.getStreamer().setRotateDegrees(0);

        mPublisher.getStreamer().setIFrameInterval(mPushParam.push_video_IFrame);
        mPublisher.getStreamer().setCameraFacing(1);
        mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);// 取消滤镜
        mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);// 取消音频滤镜
        mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);

        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().bindAgoraStreamer();
        } else {
            mPublisher.getStreamer().setOnInfoListener(this);
            mPublisher.getStreamer().setOnErrorListener(this);
            mPublisher.setListener(this);
        }

        if (!StringUtil.isEmptyOrNull(mUserInfo.push_video_add)) {
            mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
        }
    }

    /**
     * Initialises the overlay widgets. Fly messages get their top at pointLL's bottom and their
     * bottom value at a third of the screen height, e.g. 640 px on a 1920 px screen, and the
     * showing-gift area gets the same third. Remote avatar and name are filled only if mRemoteUser
     * is already known, which is the outgoing case. Voice-only calls hide the self camera button
     * and start with the local picture hidden.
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
        if (iv_anchor_avatar != null && mRemoteUser != null) {
            ImageLoader.loadImage(this, iv_anchor_avatar, mRemoteUser.avatar);
        }
        if (tv_anchor_name != null && mRemoteUser != null) {
            tv_anchor_name.setText(mRemoteUser.nickname);
        }
        if (iv_bg != null && mOnlyVoice && mRemoteUser != null) {
            ImageLoader.loadImage(this, iv_bg, mRemoteUser.avatar);
        }
        if (otoTimeTip != null) {
            otoTimeTip.initActivity(this);
        }
        if (mOnlyVoice) {
            if (selfbtnLL != null) {
                selfbtnLL.setVisibility(View.GONE);
            }
            hideSelfVideo();
        }
    }

    /**
     * Measures once, when either stored size is zero. Width is the screen width, height is width /
     * halfWindowRate, and Y is 105 dp in pixels. A 1080 px wide screen with a rate of 1.125 gives
     * a height of 960.
     */
    private void mesureHalfVideoPosition() {
        if (halfVideoWidth == 0 || halfVideoHeight == 0) {
            halfVideoWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
            halfVideoHeight = (int) (halfVideoWidth / halfWindowRate);
            halfVideoY = DisplayUtil.dip2px(105.0f, this);
        }
    }

    /**
     * Sizes the GL view to the aspect ratio halfWindowRate / 2 so that it covers the screen, and
     * centers any overflow with a negative translation. It then re-expresses the small-window
     * defaults as fractions of that view and places smallPreviewRL to match. Nothing happens
     * before initPush has created mGLView.
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        int screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;// 当前全屏的宽度
        int screenHeight = ScreenCache.getCache(getApplication()).screenHeight;// 当前全屏的高度，有虚拟按键会变小
        // halfWindowRate is chosen once, by whichever of 3:4 and 9:16 is closer to the screen's
        // width/height ratio. A 1080x1920 screen is at 0.5625, which is 0.1875 from 3:4 and 0 from
        // 9:16, so it gets 1.125. A 1536x2048 tablet at 0.75 gets 1.5, and a tie also gives 1.5.
        if (halfWindowRate == 0) {
            float windowRate = (screenWidth * 1.0f) / screenHeight;
            float rotaGap1 = 3 / 4f - windowRate;
            float rotaGap2 = 9 / 16f - windowRate;
            if (Math.abs(rotaGap1) > Math.abs(rotaGap2)) {
                halfWindowRate = 1.125;
            } else {
                halfWindowRate = 1.5;
            }
        }
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        // Full screen height is tried first: width = height × rate / 2. If that is narrower than
        // the screen, the width is fitted instead and the view overflows vertically.
        int windowWidth = (int) (screenHeight * (halfWindowRate / 2));
        int windowHeight;
        // Example for 1080x1800 at rate 1.125: 1800 × 0.5625 = 1012 < 1080, so the view becomes
        // 1080x1920 and is shifted up 60 px. small_top becomes (306 + 60) / 1920 ≈ 0.19, which
        // keeps the small window 17 % down the visible screen.
        if (windowWidth < screenWidth) {
            windowWidth = screenWidth;
            windowHeight = (int) (screenWidth / (halfWindowRate / 2));
            mGLView.setTranslationY(-(windowHeight - screenHeight) / 2);
            small_left = small_default_left;
            small_top = (screenHeight * small_default_top + (windowHeight - screenHeight) / 2) / windowHeight;
            small_w = small_default_w;
            small_h = small_w * windowWidth * small_h_w / windowHeight;
        } else {
            windowHeight = screenHeight;
            mGLView.setTranslationX(-(windowWidth - screenWidth) / 2);
            small_top = small_default_top;
            small_left = (screenWidth * small_default_left + (windowWidth - screenWidth) / 2) / windowWidth;
            small_w = (screenWidth * small_default_w) / windowWidth;
            // Both branches derive height the same way. For 1080x1920: 0.3 × 1080 × 1.75697 / 1920
            // ≈ 0.296.
            small_h = small_w * windowWidth * small_h_w / windowHeight;
        }

        // For 1080x1920 this gives about −1024 px vertically, from 1920 × (1 − 0.296 − 0.17), and
        // −54 px horizontally, from 1080 × 0.05.
        selfbtnoffy = -(windowHeight * (1 - small_h - small_top) - (windowHeight - screenHeight) / 2);
        selfbtnoffx = -(windowWidth * (1 - small_w - small_left) - (windowWidth - screenWidth) / 2);


        ViewGroup.LayoutParams params = mGLView.getLayoutParams();
        params.width = windowWidth;
        params.height = windowHeight;
        mGLView.setLayoutParams(params);

        smallPreviewRL.setTranslationY(selfbtnoffy);
        smallPreviewRL.setTranslationX(selfbtnoffx);

        ViewGroup.LayoutParams params1 = smallPreviewRL.getLayoutParams();
        params1.width = (int) (windowWidth * small_w);
        params1.height = (int) (windowHeight * small_h);
        smallPreviewRL.setLayoutParams(params1);
    }


    /**
     * Lazily creates one RoomUIInfoChangeData that checkRefreshInfo fills and posts and
     * onRoomUIChange receives.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }

    /**
     * Shows the updated room points; an empty value leaves the old text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData roomUIData) {
        if (!StringUtil.isEmptyOrNull(roomUIData.roompoint)) {
            tv_point.setText(roomUIData.roompoint);
        }
    }

    /**
     * Created on the first remote profile lookup.
     */
    private UserOperator userHelper;

    /**
     * Requests the remote profile; the answer comes back as an OtherUserData event handled by
     * onRemoteUserResult.
     */
    private void queryRemoteUser() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mRemoteId);
    }

    /**
     * The event bus delivers every profile lookup, so only results for mRemoteId are used. The
     * result fills the answering overlay, avatar, name and, in voice-only mode, the background
     * avatar. In voice-only mode hideSelfVideo then runs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData otherUserData) {
        if (mRemoteId.equals(otherUserData.userid)) {
            mRemoteUser = otherUserData.user;
            if (receiveView != null) {
                receiveView.bindUser(mRemoteUser, mPrice);
            }
            if (iv_anchor_avatar != null) {
                ImageLoader.loadImage(this, iv_anchor_avatar, mRemoteUser.avatar);
            }
            if (tv_anchor_name != null) {
                tv_anchor_name.setText(mRemoteUser.nickname);
            }
            if (iv_bg != null && mOnlyVoice) {
                ImageLoader.loadImage(this, iv_bg, mRemoteUser.avatar);
            }
            if (mOnlyVoice) {
                hideSelfVideo();
            }
        }
    }

    /**
     * Does nothing unless RTC is on and the streamer is running. It resets the layout to a full
     * main window with a near-invisible sub window, leaves the channel, re-measures the GL view
     * and restores the target resolution. Then it clears isRtcOn and stops listening for volume
     * changes. hasOtoStart stays set, so onDestroy still opens the follow-up page.
     */
    private void stopRTC() {
        if (isRtcOn && mPublisher.isRunning()) {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);//确定大窗口大小
            mPublisher.setRtcSubScreenRect(0.5f, 0, 0.01f, 0.01f, 2);// 确定小窗口大小
            mPublisher.setRtcMainScreen(1);//大窗口
            mPublisher.stopRtc();
            mesurePushViewSize();
            // Same target resolution as initPush: push width by push width over halfWindowRate /
            // 2.
            mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (halfWindowRate / 2)));
            isRtcOn = false;
            releaseSettingChangeObserver();
        }
    }

    /**
     * Resumes the camera and stream and the web and luxury-gift views. If the user left through
     * the time tip's charge action, it asks the server for the remaining call time again.
     */
    private void realResumed() {
        resumePush();
        if (roomWebRL != null) {
            roomWebRL.resume();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }

        if (otoTimeTip != null && otoTimeTip.hasGoCharge()) {
            checkOtoTime();
        }
    }

    /**
     * Needs the remote user's id; without it nothing is sent. The request is tagged with this
     * activity's hashCode, and onOtoTimeChecked drops responses that carry any other value.
     */
    private void checkOtoTime() {
        String otherUserid = null;
        if (mRemoteUser != null) {
            otherUserid = mRemoteUser.getUserId();
        }
        if (StringUtil.isEmptyOrNull(otherUserid)) {
            return;
        }
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.setRoomHash(hashCode());
        roomHelper.fetchOneToOneTimeLeft(otherUserid);
    }

    /**
     * With the service enabled, resume work waits until both this method and onRoomServiceValied
     * have counted and the service is running. Later resumes pass straight through because the
     * counter only grows.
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
     * The service-ready half of both gates. It increments realAOCreateCheck and realResumeCheck
     * and runs setup or resume work if the lifecycle side got there first.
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
     * Pauses the luxury-gift animation and the stream whenever the screen stops, including when
     * the floating window takes over.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //退出直播间时,把"穿透图片"先释放
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
        pausePush();
    }

    /**
     * Counterpart of pausePush: restarts the camera preview for video calls, resumes the streamer
     * and turns off last-frame repetition.
     */
    private void resumePush() {
        if (mPublisher != null) {
            if (!mOnlyVoice) {
                mPublisher.getStreamer().startCameraPreview();
            }
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * Acts only while the streamer runs. It first enables last-frame repetition, then pauses the
     * streamer and, for video calls, stops the camera preview.
     */
    private void pausePush() {
        if (mPublisher != null) {
            if (mPublisher.isRunning()) {
                mPublisher.getStreamer().setEnableRepeatLastFrame(true);
                mPublisher.getStreamer().onPause();
                if (!mOnlyVoice) {
                    mPublisher.getStreamer().stopCameraPreview();
                }
            }
        }
    }

    /**
     * Starts pushing to the URL set in initPush and records isStartPush.
     */
    private void startPush() {
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().startStream();
        }
    }

    /**
     * Stops pushing only while the streamer runs, and records isStopPush.
     */
    private void stopPush() {
        if (mPublisher != null) {
            if (mPublisher.isRunning()) {
                isStopPush = true;
                mPublisher.getStreamer().stopStream();
            }
        }
    }

    /**
     * Final release of the streamer, done last in onDestroy after stopRTC.
     */
    private void releasePush() {
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    /**
     * Teardown order: the volume observer and ringing go first. If RTC is still on, a hang-up goes
     * out on each running channel before stopRTC leaves the channel. If a call ever started, the
     * page registered as OTOJUDEGACTIVITY opens with the remote user and price. Then the executors
     * stop, views and streamer are released, the app ready flag set in onCreate is cleared, and a
     * floating window still bound is unbound.
     */
    @Override
    protected void onDestroy() {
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

        if (hasOtoStart) {
            Intent intent = new Intent();
            intent.putExtra("USERINFO", mRemoteUser);
            intent.putExtra("PRICE", mPrice);
            PageRegistry.getActivity("OTOJUDEGACTIVITY").start(this, intent);
        }
        // shutdown refuses new tasks; shutdownNow also interrupts the running tick and drops
        // queued ones.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService.shutdownNow();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        releaseRoomViews();
        releasePush();

        App.getInstance().setReady(false);

        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.put("isfloat", false);
        }

        super.onDestroy();
    }

    /**
     * Releases each overlay widget found in onFindView; the null checks cover layouts without one.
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

    /**
     * Receives the AlertChargeData posted by onGetAlertMsg. The dialog is built once and reused
     * with the new tip. Confirming opens the page registered as BALANCEACTIVITY and records a
     * statistics message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertChargeEvent(AlertChargeData alertChargeData) {
        if (roomChargeTip == null) {
            roomChargeTip = new RoomChargeTip(this);
            roomChargeTip.setListener(new RoomChargeTip.RoomChargeListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    PageRegistry.getActivity("BALANCEACTIVITY").start(OtoCallActivity.this, null);
                    StatisticsUploader.getInstance().recordMessage(OtoCallActivity.this, 303, "1v1-303");
                }
            });
        }
        roomChargeTip.setTip(alertChargeData.tip);
        roomChargeTip.show();
    }

    /**
     * Wires click, touch and widget listeners. Outgoing actions go to RoomService when it runs and
     * to roomConnectHelper when present, the same pattern used elsewhere in the class. Views
     * checked for null here are optional in the layout; the rest are used directly.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_float.setOnClickListener(this);
        iv_close.setOnClickListener(this);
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
        if (smallPreviewRL != null) {
            smallPreviewRL.setOnClickListener(this);
        }
        if (pointLL != null) {
            pointLL.setOnClickListener(this);
        }
        sendgiftLL.setOnClickListener(this);
        iv_oto_beauty.setOnClickListener(this);

        // touchView is the blank layer whose gestures drive the swipe handling in onTouch.
        touchView.setOnTouchListener(this);

        //画面上的"穿透图片"滑动监听
        if (pathImageTouchView != null) {
            // The drawn-path gift sends the recorded path points together with recipient, scale
            // and origin. Dismissing the drawing view restores the room controls that showTuYaView
            // hid.
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onSendGift(String fromId, String fromName, String toId, int scale, int from, ArrayList<ArrayList<Float>> posArr) {
                    super.onSendGift(fromId, fromName, toId, scale, from, posArr);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftWithRoad(toId, scale, from, fromId, fromName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, posArr);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(toId, scale, from, fromId, fromName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, posArr);
                    }
                }

                @Override
                public void onDismiss() {
                    super.onDismiss();
                    showRoomView();
                }
            });
        }

        // The luck flag travels as the string 1 or 0.
        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSend(String from, String hbid, boolean luck, String message) {
                super.onSend(from, hbid, luck, message);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoFa(mRoomNumber, from, luck ? "1" : "0", hbid, message);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoFa(mRoomNumber, from, luck ? "1" : "0", hbid, message);
                }
            }
        });

        // Both red-pack layouts store the grabbed id in hbUid before requesting the grab, so
        // onTakeRedPackResult can fill an empty sid.
        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onTakeRedPack(String uid) {
                hbUid = uid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, uid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, uid, true);
                }
            }
        });
        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onTakeRedPack(String uid) {
                hbUid = uid;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, uid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, uid, true);
                }
            }
        });
        // Game view events. Opening a game hides the room controls and marks the panel as down;
        // closing or minimising brings the controls back. The move callbacks reuse the same
        // translate and done methods as onTouch.
        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {
            @Override
            public void onSendGift(String chooseModel) {
                super.onSendGift(chooseModel);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGiftSimple(chooseModel, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(chooseModel, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onPlayLuxGift(String chooseModel) {
                super.onPlayLuxGift(chooseModel);
                luxGiftView.playGiftByIdFlag(chooseModel, true);
            }

            @Override
            public void onWebLoadStart() {
            }

            @Override
            public void onWebLoadFinish() {
            }

            // When the gift panel has a measured height, it is animated out of sight before the
            // controls return.
            @Override
            public void onGameClosed() {
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                showRoomView();
                hasTransViewDown = false;
            }

            // hasTransGameRight is cleared so that the next right swipe moves the new game first.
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
            }

            @Override
            public void onRequestGiftPanel() {
                doneTransViewUp();
            }

            @Override
            public void onMoveUp(float offY) {
                transViewUp(offY);
            }

            @Override
            public void onMoveRightDone(float moveX, float moveTime, ArrayList<Touch> touches) {
                doneTransViewRight(moveX, moveTime, touches);
            }

            @Override
            public void onMoveUpDone(float moveY, float moveTime, ArrayList<Touch> touches) {
                doneTransViewUp(moveY, moveTime, touches);
            }

            @Override
            public void onMoveDown(float offY) {
                transViewDown(offY);
            }

            @Override
            public void onMoveDownDone(float moveY, float moveX, ArrayList<Touch> touches) {
                doneTransViewDown(moveY, moveX, touches);
            }
        });

        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            @Override
            public void onFaHongBaoClick() {
                super.onFaHongBaoClick();
                showFaHongBao();
            }

            @Override
            public void onSendGift(String toId, String toName, String giftID, int scale, int from, String fromId, String fromName) {
                super.onSendGift(toId, toName, giftID, scale, from, fromId, fromName);
                // An empty recipient falls back to the room owner's id and nickname.
                if (StringUtil.isEmptyOrNull(toId)) {
                    toId = mRoomInfo.userid;
                }
                if (StringUtil.isEmptyOrNull(toName)) {
                    toName = mRoomInfo.nickname;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGiftSimple(giftID, scale, from, toId, toName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(giftID, scale, from, toId, toName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }

            }

            @Override
            public void onTuYaGift(Gift gift, String cover, String tuyaid, ArrayList<GiftReceUser> receUserArrayList) {
                super.onTuYaGift(gift, cover, tuyaid, receUserArrayList);
                showTuYaView(gift, cover, tuyaid, receUserArrayList);
            }
        });
    }

    /**
     * Skipped when the layout has no drawing view. Otherwise the gift panel drops and the room
     * controls hide so the drawing view is unobstructed.
     */
    private void showTuYaView(Gift gift, String cover, String tuyaid, ArrayList<GiftReceUser> receUserArrayList) {
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.show(gift, cover, tuyaid, receUserArrayList);
    }

    /**
     * In voice-only mode the camera switch keeps the GONE set in onInitViews, and pointLL is left
     * as it is.
     */
    private void showRoomView() {
        iv_close.setVisibility(View.VISIBLE);
        if (iv_reverse_camera != null && !mOnlyVoice) {
            iv_reverse_camera.setVisibility(View.VISIBLE);
        }
        sendgiftLL.setVisibility(View.VISIBLE);
        if (pointLL != null && !mOnlyVoice) {
            pointLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the controls keep their space and positions until
     * showRoomView.
     */
    private void hideRoomView() {
        iv_close.setVisibility(View.INVISIBLE);
        if (iv_reverse_camera != null && !mOnlyVoice) {
            iv_reverse_camera.setVisibility(View.INVISIBLE);
        }
        sendgiftLL.setVisibility(View.INVISIBLE);
        if (pointLL != null && !mOnlyVoice) {
            pointLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Depends on isReceive from onGetIntent to pick the answering or dialing overlay. Labels come
     * from TxtCache, and voice-only calls drop the beauty and camera-switch controls.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if (isReceive) {
            addReceiveView();
        } else {
            addCallView();
        }
        TxtCache txtCache = TxtCache.getCache(getApplication());
        tv_pointname.setText(txtCache.point_name);
        if (tv_balancename != null) {
            tv_balancename.setText(txtCache.balance_name);
        }

        if (mOnlyVoice) {//语音通话
            if (beautyRL != null) {
                beautyRL.setVisibility(View.GONE);
            }
            if (iv_reverse_camera != null) {
                iv_reverse_camera.setVisibility(View.GONE);
            }
        }

        if (tv_balance != null) {
            tv_balance.setText(UserCache.getInstance().getCache().balance);
        }
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oto_call);
    }

    /**
     * Views that a given layout lacks end up null; the methods that use them check for that.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_reverse_camera = (ImageView) findViewById(R.id.iv_reverse_camera);
        parentFL = (FrameLayout) findViewById(R.id.parentFL);
        selfbtnLL = (LinearLayout) findViewById(R.id.selfbtnLL);

        iv_self_camera = findViewById(R.id.iv_self_camera);
        iv_mute = findViewById(R.id.iv_mute);

        iv_small_cover = (ImageView) findViewById(R.id.iv_small_cover);
        tv_small_time = (TextView) findViewById(R.id.tv_small_time);
        tv_small_name = (TextView) findViewById(R.id.tv_small_name);
        smallAvatarView = (AvatarView) findViewById(R.id.smallAvatarView);

        sendgiftLL = findViewById(R.id.sendgiftLL);

        smallPreviewRL = (RelativeLayout) findViewById(R.id.smallPreviewRL);

        tv_self_status = (TextView) findViewById(R.id.tv_self_status);

        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        roomWebRL = (RoomWebRL) findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) findViewById(R.id.roomviewRL);
        touchView = findViewById(R.id.touchView);

        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        redpackFL = (RedPackFramLayout) findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) findViewById(R.id.faHongBaoRL);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        pathImageTouchView = (PathImageTouchView) findViewById(R.id.pathImageTouchView);
        iv_oto_beauty = (ImageView) findViewById(R.id.iv_oto_beauty);
        beautyRL = (RelativeLayout) findViewById(R.id.beautyRL);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        iv_anchor_avatar = (ImageView) findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = (TextView) findViewById(R.id.tv_anchor_name);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        otoTimeTip = (OtoTimeTip) findViewById(R.id.otoTimeTip);

        iv_float = (ImageView) findViewById(R.id.iv_float);
    }

    /**
     * Price and user come only with outgoing calls; incoming calls learn the peer through
     * onOtoRemoteUser. isOtoCall is recomputed from isReceive, replacing the true set in onCreate.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        isReceive = intent.getBooleanExtra("ISRECEIVE", false);
        if (!isReceive) {
            mPrice = intent.getStringExtra("PRICE");
            mRemoteUser = (User) intent.getSerializableExtra("USERINFO");
        }
        isOtoCall = !isReceive;
        mOnlyVoice = intent.getBooleanExtra("ONLYVOICE", false);
        isFromOtoInvite = intent.getBooleanExtra("is_from_oto_invite", false);
        isOtoInviteCameraOn = intent.getBooleanExtra("is_self_camera_on", false);
    }

    /**
     * Reacts to the NotifyUserData that checkRefreshInfo posts after changing the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChange(NotifyUserData notifyUserData) {
        if (tv_balance != null) {
            tv_balance.setText(UserCache.getInstance().getCache().balance);
        }
    }

    /**
     * Everything here happens before super.onCreate, so these values are already set when it runs:
     * the room flags, the camera default (the invite screen's choice, otherwise the flavor
     * resource) and the user cache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.getInstance().setReady(true);

        isOtoRoom = true;
        isOtoCall = true;
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_oto_invite", false)) {
            isSelfCameraOn = getIntent().getBooleanExtra("is_self_camera_on", false);
        } else {
            isSelfCameraOn = getResources().getBoolean(R.bool.flav_oto_video_def_on);
        }

        mUserInfo = UserCache.getInstance().getCache();

        super.onCreate(savedInstanceState);
    }


    /**
     * During RTC the volume keys adjust the music stream with the system UI and a click sound. The
     * settings observer registered in startRTC then passes the new level to the speakerphone.
     * Outside RTC, or without a streamer, keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Streamer errors and info reach these methods only when RoomService is not running, and both
     * are ignored.
     */
    @Override
    public void onError(int errorCode, int arg1, int arg2) {

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the main thread for the ProgressData that ProgressTask posts from the scheduler
     * thread, so tv_small_time is only touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData progressData) {
        tv_small_time.setText(progressData.timeStr);
    }


    @Override
    public void onInfo(int what, int arg1, int arg2) {

    }

    //小窗口上显示的时长
    private class ProgressData implements Serializable {
        /**
         * Duration formatted by second2String.
         */
        public String timeStr;
        /**
         * Milliseconds since mRtcStartTime.
         */
        public int time;
    }

    /**
     * Takes milliseconds, despite the name. Hours appear only when non-zero, minutes and seconds
     * are always two digits, and seconds are rounded to the nearest whole second. For example,
     * 65600 ms gives 01:06 and 3725400 ms gives 01:02:05.
     */
    private String second2String(final int ms) {
        int totalSeconds = ms;
        int hour = totalSeconds / (60 * 60 * 1000);
        int minute = (totalSeconds % (60 * 60 * 1000)) / (60 * 1000);
        int second = (int) Math.round(((double) (((totalSeconds % (60 * 60 * 1000)) % (60 * 1000))) / 1000));
        StringBuilder sb = new StringBuilder();
        if (hour <= 0) {
            sb.append("");
        } else if (hour > 0 && hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (minute <= 0) {
            sb.append("00:");
        } else if (minute > 0 && minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        if (second <= 0) {
            sb.append("00");
        } else if (second > 0 && second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }


    @Override
    public void onAudioMixingStatus(MusicBgStatus status) {
    }

    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> arrayList) {
    }

    @Override
    public void onSelfLeave() {

    }

    @Override
    public void onUserJoin(String arg0) {

    }

    @Override
    public void onUserLeave(String arg0) {

    }

    @Override
    public void onUserEnableVideo(String arg0, boolean arg1) {

    }


    /**
     * Turns a go-on-mic message into a ShangMaiData post. The receiver reacts when someone other
     * than itself goes on mic, the caller when it goes on mic itself; onShangMai then starts RTC.
     */
    @Override
    public void onSomeOneShangMai(ShangMaiInfo hb) {
        super.onSomeOneShangMai(hb);
        if (isReceive) {
            if (!hb.getUsernumber().equals(mUserInfo.usernumber)) {//其他人看到
                if (shangMaiData == null) {
                    shangMaiData = new ShangMaiData();
                }
                EventBus.getDefault().post(shangMaiData);
            }
        } else {
            if (hb.getUsernumber().equals(mUserInfo.usernumber)) {//自己看到
                if (shangMaiData == null) {
                    shangMaiData = new ShangMaiData();
                }
                EventBus.getDefault().post(shangMaiData);
            }
        }
    }

    /**
     * Reused event instance posted by the on-mic and call-start callbacks.
     */
    private ShangMaiData shangMaiData;

    /**
     * Marks the call successful and joins the RTC channel named from the room number, the literal
     * oto and the cached usernumber; room 1001 and usernumber 2002 give 1001oto2002. Then it
     * removes whichever overlay is showing. A repeated post does not rejoin, because startRTC
     * returns early while isRtcOn is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData data) {
        isOtoSuccess = true;
        startRTC(mRoomNumber + "oto" + UserCache.getInstance().usernumber);
        if (isReceive) {
            removeReceiveView();
        } else {
            removeCallView();
        }
    }

    /**
     * When the remote user's welcome arrives, remoteConnected lets camera toggles act directly,
     * and a camera switched off before connecting takes effect now.
     */
    @Override
    public void onSomeOneConnected(WelcomInfo hb) {
        super.onSomeOneConnected(hb);
        if (mRemoteUser != null) {
            if (hb.getUserinfo().getUserid().equals(mRemoteUser.id)) {
                remoteConnected = true;
                if (!isSelfCameraOn) {
                    runAbsHandler(() -> hideSelfVideo());
                }
            }
        }
    }

    /**
     * Receiver: unless it hung up itself, the call ends when the leaving id matches mRemoteId or
     * no remote id is known yet. Caller: the call ends only after going on mic, and only when the
     * leaving usernumber equals the room number.
     */
    @Override
    public void onSomeOneDisConnected(ByeInfo hb) {
        super.onSomeOneDisConnected(hb);
        if (isReceive) {//接受别人的
            if (!isSelfHungUp) {
                if (StringUtil.isEmptyOrNull(mRemoteId) || mRemoteId.equals(hb.getUserid())) {//主播断开了
                    showToastLong(getResources().getString(R.string.OTO_tip_4));
                    finish();
                }
            }
        } else {
            if (isOtoSuccess) {
                if (mRoomNumber.equals(hb.getUsernumber())) {//主播断开了
                    showToastLong(getResources().getString(R.string.OTO_tip_4));
                    finish();
                }
            }
        }
    }

    /**
     * On the calling side, any off-mic message after success ends the call with the same toast as
     * a disconnect.
     */
    @Override
    public void onSomeOneXiaMai(XiaMaiInfo hb) {
        super.onSomeOneXiaMai(hb);
        if (!isReceive) {
            if (isOtoSuccess) {
                showToastLong(getResources().getString(R.string.OTO_tip_4));
                finish();
            }
        }
    }

    /**
     * The call-start message stops the caller's ringing and takes the same ShangMaiData path, so
     * RTC starts even when the on-mic message did not match.
     */
    @Override
    public void onOTOStart(OTOStartInfo hb) {
        super.onOTOStart(hb);
        if (!isReceive) {
            stopBGM();
        }

        if (shangMaiData == null) {
            shangMaiData = new ShangMaiData();
        }
        EventBus.getDefault().post(shangMaiData);
    }

    /**
     * Acts only when the flavor flag allows the other side to switch video off. Messages about the
     * local user are skipped; the peer's on or off state shows or hides the remote picture.
     */
    @Override
    public void onOTOUserVideoStatus(OTOVideoStatusInfo info) {
        super.onOTOUserVideoStatus(info);
        if (!getResources().getBoolean(R.bool.flav_oto_anchor_off_video)) {
            return;
        }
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
     * onKickOut below decides when to finish, possibly after showing recommendations.
     */
    @Override
    protected boolean needFinishSuperKickOut() {
        return false;
    }

    /**
     * The server's message becomes stopTip. Before the call has started, getRrecommend hangs up
     * and defers to onRecommendAnchorEvent. Afterwards the ringing stops and the toast and finish
     * happen here.
     */
    @Override
    public void onKickOut(KickOutInfo info) {
        super.onKickOut(info);
        stopTip = info.getMsg();
        if (!getRrecommend()) {
            showToastShort(stopTip);
            stopBGM();
            finish();
        }
    }

    /**
     * The caller agrees automatically to a mic request from the given usernumber; the receiver
     * ignores it here.
     */
    @Override
    public void onLianMaiRequest(LianMaiRequestInfo info) {
        super.onLianMaiRequest(info);

        if (!isReceive) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendLianMaiAgree(mRoomNumber, info.getUsernumber());
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendLianMaiAgree(mRoomNumber, info.getUsernumber());
            }
        }
    }

    /**
     * After the agreement succeeds, the caller announces the mic link for the room.
     */
    @Override
    public void onAgreeLianMaiSuccess() {
        super.onAgreeLianMaiSuccess();
        if (!isReceive) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendLianMaiAnn(mRoomNumber);
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendLianMaiAnn(mRoomNumber);
            }
        }
    }

    /**
     * Runs once per RTC session, guarded by isRtcOn. The speaker volume starts at the current
     * music volume over its maximum; 9 of 15 gives 0.6. Then the start time is recorded, the
     * duration tick begins and the volume observer is registered.
     */
    private void startRTC(String channelId) {
        if (isRtcOn) {
            return;
        }
        isRtcOn = true;
        hasOtoStart = true;

        // changedRTCScreen is set by any earlier show, hide or swap, such as hideSelfVideo for a
        // voice-only call, and that layout must survive joining.
        if (!changedRTCScreen) {
            mPublisher.setRtcMainScreenRect(0, 0, 1.0f, 1.0f, 2);//确定大窗口大小
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);// 确定小窗口大小
            mPublisher.setRtcMainScreen(2);//大窗口
        }

        mPublisher.joinRtcDefault(channelId, mUserInfo.getAgoraUid());
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float scale = curVol / maxVol;
        mPublisher.setSpeakerphoneVolume(scale);
        mRtcStartTime = DateUtil.getCurrentMS();
        startTimeTask();

        registSettingChangeObserver();
    }


    /**
     * Runs only when the layout has tv_small_time. The first tick is immediate, and later ones
     * follow every 1000 ms on one background thread.
     */
    private void startTimeTask() {
        if (tv_small_time != null) {
            if (mScheduledExecutorService == null) {
                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            mScheduledExecutorService.scheduleAtFixedRate(new ProgressTask(), 0L, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    // 每秒刷新小窗口上的通话时长
    private class ProgressTask implements Runnable {
        /**
         * Computes elapsed milliseconds since mRtcStartTime, formats them and posts the shared
         * progressData for onProgressChange.
         */
        @Override
        public void run() {
            progressData.time = (int) (DateUtil.getCurrentMS() - mRtcStartTime);
            progressData.timeStr = second2String(progressData.time);
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Back leaves only if the red-pack sending layout allows it and the gift panel is already
     * down; an open panel is closed instead.
     */
    @Override
    public void onBackPressed() {
        boolean canquit = true;
        if (faHongBaoRL != null) {
            canquit = faHongBaoRL.canGoBack();
        }
        if (!hasTransViewDown) {
            canquit = false;
            doneTransViewDown();
        }
        if (canquit) {
            super.onBackPressed();
        }
    }

    /**
     * Delivered on a background thread, so dialog work is passed to the UI thread. Status 0
     * reports the share for the held grab's sid, and status 1 shows the grab result again.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult shareResult) {
        if (shareResult.status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (shareResult.status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(mHoldHBQInfo);
                }
            });
        }
    }

    /**
     * Only the local user's grab is kept. An empty sid is replaced by hbUid from the grab request,
     * and the result dialog is shown on the UI thread.
     */
    @Override
    public void onTakeRedPackResult(HBQInfo hbqInfo) {
        super.onTakeRedPackResult(hbqInfo);
        if (hbqInfo.getUserid().equals(mUserInfo.userid)) {
            mHoldHBQInfo = hbqInfo;
            if (StringUtil.isEmptyOrNull(mHoldHBQInfo.sid)) {//如果在这一步是空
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
     * Shows the remaining seconds from the message when it asks for a tip; otherwise hides the
     * tip.
     */
    @Override
    public void onOTOTimeTip(OTOTimeTipInfo hb) {
        super.onOTOTimeTip(hb);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                if (otoTimeTip != null) {
                    if (hb.needTip()) {
                        otoTimeTip.show(hb.getTimeS());
                    } else {
                        otoTimeTip.hide();
                    }
                }
            }
        });
    }

    /**
     * Response to checkOtoTime; the hashCode match limits it to this activity's own request. It
     * shows the remaining minutes or hides the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoTimeChecked(OtoCheckTimeData otoCheckTimeData) {
        if (otoCheckTimeData.hashCode != hashCode()) {
            return;
        }
        if (otoTimeTip != null) {
            OtoCheckTimeResponse data = otoCheckTimeData.data;
            if (data.needTip()) {
                otoTimeTip.notifyMinute(data.getLeftTimeM());
            } else {
                otoTimeTip.hide();
            }
        }
    }

    /**
     * Receiver only, and only while mRemoteId is empty. An empty id ends the call with a toast;
     * otherwise it becomes mRemoteId and the profile is fetched.
     */
    @Override
    public void onOtoRemoteUser(String remoteId) {
        super.onOtoRemoteUser(remoteId);
        if (isReceive) {
            if (StringUtil.isEmptyOrNull(mRemoteId)) {
                if (StringUtil.isEmptyOrNull(remoteId)) {
                    showToastLong(getResources().getString(R.string.OTO_tip_3));
                    finish();
                } else {
                    mRemoteId = remoteId;
                    queryRemoteUser();
                }
            }
        }
    }

    /**
     * Answer to getRecommendAnchor. A non-empty list tagged with this activity's hashCode opens
     * the recommendation dialog. Every other case, such as an empty list or a different tag, shows
     * stopTip and finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendAnchorEvent(RecommendAnchorEvent event) {
        if (event.hashCode == hashCode() && !ListUtil.isEmptyOrNull(event.data)) {
            showRecommendDialog(event.data);
            return;
        }
        showToastShort(stopTip);
        finish();
    }

    /**
     * Tags the request with hashCode and asks for recommendations related to the remote user's
     * haoma.
     */
    private void getRecommendAnchor() {
        if (userListHelper == null) {
            userListHelper = new UserListApi(getApplication());
        }
        userListHelper.setEventTag(hashCode());
        userListHelper.loadOneToOneRecommend(mRemoteUser.haoma);
    }

    /**
     * Returns false once the call has started, which leaves the caller to toast and finish.
     * Otherwise it requests recommendations, ends the attempt with doStopCall and returns true, so
     * finishing happens in onRecommendAnchorEvent.
     */
    private boolean getRrecommend() {
        if (hasOtoStart) {
            return false;
        }
        getRecommendAnchor();
        doStopCall();
        return true;
    }

    /**
     * Ends the attempt without leaving the screen: ringing stops, RTC stops if on, and a hang-up
     * goes out on each present channel.
     */
    private void doStopCall() {
        stopBGM();
        stopRTC();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().hangUp();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.hangUp();
        }
    }

    /**
     * Builds the fly item on a pool thread at background priority. SFM messages use type 0, SAN
     * messages type 1 and service red packs type 2; only SFM and SAN pass their state.
     */
    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                CostumFlyMsgExtra extra = info.getExtra();
                formatFlyItem(extra, 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                CostumFlyMsgExtra extra = info.getExtra();
                formatFlyItem(extra, 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    //普通红包
    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                CostumFlyMsgExtra extra = info.getExtra();
                formatFlyItem(extra, 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    /**
     * A user id of zero or below, or one that does not parse as a number, gets no avatar; any
     * other id goes through getUserAvatar. The item is handed to the fly-message view from the
     * pool thread.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String userid, String flag) {
        FlyMsgItem item = new FlyMsgItem();//不需要缓存，频繁创建的
        item.msg = msg;
        item.type = type;
        item.state = flag;
        try {
            long parseLong = Long.valueOf(userid);
            if (parseLong <= 0) {// 系统消息
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(userid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.addFlyMsg(extra, item);
    }

    /**
     * Synchronized because several pool threads may call it at once. The room owner's URL uses the
     * room's avatar update time. Other users get a URL built with the current milliseconds on
     * first sight, and it is cached, so later messages from the same user reuse that URL.
     */
    private synchronized String getUserAvatar(String userid) {
        String cache = null;
        if (mRoomInfo.userid.equals(userid)) {//主播头像
            cache = ApiUrls.avatarUrl(userid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            cache = mAvatars.get(userid);
            if (StringUtil.isEmptyOrNull(cache)) {
                String time = String.valueOf(DateUtil.getCurrentMS());
                cache = ApiUrls.avatarUrl(userid, time);
            }
            mAvatars.put(userid, cache);
        }
        return cache;
    }

    /**
     * Points go to the room owner only when the message belongs to this room; otherwise the
     * recipient id passed on is empty.
     */
    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String roomUserId = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, roomUserId, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

    /**
     * Same balance and points handling as onGetServiceMsg, followed by the fly message.
     */
    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String roomUserId = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, roomUserId, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    /**
     * Only auth 2 alerts addressed to the local user become a charge prompt, posted as the reused
     * AlertChargeData.
     */
    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
        if (info.auth == 2) {//充值提示
            if (mUserInfo.userid.equals(info.userid)) {
                if (alertChargeData == null) {
                    alertChargeData = new AlertChargeData();
                }
                alertChargeData.tip = info.getMsg();
                EventBus.getDefault().post(alertChargeData);
            }
        }
    }

    /**
     * Balances and points update for every gift message. Only valid gifts are displayed, and
     * luxury ones also play their animation.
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
     * Updates the sender's balance and adds the red pack to the grab layout.
     */
    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.setTopView(iv_close);
        redpackFL.addRedPack(info);
    }

    /**
     * The fly message is posted for service red packs from any room, but the grab layout only
     * receives those for this room.
     */
    @Override
    public void onGetServiceRedPack(HBFInfo info) {
        super.onGetServiceRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        operateHBFInfo(info);
        if (!mRoomNumber.equals(info.getRoomnumber())) {
            return;
        }
        serviceredpackFL.setTopView(iv_close);
        serviceredpackFL.addRedPack(info);
    }

    /**
     * If the local user sent, the balance becomes fromyue, balance2 is replaced when provided, and
     * both web and gift panels refresh. If the local user received, the balance becomes toyue and
     * only the web panel refreshes. Either way, a NotifyUserData event updates tv_balance.
     */
    private void checkRefreshInfo(String fromid, String fromyue, String frombalance2, String topid, String toyue, String topoint) {
        if (fromid.equals(mUserInfo.userid)) {
            mUserInfo.balance = fromyue;
            if (!StringUtil.isEmptyOrNull(frombalance2)) {
                mUserInfo.balance2 = frombalance2;
            }
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
            roomgiftRL.refreshBalance();
        } else if (topid.equals(mUserInfo.userid)) {
            mUserInfo.balance = toyue;
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
        }
        // Checked separately from the branches above, so a gift from the local user to the room
        // owner updates both the balance and the points label through RoomUIInfoChangeData.
        if (topid.equals(mRoomInfo.userid)) {
            if (!StringUtil.isEmptyOrNull(topoint)) {
                mRoomInfo.totalpoint = topoint;
                thisRoomUIData().roompoint = topoint;
                thisRoomUIData().post();
            }
        }
    }

    /**
     * One reused event, always pointing at the live mUserInfo.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    /**
     * Lazily created AlertInfo, reused on each call.
     */
    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    /**
     * Created on first use; onDestroy shuts it down and nulls the field, so a later call would
     * build a new pool.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * Returning to the screen ends the floating window: the service is unbound and isfloat
     * cleared.
     */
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
     * The dialog is built once, and each call loads the held grab result into it. Sharing opens
     * the page registered as SHARECHOOSEACTIVITY with the room number, title, owner nickname and
     * mode 5.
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
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(OtoCallActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * For the local user, the grabbed amount is added to the balance, and parse failures count as
     * 0. A balance of 500 plus a grab of 20 becomes 520, while a non-numeric balance leaves just
     * 20. The formatted grab message is stored in the reused VerboseInfo.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long balance = 0l;
            long get = 0;
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
            }
            try {
                get = Long.parseLong(info.getGet());
            } catch (Exception e) {
            }
            long total = balance + get;
            checkRefreshInfo(info.getUserid(), String.valueOf(total), null, "", "", "");
        }
        thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), info.getUsername(), info.getGet(), TxtCache.getCache(this.getApplication()).balance_name));

    }

    /**
     * Lazily created VerboseInfo reused for grab messages.
     */
    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }

    /**
     * Opens the page registered as ROOMRANKACTIVITY for the room owner.
     */
    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(this, intent);
    }

    /**
     * A new dialog is built with each call's list, and any earlier one is dismissed. It cannot
     * be dismissed by touch or back. Cancelling finishes the screen; picking a user opens that
     * profile and finishes.
     */
    private void showRecommendDialog(final ArrayList<AnchorResponse> recommendData) {
        if (recommendAnchorDialog != null) {
            recommendAnchorDialog.dismiss();
        }
        recommendAnchorDialog = new RecommendAnchorDialog(this, recommendData);
        recommendAnchorDialog.setCanceledOnTouchOutside(false);
        recommendAnchorDialog.setCancelable(false);
        recommendAnchorDialog.setListener(new RecommendAnchorDialog.AnchorDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                finish();
            }

            @Override
            public void onUserSelected(User data) {
                Intent intent = new Intent();
                intent.putExtra("USERID", data.id);
                intent.putExtra("PRICE", data.onetoone_money);
                intent.putExtra("THISCOVER", data.live_banner);
                PageRegistry.getActivity("OTOUSERINFOACTIVITY").start(OtoCallActivity.this, intent);
                finish();
            }
        });
        recommendAnchorDialog.show();
    }

    /**
     * Gesture handling for touchView, which consumes all events; without room info nothing is
     * tracked. During a move, the direction fixed by lockXY drags the controls, the game or the
     * gift panel by the offset from the down point. On up or cancel, the matching done method
     * decides whether to commit or snap back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.touchView) {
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
                    // Needs the down point plus at least one move sample.
                    if (mTouches.size() >= 2) {
                        Touch downTouch = mTouches.get(0);
                        Touch moveTouch = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            float offX = moveTouch.x - downTouch.x;
                            transViewRight(offX);
                            return true;
                        } else if (moveLeft) {
                            float offX = moveTouch.x - downTouch.x;
                            transViewLeft(offX);
                            return true;
                        } else if (moveDown) {
                            float offY = moveTouch.y - downTouch.y;
                            transViewDown(offY);
                            return true;
                        } else if (moveUp) {
                            float offY = moveTouch.y - downTouch.y;
                            transViewUp(offY);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        Touch downTouch = mTouches.get(0);
                        Touch moveTouch = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            float offX = moveTouch.x - downTouch.x;
                            float offTime = moveTouch.time - downTouch.time;
                            doneTransViewRight(offX, offTime, mTouches);
                        } else if (moveLeft) {
                            float offX = moveTouch.x - downTouch.x;
                            float offTime = moveTouch.time - downTouch.time;
                            doneTransViewLeft(offX, offTime, mTouches);
                        } else if (moveDown) {
                            float offY = moveTouch.y - downTouch.y;
                            float offTime = moveTouch.time - downTouch.time;
                            doneTransViewDown(offY, offTime, mTouches);
                        } else if (moveUp) {
                            float offY = moveTouch.y - downTouch.y;
                            float offTime = moveTouch.time - downTouch.time;
                            doneTransViewUp(offY, offTime, mTouches);
                        }
                        // A gesture under 10 px on both axes counts as a tap, which drops the gift
                        // panel.
                        float offX = moveTouch.x - downTouch.x;
                        float offY = moveTouch.y - downTouch.y;
                        if (Math.abs(offX) < 10 && Math.abs(offY) < 10) {// 单击事件,手势的移动距离小于10
                            doneTransViewDown();
                        }
                    }
                    // Resets the direction lock and samples for the next gesture.
                    clearTouch();
                    break;
            }
            return true;
        }
        return true;
    }

    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    /**
     * Stores position and current milliseconds; the done methods divide distance by this time span
     * to get px per ms.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        mTouches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Drags by the finger offset. In game mode the controls and the game move together. In
     * full-screen games the game moves first, and the controls move only once the game is already
     * off to the right. With no game, only the controls move.
     */
    private void transViewRight(float offX) {
        if (roomWebRL.isGameMode()) {
            if (!hasTransViewRight) {
                transRoomViewX(offX);
                roomWebRL.translateX(offX);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransGameRight) {
                roomWebRL.translateX(offX);
            } else if (!hasTransViewRight) {
                transRoomViewX(offX);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewRight) {
                transRoomViewX(offX);
            }
        }
    }

    /**
     * Sets the same X translation on each room control, skipping optional ones that are absent.
     */
    private void transRoomViewX(float offX) {
        iv_close.setTranslationX(offX);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setTranslationX(offX);
        }
        sendgiftLL.setTranslationX(offX);
        if (pointLL != null) {
            pointLL.setTranslationX(offX);
        }
    }

    /**
     * Animated counterpart of transRoomViewX; each view property animation starts on its own.
     */
    private void animateRoomViewX(float offX, long duration) {
        iv_close.animate().translationX(offX).setDuration(duration);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.animate().translationX(offX).setDuration(duration);
        }
        sendgiftLL.animate().translationX(offX).setDuration(duration);
        if (pointLL != null) {
            pointLL.animate().translationX(offX).setDuration(duration);
        }
    }

    /**
     * Pulls back views that are off to the right: their position is the view width plus the
     * negative offset, e.g. 1080 + (−300) = 780 px. In full-screen games the controls come back
     * before the game.
     */
    private void transViewLeft(float offX) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + offX);
                roomWebRL.translateX(touchView.getWidth() + offX);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + offX);
            } else if (hasTransGameRight) {
                roomWebRL.translateX(touchView.getWidth() + offX);
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewRight) {
                transRoomViewX(touchView.getWidth() + offX);
            }
        }
    }

    /**
     * While the panel is showing, drags the game view (game mode) or the gift panel down by the
     * offset.
     */
    private void transViewDown(float offY) {
        if (roomWebRL.isGameMode()) {
            if (!hasTransViewDown) {
                roomWebRL.translateY(offY);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(offY);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewDown) {
                roomgiftRL.translateY(offY);
            }

        }
    }

    /**
     * Drags a hidden panel up from its hidden position: its height plus the negative offset, e.g.
     * 600 + (−200) = 400 px.
     */
    private void transViewUp(float offY) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {
                roomWebRL.translateY(roomWebRL.getGameHeight() + offY);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(roomgiftRL.getViewHeight() + offY);
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(roomgiftRL.getViewHeight() + offY);
            }
        }
    }

    /**
     * With no gesture data canUp stays false, so this simply hides the panel.
     */
    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    /**
     * Decides whether a downward swipe hides the panel. 150 px or more always hides. A shorter
     * swipe snaps back if any sample moved up; otherwise speed decides, and offY / offTime above 3
     * px per ms hides. For example, 120 px in 30 ms is 4 and hides, while 120 px in 100 ms is 1.2
     * and snaps back. Only hiding changes hasTransViewDown.
     */
    private void doneTransViewDown(float offY, float offTime, ArrayList<Touch> touches) {
        boolean canUp = false;
        // Any of the three being non-zero or non-null marks a gesture; the no-argument form passes
        // 0, 0, null.
        if (offY != 0 || offTime != 0 || touches != null) {
            if (offY >= OFF_MOVE_Y) {
                canUp = false;
            } else {
                boolean moveUp = false;
                // A single upward step anywhere in the samples counts as moving up.
                for (int i = 1; i < touches.size(); i++) {
                    if (touches.get(i).y < touches.get(i - 1).y) {
                        moveUp = true;
                    }
                }
                if (moveUp) {
                    canUp = moveUp;
                } else {
                    // 没有上移动时，下滑速度不够快也认为是上移动
                    double speed = (double) offY / offTime;
                    if (speed > 3) {
                        canUp = false;
                    } else {
                        canUp = true;
                    }
                }
            }
        }
        if (canUp) {
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewDown) {
                    roomWebRL.animateGameY(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            }
        } else {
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
     * Same rule for right swipes, with a 150 px distance and a 4 px per ms speed threshold. A
     * commit slides the target to the view width and sets its flag; otherwise it animates back to
     * 0. In full-screen games the first commit moves the game and reveals the controls, and the
     * next moves the controls.
     */
    private void doneTransViewRight(float offX, float offTime, ArrayList<Touch> touches) {
        boolean canLeft = false;
        if (offX >= OFF_MOVE_X) {
            canLeft = false;
        } else {
            boolean moveLeft = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x < touches.get(i - 1).x) {
                    moveLeft = true;
                }
            }
            if (moveLeft) {
                canLeft = moveLeft;
            } else {
                double speed = (double) offX / offTime;
                if (speed > 4) {
                    canLeft = false;
                } else {
                    canLeft = true;
                }
            }
        }
        if (canLeft) {
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(0, viewAniTime);
                } else if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                }
            }
        } else {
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
                } else if (!hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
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
     * Mirror of doneTransViewRight. Moving 150 px left, or a speed below −4 px per ms, brings
     * views back to 0 and clears their flag. Any rightward step or a slow swipe sends them back
     * off to the right. In full-screen games the controls return first and then the game, which
     * hides the controls again.
     */
    private void doneTransViewLeft(float offX, float offTime, ArrayList<Touch> touches) {
        boolean canRight = true;
        if (offX <= -OFF_MOVE_X) {
            canRight = false;
        } else {
            boolean moveRight = false;
            for (int i = 1; i < touches.size(); i++) {
                if (touches.get(i).x > touches.get(i - 1).x) {
                    moveRight = true;
                }
            }
            if (moveRight) {
                canRight = moveRight;
            } else {
                double speed = (double) offX / offTime;
                if (speed < -4) {
                    canRight = false;
                } else {
                    canRight = true;
                }
            }
        }
        if (canRight) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else if (hasTransGameRight) {
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (hasTransGameRight) {
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransGameRight = false;
                    hideRoomView();
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                }
            }
        }
    }

    /**
     * With no gesture data canDown stays false, so this shows the panel.
     */
    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * Decides whether an upward swipe opens the panel: 150 px up always opens. Otherwise any
     * downward step, or a speed not below −3 px per ms, leaves it hidden. Opening also sets the
     * gift recipient to the room owner when none is chosen.
     */
    private void doneTransViewUp(float offY, float offTime, ArrayList<Touch> touches) {
        boolean canDown = false;
        if (offY != 0 || offTime != 0 || touches != null) {
            if (offY <= -OFF_MOVE_Y) {
                canDown = false;
            } else {
                boolean moveDown = false;
                for (int i = 1; i < touches.size(); i++) {
                    if (touches.get(i).y > touches.get(i - 1).y) {
                        moveDown = true;
                    }
                }
                if (moveDown) {
                    canDown = moveDown;
                } else {
                    // 虽然没有下移动，但是快速的上滑比下移动还快，也认为是下移动
                    double speed = (double) offY / offTime;
                    if (speed < -3) {
                        canDown = false;
                    } else {
                        canDown = true;
                    }
                }
            }
        }
        if (canDown) {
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
        } else {
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                    roomWebRL.animateGameY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }

            }
        }
    }

    /**
     * Toggles the panel according to hasTransViewDown.
     */
    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    //礼物按钮
    private void iconGiftClick() {
        // A hidden panel is opened. A showing one is hidden, and in game mode it is opened again
        // right away by the following doneTransViewUp.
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

    //游戏按钮
    private void iconGameClick() {
        // Same sequence as iconGiftClick.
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
     * Fixes one direction per gesture. Until either offset from the down point reaches 10 px
     * nothing is locked and all flags stay false. Then the larger axis wins and its sign gives the
     * direction; offX 30 with offY −12 locks right. An exactly zero axis defers to the other, and
     * equal magnitudes go to the vertical axis.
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

        float offX = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float offY = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(offX) < 10 && Math.abs(offY) < 10) {// 距离太短，就不锁结束了
            return;
        }
        if (offX == 0 && offY != 0) {//特殊情况，在X轴不动时，如果Y轴滑动，x方向锁定
            if (offY < 0) {
                moveDown = false;
                moveUp = true;
                moveLeft = false;
                moveRight = false;
            } else {
                moveDown = true;
                moveUp = false;
                moveLeft = false;
                moveRight = false;
            }
        } else if (offX != 0 && offY == 0) {//特殊情况，在Y轴不动时，如果X轴滑动，Y方向锁定
            if (offX < 0) {
                moveDown = false;
                moveUp = false;
                moveLeft = true;
                moveRight = false;
            } else {
                moveDown = false;
                moveUp = false;
                moveLeft = false;
                moveRight = true;
            }
        } else if (offX != 0 && offY != 0) {
            if (Math.abs(offX) > Math.abs(offY)) {
                if (offX < 0) {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = true;
                    moveRight = false;
                } else {
                    moveDown = false;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else {
                if (offY < 0) {
                    moveDown = false;
                    moveUp = true;
                    moveLeft = false;
                    moveRight = false;
                } else {
                    moveDown = true;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = false;
                }
            }
        }
        lockXY = true;
    }

    /**
     * Watches all system settings, including descendants, where the media volume is stored. Each
     * change recomputes current over maximum music volume and passes it to the speakerphone while
     * RTC is on. It is registered only once until releaseSettingChangeObserver clears it.
     */
    private void registSettingChangeObserver() {
        if (mSettingObserver == null) {
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher == null) {
                        return;
                    }
                    if (!isRtcOn) {
                        return;
                    }
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float scale = curVol / maxVol;
                    mPublisher.setSpeakerphoneVolume(scale);
                }
            };
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingObserver);
        }
    }

    /**
     * Repeat calls do nothing because the field is nulled; both stopRTC and onDestroy call it.
     */
    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    /**
     * Exceptions from stop or release on a player in an unexpected state are ignored. The field is
     * nulled either way, so playBGM starts fresh.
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
     * Plays the connecting tune from the app assets on the music stream at full volume. The
     * completion listener restarts it only while RTC is off, so it loops until the call connects
     * or stopBGM runs. If the asset cannot be opened, the IOException is ignored and no tune
     * plays.
     */
    private void playBGM() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (!isRtcOn) {
                playBGM();
            }
        }
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor afd = getAssets().openFd("music/oto_connecting_bgm.mp3");
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!isRtcOn) {
                        playBGM();
                    }
                }
            });

        } catch (IOException e) {
        }
    }
}
