package com.bratetix.commonapp.module.fate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.popup.RoomManageDialog;
import com.bratetix.commonapp.module.room.popup.mic.MaiWeiManageDialog;
import com.bratetix.commonapp.module.room.popup.mic.OnMicApplyDialog;
import com.bratetix.commonapp.module.room.popup.mic.XiaMaiConfirmTip;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiApplyConfirmDialog;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiUserStatusDialog;
import com.bratetix.commonapp.module.room.popup.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.popup.skip.SkipRoomDialog;
import com.bratetix.commonapp.module.room.dialog.game.DaShangData;
import com.bratetix.commonapp.module.room.dialog.game.DaShangTipDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.morefunction.MoreFunctionDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LianMaiApplyData;
import com.bratetix.commonapp.module.room.extra.LianMaiRequestDialog;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.VideoCoverChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiPushData;
import com.bratetix.commonapp.module.room.extra.likeyy.manage.LianMaiPkManageDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.dialog.ExplainDialog;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonapp.widget.view.followtip.RoomFollowTipView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.FirstRechargeInfo;
import com.melsaria.rphy.pickme.widget.service.FloatPullWindowService;

import app.dialog.FirstChargeDialog;
import app.dialog.RechargeDialog;
import app.pay.GooglePayHelper;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.textview.AlwaysMarqueeTextView;
import lib.util.DateUtil;
import lib.util.StringUtil;

/**
 * Viewer room screen that also acts as streamer info and error listener, Agora callback target and
 * touch listener. Most state lives in fields shared by the helpers below.
 */
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private static final String RTMP_TAG = "RTMP_TAG";
    private FateRoomRequester fateHelper;
    private UserOperator userHelper;
    FirstChargeDialog firstChargeDialog;

    /**
     * Records one touch sample with its x, y and the current time in milliseconds. The list is
     * created on first use, so it stays null until the first touch.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        mTouches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Slides the room controls to an absolute horizontal offset rather than adding to the current
     * one. Passing 0 puts them back in place. iv_close and sendgiftLL must already be bound, while
     * iv_reverse_camera and pointLL may be absent.
     */
    private void animateRoomViewX(float offx, long aniTime) {
        iv_close.animate().translationX(offx).setDuration(aniTime);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.animate().translationX(offx).setDuration(aniTime);
        }
        sendgiftLL.animate().translationX(offx).setDuration(aniTime);
        if (pointLL != null) {
            pointLL.animate().translationX(offx).setDuration(aniTime);
        }
    }

    /**
     * Swaps which stream fills the screen. The swap is refused while either the local or the
     * remote view is hidden, so isMainSelf never flips while one side is not shown.
     */
    private void changeMainScreen() {
        if (isHideSelfing || isHideRemoting) {
            return;
        }
        // isMainSelf starts false, so the first swap puts the local picture on the main area.
        isMainSelf = !isMainSelf;

        // 设置各个view的rect
        mPublisher.setRtcMainScreenRect(0, 0, 1f, 1f, 2);
        // The sub rect uses the current small_* fractions. With the defaults it spans 0.65 to 0.95
        // horizontally and 0.17 to 0.47 vertically.
        mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);

        if (isMainSelf) { // 自己全屏on top
            mPublisher.setRtcMainScreen(1);
        } else {
            mPublisher.setRtcMainScreen(2);
        }
        // The rect and main-screen settings above only take effect after this refresh.
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;

    }

    /**
     * The love view is shown only during the ready, start or pub phases. The end phase alone
     * leaves it unchanged.
     */
    private void changeMarryLoveStatus() {
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
            showMarryLoveView();
        }


    }

    /**
     * Toggles the local microphone. The mute button's selected state mirrors isSelfMute.
     */
    private void changeMute() {
        isSelfMute = !isSelfMute;
        mPublisher.muteLocalAudio(isSelfMute);
        if (iv_mute != null) {
            iv_mute.setSelected(isSelfMute);
        }
    }


    /**
     * channel must not be null. While RTC is on, a call with the same channel does nothing. A new
     * channel stops the current session and starts the new one after 1000 ms.
     */
    private void changeRTC(String channel) {
        if (isRtcOn) {
            if (!channel.equals(lastRTCChannel)) {
                // The channel is stored before the delay, so the delayed start uses whichever
                // channel was set last.
                lastRTCChannel = channel;
                mPublisher.stopRtc();
                runAbsHandler(new Runnable() {
                    @Override
                    public void run() {
                        // isRtcOn stays true during the delay, so calls in that window take the
                        // "already on" branch. It is cleared only just before the restart.
                        isRtcOn = false;
                        startRTC(lastRTCChannel);
                    }
                }, 1000);
            }

        } else {
            startRTC(channel);
        }
    }

    /**
     * A square video (width equal to height) counts as landscape. Only strictly taller-than-wide
     * video is treated as portrait.
     */
    private void changeVideoSize(IMediaPlayer iMediaPlayer) {
        if (iMediaPlayer.getVideoWidth() >= iMediaPlayer.getVideoHeight()) {
            isPortVideo = false;
        } else {
            isPortVideo = true;
        }
        changeVideoSize();
    }

    /**
     * One event object is created lazily and posted again on every check.
     */
    private void checkCoverStatus() {
        if (videoCoverChangeData == null) {
            videoCoverChangeData = new VideoCoverChangeData();
        }
        EventBus.getDefault().post(videoCoverChangeData);
    }

    /**
     * Asks for the one-to-one time left, but only when a remote user with a non-empty id is known.
     * Otherwise nothing is requested.
     */
    private void checkOtoTime() {
        String toid = null;
        if (mRemoteUser != null) {
            toid = mRemoteUser.getUserId();
        }
        if (!StringUtil.isEmptyOrNull(toid)) {
            if (roomHelper == null) {
                roomHelper = new RoomRequestManager(this);
            }
            // The room hash is set to this activity's hashCode before each fetch.
            roomHelper.setRoomHash(hashCode());
            roomHelper.fetchOneToOneTimeLeft(toid);
        }
    }

    /**
     * Finishes page setup exactly once, and only after the height is measured and the pager is
     * initialised, in whichever order those two arrive.
     */
    private void checkPagerInited() {
        if (isHeightMesured && isPagerInit && !isPagerInited) {
            // The flag is set first, so a call made again during the steps below cannot run setup
            // twice.
            isPagerInited = true;
            // Views are looked up before the main view is initialised and listeners are attached.
            // oncreate runs last, once everything is bound.
            mainPagerFindView(parentFL);
            setStatusBar(parentFL);
            initMainView();
            setMainViewListener();
            if (luxGiftView != null) {
                luxGiftView.resumeAnimation();
            }
            oncreate();
        }
    }

    /**
     * useridFrom and useridTo must be non-null, and so must mUserInfo and mRoomInfo. When the
     * current user is both sender and receiver, only the sender branch runs.
     */
    private void checkRefreshInfo(String useridFrom, String balanceFrom, String balanceFrom2, String useridTo, String balanceTo, String totalpoint) {
        if (useridFrom.equals(mUserInfo.userid)) {
            mUserInfo.balance = balanceFrom;
            // An empty second balance keeps the previous value instead of clearing it.
            if (!StringUtil.isEmptyOrNull(balanceFrom2)) {
                mUserInfo.balance2 = balanceFrom2;
            }

            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
            roomgiftRL.refreshBalance();
        } else if (useridTo.equals(mUserInfo.userid)) {
            mUserInfo.balance = balanceTo;
            EventBus.getDefault().post(thisNotifyUserData());
            roomWebRL.refreshBalance();
        }

        // The room point total changes only when the receiver is the room owner and a non-empty
        // total was sent.
        if (useridTo.equals(mRoomInfo.userid) && !StringUtil.isEmptyOrNull(totalpoint)) {
            mRoomInfo.totalpoint = totalpoint;
            thisRoomUIData().roompoint = totalpoint;
            thisRoomUIData().post();

        }
    }

    /**
     * A missing room info is ignored. Only a known room that is not living triggers the
     * anchor-leave handling.
     */
    private void checkRoomStatus() {
        if (mRoomInfo != null) {
            if (!mRoomInfo.isLiving()) {
                onAnchorLeave();
            }
        }
    }

    /**
     * Carries no fields. The single instance in progressData serves only as a marker object.
     */
    private class VoiceProgressData implements Serializable {

    }

    /**
     * The default small-window rect is given as fractions of the screen, matching the 0 to 1f main
     * rect. For example, 0.65 + 0.3 puts the right edge at 0.95.
     */
    private static final float small_default_left = 0.65f;
    private static final float small_default_top = 0.17f;
    private static final float small_default_w = 0.3f;
    private static final float small_default_h = 0.3f;

    private RelativeLayout parentRL, rl_time_tip;
    private MarrySelfLoveData marrySelfLoveData;
    private MarryMvpData marryMvpData;
    private MarryEndData marryEndData;
    private MarryLoverResultData marryLoverResultData;
    private MarryLoverValueData marryLoverValueData;
    private MarryOverData marryOverData;
    private MarryStartData marryStartData;
    private MarryReadyData marryReadyData;
    private NotifyMicUserData notifyMicUserData;
    private HBQInfo mHoldHBQInfo;
    private HongBaoQiangTip hongBaoQiangTip;
    private FaHongBaoRL faHongBaoRL;
    private SkipRoomDialog skipRoomTip;
    private String hbUid;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private NotifyUserData notifyUserData;
    private String mViewerCount;
    private ServiceRedPackFramLayout serviceredpackFL;
    private OnMicApplyDialog shangMaiConfirmTip;
    private XiaMaiConfirmTip xiaMaiConfirmTip;

    private LianMaiUserStatusDialog lianMaiUserStatusDialog;


    private LianMaiApplyData lianMaiApplyData;

    private ShangMaiData shangMaiData;
    private XiaMaiData xiaMaiData;

    private SysInfoData sysInfoData;
    private double halfWindowRate;
    private LianMaiRequestInfo mLianMaiRequestInfo;
    private LianMaiRequestDialog mLianMaiRequestDialog;
    private VerboseInfo mVerboseInfo;
    private int halfVideoWidth;
    private int halfVideoHeight;
    private int halfVideoHeight_LePai;
    private int matchMan;
    private MoreFunctionDialog mRoomFunctionDialog;
    private LinearLayout pointLL;
    private int halfVideoY;
    private int halfVideoY_LePai;
    private View touchView;
    private DaShangTipDialog mDaShangTip;
    private TextView tv_anchor_name;
    private MarryChooserStatusData MarryChooserStatusData;
    private ArrayList<Boolean> marryChooserStatuses;
    private MarryLoveResultInfo marryLoveResultInfo;
    private MarryLoverValueInfo marryLoverValueInfo;
    private MarryMvpInfo marryMvpInfo;
    private MarryEndInfo marryEndInfo;
    private MarryLoverInfo marryLoverInfo;
    private ImageView iv_small_cover;
    private ImageView iv_bg;
    private ImageView iv_float;
    private RedPackFramLayout redpackFL;
    private LuxGiftView luxGiftView;
    private ExecutorService mExecutorService;
    private ScheduledExecutorService mExecutorServicez;
    /**
     * Counter for the realAOCreateCheck guard. It starts at 0.
     */
    private int realAOCreateCheck = 0;
    private TwoButtonTipDialog cameraTip;
    private TwoButtonTipDialog exitTip;
    private TwoButtonTipDialog rtcOnExitTip;
    private RelativeLayout roomviewRL;
    private String filter;
    private long mRtcStartTime;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    private RoomGiftRL roomgiftRL;
    private ShowingGiftRL showingGiftRL;
    private int maxTime;
    private int currentTime = 0;
    private int stepTime = 250;
    private RoomWebRL roomWebRL;
    private DaShangData daShangData;
    private SurfaceView remoteSurfaceMain;
    private SurfaceView remoteSurfaceSub;
    private VoiceProgressData progressData = new VoiceProgressData();
    private GooglePayHelper googlePayHelper;
    private boolean isRoomReady = false;
    private boolean isSelfCameraOn = true;
    /**
     * While either hide flag is set, changeMainScreen returns without swapping.
     */
    private boolean isHideSelfing = false;
    private boolean changedRTCScreen = false;

    private boolean isMainSelf = false;
    private boolean isHideRemoting = false;
    private boolean isSelfMute = false;
    private boolean stopRoomService = true;
    private NormalFlyMsgView roomFlyMsgFL;
    private boolean isStartPush = false;
    private boolean isStopPush = false;
    private TextView tv_point;
    private TextView tv_balance;
    private TextView tv_balancename;
    private TextView tv_pointname;
    private TextView tv_free_time;
    private CommonTipDialog payEndTip;
    private PayBeginTipDialog payBeginTip;
    private PayBeginTipShowData payBeginTipShowData;
    private PayEndTipShowData payEndTipShowData;
    private int payType;
    private ImageView iv_close;
    private View iv_self_camera;
    private View iv_mute;
    private ImageView iv_oto_beauty;
    private ImageView iv_anchor_avatar;
    private ImageView iv_reverse_camera;
    private ImageView iv_plus;
    private int playcount = 0;
    private boolean isPortVideo = true;
    private static final float small_h_w = 1.75697f;
    /**
     * Counter for the realResumeCheck guard. It starts at 0.
     */
    private int realResumeCheck = 0;
    private boolean isRtcOn = false;
    private AgoraStreamerManager mPublisher;
    private boolean hasOtoStart = false;
    private RoomFollowTipView roomFollowTipView;

    private float lianmaiFullMidY = 0;
    private boolean isVideoOn = true;
    private boolean isPushVideoOn = true;
    private boolean mIsZhuChi = false;
    private boolean isAnchorLeave = false;
    private boolean isAnchorPause = false;
    private VideoPauseData videoPauseData;
    private long viewAniTime = 150;
    private HashMap<Integer, MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mOnMicUsersz;
    private HashMap<Integer, String> mMicStatus;
    private ArrayList<String> mMicStatusz;
    private ArrayList<SpeakUser> mSpeakUser;
    private boolean lockXY = false;

    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;
    private CircleProgressBar cpb_progress;
    private float OFF_MOVE_X = 150f;
    private float OFF_MOVE_Y = 150f;
    /**
     * The live small-window rect starts at the defaults and is what changeMainScreen passes to
     * setRtcSubScreenRect.
     */
    private float small_left = small_default_left;
    private float small_top = small_default_top;
    private float small_w = small_default_w;
    private float small_h = small_default_h;
    private float selfbtnoffy = 0f;
    private float selfbtnoffx = 0f;
    private boolean isLianMaiTime = false;
    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;
    private boolean isTeamPkEndTime = false;
    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;
    private boolean remoteConnected = false;
    private DianZanData dianZanData = new DianZanData();
    private boolean isCoverShouFei = false;
    private long mPkStartTime;
    private long mPkEndTime;
    private boolean isPkStartTime;
    private boolean isPkEndTime;
    private ZhuChiInfo zhuChiInfo;
    private ImageView iv_supersale;
    private ImageView iv_first_charge;
    private AnchorLeaveData anchorLeaveData;
    private RelativeLayout beautyRL;
    private int duankaiTransY;
    private ExplainDialog explainTipDialog;
    private List<FirstRechargeInfo> firstRechargeInfos;
    private AlwaysMarqueeTextView.MarqueeListener giftTxtAniListener;
    private FrameLayout glViewFL;
    private RoomManageDialog guanLiDialog;
    private boolean isFromhome;
    private boolean isProductPk;
    private String lastRTCChannel;
    private LianMaiApplyConfirmDialog lianMaiApplyConfirmTip;
    private LianMaiPkManageDialog lmpkGuanLiDialog;
    private AlertInfo mAlertInfo;
    private Bitmap mAudioBgBM;
    private HashMap<String, String> mAvatars;
    private Bitmap mCloseBitmap;
    private GLSurfaceView mGLView;
    private GameChooseDialog mGameDialog;
    private Bitmap mLeaveBitmap;
    private Bitmap mMarryBitmap;
    private Bitmap mPkBGBitmap;
    private Bitmap mPkBGBitmapBottom;
    private Bitmap mPkBGBitmapTop;
    private Bitmap mPkExtraBitmap;
    private PushParamCache mPushParam;
    private String mRemoteAnchorRoomNumber;
    private String mRemoteId;
    private User mRemoteUser;
    private User mRoomUser;
    private boolean mServiceBound;
    private ContentObserver mSettingObserver;
    private CommonTipDialog mSysTip;
    private TipCache mTipCache;
    private ArrayList<Touch> mTouches;
    private UserCache mUserInfo;
    private MaiWeiManageDialog maiWeiManageDialog;
    private FrameLayout parentFL;
    private PathImageTouchView pathImageTouchView;
    private String pkChannel;
    private int pkViewBottomY;
    private String pkWinner;
    private int pkmuteTransY;
    private int pkvv_bottom;
    private int pkvv_left;
    private int pkvv_right;
    private int pkvv_top;
    private int pkvvh;
    private int pkvvstatush;
    private int pkvvy;
    private RechargeDialog reChargeTipDialog;
    private String roomPushAdd;
    private View sendgiftLL;
    private RelativeLayout smallPreviewRL;
    private VideoCoverChangeData videoCoverChangeData;
    private VideoCoverInfo videoCoverInfo;
    private WanRefuseStatus wanRefuseStatus;
    private WanRefuseDialog wanRefusedDialog;
    private ZhuChiChangeData zhuChiChangeData;
    private ZhuChiPushData zhuChiPushData;
    private boolean lastSpeakStatus = false;
    /**
     * These three flags gate checkPagerInited. The first two must both be true and the third false
     * for setup to run.
     */
    private boolean isHeightMesured = false;
    private boolean isPagerInit = false;
    private boolean isPagerInited = false;
    private boolean isSelfXiaMai = false;
    private String sku_id = "pay_46.5";

    /**
     * The cast requires the bound service to return a FloatPullBinder. Any other binder type
     * throws ClassCastException here.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            FloatPullWindowService.FloatPullBinder binder = (FloatPullWindowService.FloatPullBinder) service;
            binder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
