/*
 * Runs the viewer side of a one-to-one room, where the viewer can join the room owner's channel
 * over RTC with their own camera. Setup is gated: the pager must be both measured and initialised,
 * and when RoomService.useService is set the room service must also report itself valid. After
 * that, realAfterOnCreate prepares the streamer, the overlay views and the socket connection. Room
 * events arrive through the base-class callbacks, which update flags and post shared EventBus
 * objects; the @Subscribe handlers then apply them on the main thread. Touches on touchView slide
 * the overlay views left, right, up or down. Coin balance, flip-camera payment and first-charge
 * purchases update the cached user and refresh the balance views.
 */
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
import com.bratetix.commonapp.module.room.manage.RoomManageDialog;
import com.bratetix.commonapp.module.room.popup.mic.MaiWeiManageDialog;
import com.bratetix.commonapp.module.room.manage.mic.OnMicApplyDialog;
import com.bratetix.commonapp.module.room.popup.mic.XiaMaiConfirmTip;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiApplyConfirmDialog;
import com.bratetix.commonapp.module.room.popup.lianmai.LianMaiUserStatusDialog;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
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
import com.bratetix.commonapp.module.room.extra.likeyy.manage.LmpkManageDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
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
import pay.google.billing.GooglePayHelper;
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
import android.content.Intent;
import com.google.gson.Gson;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.melsaria.rphy.pickme.bean.FirstChargeData;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DisplayUtil;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.VideoCloseBitmapData;
import com.bratetix.commonapp.module.room.extra.audio.AudioBgBitmapData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import lib.util.BitmapUtil;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import java.util.Random;
import lib.util.ListUtil;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.os.Bundle;
import android.util.Log;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.DelAdmin;
import app.stats.StatisticsUploader;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.KeyEvent;
import com.bratetix.commonapp.module.fate.event.FateFlipPayEvent;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.melsaria.rphy.pickme.bean.FirstChargeEvent;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;
import lib.okhttp.simple.RequestParam;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;

/**
 * Acts as the streamer's info and error listener, the Agora listener and the touch listener for
 * touchView. initPush attaches the three streamer listeners only when RoomService.useService is
 * false; otherwise the service binds its own. Every outgoing room command is sent through both
 * RoomService, when it is running, and roomConnectHelper, when it is non-null, so whichever
 * channel is live carries it.
 */
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * Log tag for streamer messages; onError and onInfo pass the same text as a string literal
     * rather than this constant.
     */
    private static final String RTMP_TAG = "RTMP_TAG";
    /**
     * Created on first use in flipPay with the application context. Each request is tagged with
     * this activity's hashCode, and onFateFlipPayEvent ignores replies carrying any other value.
     */
    private FateRoomRequester fateHelper;
    /**
     * Created on first use by queryRemoteUser or queryUserInfo. The fetched profile arrives later
     * as an OtherUserData event in onRemoteUserResult.
     */
    private UserOperator userHelper;
    /**
     * Replaced by a new dialog on each showFirstChargeDialog call unless the current one is still
     * showing.
     */
    FirstChargeDialog firstChargeDialog;

    /**
     * Records one sample (x, y, current milliseconds) of the gesture in progress. clearTouch
     * empties the list on ACTION_UP/CANCEL, so index 0 is always the point where the current
     * gesture started.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }
        mTouches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Animates the overlay controls to an absolute translationX rather than by an offset: 0 puts
     * them back in place, and touchView's width pushes them fully off the right edge. Only the
     * reverse-camera button and the point bar can be absent, so only those two are null-checked.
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
     * Swaps which RTC feed fills the screen when the small preview is tapped. The swap is refused
     * while either feed is hidden, because the hide methods have parked the hidden feed's
     * rectangle at 0.001 size and swapping would bring that state into the full screen.
     * changedRTCScreen is set so startRTC keeps this layout instead of resetting it.
     */
    private void changeMainScreen() {
        if (isHideSelfing || isHideRemoting) {
            return;
        }
        isMainSelf = !isMainSelf;

        // 设置各个view的rect
        mPublisher.setRtcMainScreenRect(0, 0, 1f, 1f, 2);
        mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);

        if (isMainSelf) { // 自己全屏on top
            mPublisher.setRtcMainScreen(1);
        } else {
            mPublisher.setRtcMainScreen(2);
        }
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;

    }

    /**
     * Shows the marry view only in the ready, start and pub phases; the end phase falls through,
     * and hiding happens separately through MarryOverData and hideMarryLoveView.
     */
    private void changeMarryLoveStatus() {
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
            showMarryLoveView();
        }


    }

    /**
     * Toggles the local microphone. The button's selected state mirrors isSelfMute, so a selected
     * iv_mute means muted.
     */
    private void changeMute() {
        isSelfMute = !isSelfMute;
        mPublisher.muteLocalAudio(isSelfMute);
        if (iv_mute != null) {
            iv_mute.setSelected(isSelfMute);
        }
    }


    /**
     * Rejoins RTC when the channel changes. A different channel stops RTC and rejoins after 1000
     * ms. isRtcOn is cleared inside the delayed task because startRTC returns at once while it is
     * true. Asking for the current channel again does nothing. When RTC is off, startRTC runs
     * directly.
     */
    private void changeRTC(String channel) {
        if (isRtcOn) {
            if (!channel.equals(lastRTCChannel)) {
                lastRTCChannel = channel;
                mPublisher.stopRtc();
                runAbsHandler(new Runnable() {
                    @Override
                    public void run() {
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
     * Treats width >= height as landscape: 1280x720 gives isPortVideo false, and a square 720x720
     * also counts as landscape. The no-argument changeVideoSize then relayouts for that
     * orientation.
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
     * Posts the shared VideoCoverChangeData, created on first use, so onVideoCoverChange runs on
     * the main thread after onRoomVideoCover.
     */
    private void checkCoverStatus() {
        if (videoCoverChangeData == null) {
            videoCoverChangeData = new VideoCoverChangeData();
        }
        EventBus.getDefault().post(videoCoverChangeData);
    }

    /**
     * Asks how much one-to-one time is left, but only once the remote user has loaded. Before
     * onRemoteUserResult, mRemoteUser is null and no request is sent. roomHelper is created here
     * if needed and tagged with this activity's hashCode.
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
            roomHelper.setRoomHash(hashCode());
            roomHelper.fetchOneToOneTimeLeft(toid);
        }
    }

    /**
     * Runs the view setup exactly once, and only after the height has been measured and the pager
     * has been initialised; isPagerInited blocks any second run. The order matters: views must be
     * found before initMainView and the listeners use them. The final oncreate call also counts
     * toward the realAOCreateCheck gate.
     */
    private void checkPagerInited() {
        if (isHeightMesured && isPagerInit && !isPagerInited) {
            isPagerInited = true;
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
     * Applies balance and point changes from a room message. If the sender is the current user,
     * balance (and balance2 when given) is replaced and both the game and gift panels refresh. If
     * instead the receiver is the current user, only balance and the game panel change. Both user
     * ids must be non-null because equals is called on them; callers pass "" when there is no
     * recipient, which never matches a real id. The anchor's point total updates only when the
     * anchor is the receiver and totalpoint is non-empty.
     */
    private void checkRefreshInfo(String useridFrom, String balanceFrom, String balanceFrom2, String useridTo, String balanceTo, String totalpoint) {
        if (useridFrom.equals(mUserInfo.userid)) {
            mUserInfo.balance = balanceFrom;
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

        if (useridTo.equals(mRoomInfo.userid) && !StringUtil.isEmptyOrNull(totalpoint)) {
            mRoomInfo.totalpoint = totalpoint;
            thisRoomUIData().roompoint = totalpoint;
            thisRoomUIData().post();

        }
    }

    /**
     * A room that is not live when the views are built is handled as though the anchor had just
     * left.
     */
    private void checkRoomStatus() {
        if (mRoomInfo != null) {
            if (!mRoomInfo.isLiving()) {
                onAnchorLeave();
            }
        }
    }

    /**
     * Marker type posted by ProgressTickTask through the single progressData instance.
     * onProgressChange subscribes to it to redraw the free-time countdown on the main thread.
     */
    private class VoiceProgressData implements Serializable {

    }

    /**
     * Default position and size of the small RTC box, as fractions of the preview.
     * mesurePushViewSize replaces the working copies in small_left and the related fields for the
     * actual screen.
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
    /**
     * Starts at 0 until mesurePushViewSize picks either 18/16 or 3/2. Half of it is the preview's
     * width-to-height ratio, which initPush uses to derive the streamer height from the push
     * width.
     */
    private double halfWindowRate;
    private LianMaiRequestInfo mLianMaiRequestInfo;
    private LianMaiRequestDialog mLianMaiRequestDialog;
    private VerboseInfo mVerboseInfo;
    private int halfVideoWidth;
    private int halfVideoHeight;
    private int halfVideoHeight_LePai;

    /**
     * matchMan为1时记录isFromUser标记
     */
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
    /**
     * Cached thread pool created by thisExeService. It decodes bitmaps and formats fly messages
     * off the main thread, and onDestroy shuts it down and clears it.
     */
    private ExecutorService mExecutorService;
    /**
     * Single-thread scheduler for the free-time countdown. stopTimeTask shuts it down and clears
     * it, so each startTimeTask builds a fresh one.
     */
    private ScheduledExecutorService mExecutorServicez;
    /**
     * Counts calls to oncreate and onRoomServiceValied. When RoomService.useService is set,
     * realAfterOnCreate runs only once this count exceeds 1, meaning both the activity and the
     * service are ready.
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
    /**
     * maxTime and currentTime are in milliseconds, and currentTime grows by stepTime (250) on each
     * tick. currentTime is volatile because ProgressTickTask writes it on the scheduler thread
     * while onProgressChange reads it on the main thread.
     */
    private int maxTime;
    private volatile int currentTime = 0;
    private int stepTime = 250;
    private RoomWebRL roomWebRL;
    private DaShangData daShangData;
    private SurfaceView remoteSurfaceMain;
    private SurfaceView remoteSurfaceSub;
    private VoiceProgressData progressData = new VoiceProgressData();
    private GooglePayHelper googlePayHelper;
    private boolean isRoomReady = false;
    /**
     * hideSelfVideo and showSelfVideo flip this flag. The iv_self_camera click reads it to choose
     * which of the two to call, and onPause uses it to turn the camera back on.
     */
    private boolean isSelfCameraOn = true;
    /**
     * isHideSelfing and isHideRemoting record which RTC feeds are hidden. The show and hide
     * methods read both of them to choose the screen rectangles and which avatar covers to
     * display.
     */
    private boolean isHideSelfing = false;
    /**
     * Set by every method that lays out the RTC screens. Once it is true, startRTC no longer
     * applies its default full-screen-plus-small-box layout.
     */
    private boolean changedRTCScreen = false;

    private boolean isMainSelf = false;
    private boolean isHideRemoting = false;
    private boolean isSelfMute = false;
    /**
     * finish stops RoomService only while this is true. quickSkipPre clears it so the service
     * keeps running into the next room.
     */
    private boolean stopRoomService = true;
    private NormalFlyMsgView roomFlyMsgFL;//一对一飞屏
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
    private View iv_self_camera;//开启或关闭自己画面，自己画面是指自己在连麦时自己的画面
    private View iv_mute;
    private ImageView iv_oto_beauty;
    private ImageView iv_anchor_avatar;
    private ImageView iv_reverse_camera;
    private ImageView iv_plus;
    private int playcount = 0;
    private boolean isPortVideo = true;
    private static final float small_h_w = 1.75697f;
    /**
     * The resume counterpart of realAOCreateCheck. It is counted in onResumed and
     * onRoomServiceValied, and realResumed runs once it passes 1.
     */
    private int realResumeCheck = 0;

    /**
     * startRTC and changeRTC read and set this flag, stopRTC clears it, and the volume keys, the
     * settings observer and the close button all check it.
     */
    private boolean isRtcOn = false;//标识连麦开关
    ///////////////直播相关/////////////////////
    private AgoraStreamerManager mPublisher;
    private boolean hasOtoStart = false;
    private RoomFollowTipView roomFollowTipView;

    private float lianmaiFullMidY = 0;

    private boolean isVideoOn = true;      // 是否打开视频
    private boolean isPushVideoOn = true;
    private boolean mIsZhuChi = false;
    private boolean isAnchorLeave = false;
    private boolean isAnchorPause = false;
    private VideoPauseData videoPauseData;
    private long viewAniTime = 150;//持续时间
    /**
     * Seat maps keyed by seat index. mMicStatus holds short status strings written by the mic
     * callbacks: "1" locked, "-1" unlocked, "2"/"-2" speaking or not, and "4"/"-4" muted or not.
     */
    private HashMap<Integer, MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mOnMicUsersz;
    private HashMap<Integer, String> mMicStatus;
    private ArrayList<String> mMicStatusz;
    private ArrayList<SpeakUser> mSpeakUser;
    /**
     * Once lockXY has chosen a direction, the flag stays true until clearTouch runs. This keeps
     * one gesture from switching between horizontal and vertical movement.
     */
    private boolean lockXY = false;

    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;
    private CircleProgressBar cpb_progress;
    /**
     * Distance in pixels a swipe must travel to count without checking speed: 150 px horizontally
     * for left and right, and 150 px for up and down.
     */
    private float OFF_MOVE_X = 150f;
    private float OFF_MOVE_Y = 150f;
    /**
     * Working position and size of the small RTC box, as fractions of the GL preview.
     * mesurePushViewSize recomputes them and every setRtcSubScreenRect call uses them.
     */
    private float small_left = small_default_left;
    private float small_top = small_default_top;
    private float small_w = small_default_w;
    private float small_h = small_default_h;
    /**
     * Translations applied to smallPreviewRL so the tappable box sits over the small feed drawn
     * inside the larger, possibly off-screen, GL preview.
     */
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
    private FrameLayout glViewFL;//预览根布局
    private RoomManageDialog guanLiDialog;
    private boolean isFromhome;//是否从首页过来的
    private boolean isProductPk;
    private String lastRTCChannel;
    private LianMaiApplyConfirmDialog lianMaiApplyConfirmTip;
    private LmpkManageDialog lmpkGuanLiDialog;
    private AlertInfo mAlertInfo;
    private Bitmap mAudioBgBM;
    /**
     * Avatar URL cache keyed by user id, created on first use by getUserAvatar.
     */
    private HashMap<String, String> mAvatars;
    private Bitmap mCloseBitmap;
    private GLSurfaceView mGLView;//预览GLSurfaceView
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


    /**
     * 是否已绑定浮窗服务
     */
    private boolean mServiceBound = false;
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

    private String roomPushAdd;//推流地址
    private View sendgiftLL;

    //连麦相关
    private RelativeLayout smallPreviewRL;//连麦小框
    private VideoCoverChangeData videoCoverChangeData;
    private VideoCoverInfo videoCoverInfo;
    private WanRefuseStatus wanRefuseStatus;
    private WanRefuseDialog wanRefusedDialog;
    private ZhuChiChangeData zhuChiChangeData;
    private ZhuChiPushData zhuChiPushData;
    private boolean lastSpeakStatus = false;
    private boolean isHeightMesured = false;
    private boolean isPagerInit = false;
    private boolean isPagerInited = false;
    private boolean isSelfXiaMai = false;
    /**
     * Product id charged by the first-charge dialog's button, whatever entry the dialog lists.
     */
    private String sku_id = "pay_46.5";

    /**
     * The binding only fetches the service from its binder. mServiceBound, set by bindService in
     * startVideoService, decides whether onRestart and onDestroy unbind.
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

    /**
     * Checks whether a tap fell on the other anchor's half of the screen during a PK phase. The
     * touch y is shifted by the status bar height to match the rectangle from
     * mesurePkViewPosition. With a 1080 px wide screen, x must lie strictly between 540 and 1080.
     * A hit opens that room's user info and offers to jump to it.
     */
    private void checkTouchInRemoteAnchor(MotionEvent event) {
        if (isPkStartTime || isPkEndTime) {
            float rawX = event.getX();
            float rawY = event.getY() + DisplayUtil.getStatusBarHeight(this);
            if (rawX > pkvv_left && rawX < pkvv_right && rawY > pkvv_top && rawY < pkvv_bottom) {
                showUserInfo(null, mRemoteAnchorRoomNumber);
                showSkipTip();
            }
        }
    }

    /**
     * Unlocking lockXY here lets the next gesture pick its own direction.
     */
    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    /**
     * Clearing both URLs leaves no game in the room info.
     */
    private void deletePkYuYanJiaGame() {
        mRoomInfo.game_url = "";
        mRoomInfo.bottom_url = "";
    }

    /**
     * 视图下移
     */
    private void doneTransViewDown() {
        // Passing (0, 0, null) takes the tap branch of the three-argument version, which never
        // cancels. The panels are therefore always pushed down if they are not down already.
        doneTransViewDown(0, 0, null);
    }

    /**
     * 左滑结束：滑动距离不足或中途回拉时保持右移状态，否则复位
     */
    private void doneTransViewLeft(float dx, float dy, ArrayList<Touch> list) {
        boolean restore = true;
        if (dx <= -OFF_MOVE_X) {
            restore = false;
        } else {
            boolean turnedBack = false;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).x > list.get(i - 1).x) {
                    turnedBack = true;
                }
            }
            if (!turnedBack && (double) dx / dy < -4.0) {
                restore = false;
            }
        }
        // Restoring means keeping whatever was hidden to the right where it was. In full-screen
        // game mode the room views are restored in preference to the game.
        if (restore) {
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
            } else if (roomWebRL.isNoGame() && hasTransViewRight) {
                animateRoomViewX(touchView.getWidth(), viewAniTime);
            }
        } else if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
                roomWebRL.animateGameX(0.0F, viewAniTime);
                hasTransViewRight = false;
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
                hasTransViewRight = false;
            } else if (hasTransGameRight) {
                roomWebRL.animateGameX(0.0F, viewAniTime);
                hasTransGameRight = false;
                hideRoomView();
            }
        } else if (roomWebRL.isNoGame() && hasTransViewRight) {
            animateRoomViewX(0.0F, viewAniTime);
            hasTransViewRight = false;
        }
    }

    /**
     * 右滑结束：滑动距离不足或中途回拉时复位，否则右移
     */
    private void doneTransViewRight(float dx, float dy, ArrayList<Touch> list) {
        boolean restore = false;
        if (dx < OFF_MOVE_X) {
            boolean turnedBack = false;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).x < list.get(i - 1).x) {
                    turnedBack = true;
                }
            }
            if (turnedBack) {
                restore = true;
            } else if (!((double) dx / dy > 4.0)) {
                restore = true;
            }
        }
        if (restore) {
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0.0F, viewAniTime);
                    roomWebRL.animateGameX(0.0F, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(0.0F, viewAniTime);
                } else if (!hasTransViewRight) {
                    animateRoomViewX(0.0F, viewAniTime);
                }
            } else if (roomWebRL.isNoGame() && !hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
            }
        } else if (roomWebRL.isGameMode()) {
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
        } else if (roomWebRL.isNoGame() && !hasTransViewRight) {
            animateRoomViewX(touchView.getWidth(), viewAniTime);
            hasTransViewRight = true;
        }
    }

    /**
     * Passing (0, 0, null) takes the tap branch, which never cancels, so the panels come back up
     * whenever they are down.
     */
    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * The helper is created on first use. Tagging the request with hashCode lets
     * onFateFlipPayEvent pick out its own reply.
     */
    private void flipPay() {
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(this.getApplication());
        }
        fateHelper.setFlipPayHashCode(hashCode());
        fateHelper.requestFlipPay();
    }

    /**
     * Sends the follow command on both channels. Only when the room number matches the current
     * room does it mark the room as followed locally and refresh the follow display.
     */
    private void focusRoomer(String userId, String roomNumber, String followValue) {
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendAddFav(roomNumber, followValue);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendAddFav(roomNumber, followValue);
        }
        if (mRoomNumber.equals(roomNumber)) {
            mRoomInfo.isfav = "1";
            changeAnchorFollowStatus();
        }
    }

    /**
     * Runs on a pool thread (see operateSFMInfo). A user id that is non-numeric, "0" or negative
     * gives no avatar, and any other id goes through getUserAvatar. When textscroll is "1" the
     * message is also posted as a SendGiftEvent, and then the item is added to the fly-message
     * view.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String userId, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            if (Long.valueOf(userId) <= 0L) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(userId);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        if ("1".equals(extra.getTextscroll())) {
            SendGiftEvent event = new SendGiftEvent();
            event.txt = msg;
            EventBus.getDefault().post(event);
        }
        roomFlyMsgFL.addFlyMsg(extra, item);
    }

    /**
     * The callback may run off the main thread, so the dialog is shown through runOnUiThread. Only
     * api_code "200" opens it. Parse errors are dropped, and network failures call
     * showNetException.
     */
    private void getFirstRechargeBackPack() {
        HttpHelper.getInstance(getApplication())
                .request(ApiUrls.apiHost + "v4/firstRecharge/config", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    final FirstChargeData data = new Gson().fromJson(result, FirstChargeData.class);
                    if (data.getApi_code().equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFirstChargeDialog(data);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Synchronized because formatFlyItem calls it from pool threads. The anchor's URL uses the
     * room's update_avatar_time. Every other user gets a URL built once with the current
     * milliseconds as its version and then cached, so that user's URL stays the same for the rest
     * of the activity's life.
     */
    private synchronized String getUserAvatar(String uid) {
        String avatar;
        if (mRoomInfo.userid.equals(uid)) {
            avatar = ApiUrls.avatarUrl(uid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            avatar = mAvatars.get(uid);
            if (StringUtil.isEmptyOrNull(avatar)) {
                avatar = ApiUrls.avatarUrl(uid, String.valueOf(DateUtil.getCurrentMS()));
            }
            mAvatars.put(uid, avatar);
        }
        return avatar;
    }

    /**
     * Opens the balance page on tab index 0, where the iv_plus button opens tab 5.
     */
    private void goBalanceActivity() {
        Intent intent = new Intent();
        intent.putExtra("BALANCE_DEFAULT_INDEX", 0);
        PageRegistry.getActivity("BALANCEACTIVITY").start(this, intent);
    }

    /**
     * The helper is built with mode 2. onGooglePayResult verifies only results whose type is 2,
     * which ties purchases from this screen to that handler.
     */
    private void googlePay(String type) {
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(this, 2);
        }
        googlePayHelper.pay(type);
    }

    private void hideCover() {
        if (isCoverShouFei) {
        }
    }

    /**
     * Safe to call twice: the 10-second timer from showFollowTip and the close button can both
     * call it, and the null check makes the second call do nothing.
     */
    private void hideFollowTip() {
        if (roomFollowTipView != null) {
            parentFL.removeView(roomFollowTipView);
            roomFollowTipView = null;
        }
    }

    /**
     * Resetting freeTime to 0 stops a later onShangMai from showing the countdown again.
     */
    private void hideFreeTimeTip() {
        freeTime = 0;
        rl_time_tip.setVisibility(View.INVISIBLE);
    }

    private void hideLianMaiView() {
        changeVideoSize();
    }

    /**
     * Returns the room to normal after a marry round. A viewer who is not the host restarts the
     * video and leaves RTC, and stopRTC ends by calling finish. All four marry phase flags are
     * then cleared.
     */
    private void hideMarryLoveView() {
        notifyAudioRoomBg(true);
        if (!mIsZhuChi) {
            startVideo();
            stopRTC();
        }
        hideMarryExtraBm();
        isMarryReadyTime = false;
        isMarryStartTime = false;
        isMarryPubTime = false;
        isMarryEndTime = false;
        isPushVideoOn = true;
    }

    /**
     * Runs after the remote feed comes back. If the user's own camera is also off, the small box
     * shows the user's own avatar; otherwise the small cover is hidden so the live feed shows
     * through.
     */
    private void hideRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        } else {
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.INVISIBLE);
            }
            if (iv_bg != null && !mOnlyVoice) {
                iv_bg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the remote feed by parking it in a 0.001-sized rectangle at (0.99, 0.99). If the
     * user's own camera is also hidden, both rectangles are parked. Otherwise the main screen, set
     * to feed 1, fills the view. The cover update is posted through runAbsHandler so it runs after
     * the layout change.
     */
    private void hideRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = true;

        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0.0f, 0.0f, 1.0f, 1.0f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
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
     * With voice-only rooms, the reverse-camera button and the point bar are left as they are,
     * because initMainView has already hidden or removed them.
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
     * Runs after the user's own camera comes back. If the remote feed is hidden the small box
     * shows the remote avatar; otherwise the cover is hidden. The selected state of iv_self_camera
     * is cleared to match.
     */
    private void hideSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(false);
        }
        if (isHideRemoting) {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.INVISIBLE);
            }
        }
        if (iv_bg != null && !mOnlyVoice) {
            iv_bg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏自己的视频流
     */
    private void hideSelfVideo() {
        isMainSelf = false;
        isHideSelfing = true;
        if (isHideRemoting) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0.0f, 0.0f, 1.0f, 1.0f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        }
        mPublisher.setRtcMainScreen(2);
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
     * Only clears the flag, which hideCover tests.
     */
    private void hideShouFeiCover() {
        isCoverShouFei = false;
    }

    /**
     * The arrow, game and gift buttons all toggle the bottom panels in the same way: up if they
     * are down, down otherwise.
     */
    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    private void iconGameClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    private void iconGiftClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    /**
     * Runs from both onInitViews and checkPagerInited, so it must tolerate being called twice. The
     * labels come from TxtCache and the balance from the cached user. Voice-only rooms remove the
     * beauty and reverse-camera controls.
     */
    private void initMainView() {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        changeAnchorFollowStatus();
        tv_pointname.setText(txtCache.point_name);
        if (tv_balancename != null) {
            tv_balancename.setText(txtCache.balance_name);
        }
        if (tv_balance != null) {
            tv_balance.setText(UserCache.getInstance().getCache().balance);
        }
        if (mOnlyVoice) {
            if (beautyRL != null) {
                beautyRL.setVisibility(View.GONE);
            }
            if (iv_reverse_camera != null) {
                iv_reverse_camera.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the streamer without starting it. The GL view is added before mesurePushViewSize,
     * which returns early while mGLView is null. Local video stays disabled until startRTC enables
     * it. setUrl stores the push address, and startPush is what actually starts the stream.
     */
    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());

        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
        }
        mPublisher.markStarted();
        //初始化Agora RTC
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID"); //注意此处应填写自己的 AppID
        mGLView = new GLSurfaceView(this);
        mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        glViewFL.addView(mGLView);
        mesurePushViewSize();
        //设置预览View，使用SDK采集数据必须要设置预览view
        mPublisher.getStreamer().setDisplayPreview(mGLView);

        // The height is derived from the push width and the preview ratio. With push_video_w 540:
        // a halfWindowRate of 18/16 gives 540 / 0.5625 = 960, and 3/2 gives 540 / 0.75 = 720.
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
        if (isCameraFront) {
            mPublisher.getStreamer().setCameraFacing(1);
        } else {
            mPublisher.getStreamer().setCameraFacing(0);
        }
        mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);
        mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);

        // When the service pushes, it binds its own listeners. If RoomService.useService is set but
        // the service is not running, no listener is bound at all.
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().bindAgoraStreamer();
            }
        } else {
            mPublisher.getStreamer().setOnInfoListener(this);
            mPublisher.getStreamer().setOnErrorListener(this);
            mPublisher.setListener((AgoraListener) this);
        }
        // Local video is enabled only for RTC sessions, in startRTC.
        mPublisher.setLocalVideoEnabled(false);
        mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
    }

    /**
     * A height of zero or less opens nothing. If the built URL is the game already at the bottom,
     * the panels are just toggled. Otherwise it becomes the bottom game, replacing any full-screen
     * game.
     */
    private void openUrlGame(String url, float height) {
        if (height > 0) {
            String buildUrl = UrlBuilder.buildGameUrl(url, mUserInfo.token, mRoomNumber);
            if (buildUrl.equals(mRoomInfo.bottom_url)) {
                iconGameClick();
            } else {
                mRoomInfo.game_url = "";
                mRoomInfo.bottom_url = buildUrl;
                mRoomInfo.bottom_url_height = String.valueOf(height);
            }
        }
    }

    /**
     * Fly-message types are 2 for red packets, 0 for fly messages and 1 for service messages.
     * Formatting runs on the pool at background priority.
     */
    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }


    /**
     * Decodes the room background off the main thread and then posts AudioBgBitmapData;
     * onAudioBitmapData reacts on the main thread.
     */
    private void loadAudioBgBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mAudioBgBM = BitmapUtil.resToBitmapHD(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AudioBgBitmapData());
            }
        });
    }

    /**
     * Each load method decodes into its field and posts its own marker. The subscriber calls the
     * matching toggle again, which now finds the bitmap and goes ahead, so a toggle never waits on
     * the main thread. The lianmai, pause and screen loaders also fill mCloseBitmap.
     */
    private void loadCloseBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new VideoCloseBitmapData());
            }
        });
    }

    private void loadLeaveBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mLeaveBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorLeaveBitmapData());
            }
        });
    }

    /**
     * 主持不静音本地音频，其他人静音
     */
    private void muteSelf() {
        if (isTeamPkPrepareTime || isTeamPkStartTime) {
        }
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
        }
        if (mPublisher != null) {
            if (mIsZhuChi) {
                mPublisher.muteLocalAudio(false);
            } else {
                mPublisher.muteLocalAudio(true);
            }
            mPublisher.setVolumeCallbackEnabled(false);
        }
    }

    private void openAdminList() {
        roomHelper.showAdminList(mAdminList, mRoomNumber);
    }

    /**
     * Without the room service, each call runs realAfterOnCreate. With it, the counter is shared
     * with onRoomServiceValied, so the work waits for the second event. For example, afterOnCreate
     * gives 1 and nothing runs; the service becoming valid gives 2 and realAfterOnCreate runs.
     */
    private void oncreate() {
        if (RoomService.useService) { // 房间服务已启动时，第二次调用才执行
            realAOCreateCheck++;
            if (realAOCreateCheck > 1) {
                realAfterOnCreate();
            }
        } else {
            realAfterOnCreate();
        }
    }


    /**
     * Must run after mainPagerFindView. Fly messages use the band from the bottom of the point bar
     * down to one third of the screen height (640 px on a 1920 px screen), and showing gifts get
     * the same 640 px. checkRoomStatus here also handles a room that is already offline.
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
        checkRoomStatus();
        checkShowAvatarRB();
        luxGiftView.init();
        luxGiftView.setGiftEnabled(mUserInfo.isgift_ani_on);
        tv_point.setText(mRoomInfo.totalpoint);
        thisRoomUIData().shouhunum = mRoomInfo.allGuardNum();
        thisRoomUIData().post();
    }


    /**
     * 是否是6.0及以上的版本
     */
    private boolean isBuildVersionFloat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * True during any PK, lianmai, team PK or marry phase. The more-functions dialog uses it to
     * refuse starting another RTC activity.
     */
    private boolean isInRTCTime() {
        return isPkStartTime || isPkEndTime||isLianMaiTime||isTeamPkPrepareTime||isTeamPkStartTime||isTeamPkEndTime
                ||isMarryReadyTime||isMarryPubTime||isMarryStartTime||isMarryEndTime ;
    }
    /**
     * Same as isInRTCTime except that plain PK and lianmai are left out.
     */
    private boolean isLianMaiPkRtc() {
        return isTeamPkPrepareTime||isTeamPkStartTime||isTeamPkEndTime||isMarryReadyTime||isMarryStartTime||
                isMarryPubTime||isMarryEndTime;
    }

    private void loadPkExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void loadMarryExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void loadLianMaiExtraBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new LianMaiExtraBmData());
            }
        });
    }

    private void loadPauseBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorPauseBitmapData());
            }
        });
    }

    private void loadScreenBgBitmap() {
        ExecutorService es = thisExeService();
        es.submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }


    /**
     * Chooses one swipe direction from the first and latest samples. Moves under 10 px on an axis
     * count as zero. If both axes are zero the gesture stays unlocked and the next move tries
     * again. Otherwise the larger axis wins, with a tie going to vertical: xoff -30 and yoff 12
     * give moveLeft, and -12 with 12 gives moveDown.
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
        float xoff = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float yoff = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(xoff) < 10) {
            xoff = 0;
        }
        if (Math.abs(yoff) < 10) {
            yoff = 0;
        }
        if (xoff == 0 && yoff == 0) {
            return;
        } else if (xoff == 0 && yoff != 0) {
            if (yoff < 0) {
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
        } else if (xoff != 0 && yoff == 0) {
            if (xoff < 0) {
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
        } else if (xoff != 0 && yoff != 0) {
            if (Math.abs(xoff) > Math.abs(yoff)) {
                if (xoff < 0) {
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
                if (yoff < 0) {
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
     * Runs in onStop. If streaming is running, the camera preview stops and the last frame is
     * repeated; resumePush undoes both. The host also pauses all streams on both channels.
     */
    private void pausePush() {
        if (mPublisher != null) {
            if (mPublisher.isRunning()) {
                mPublisher.getStreamer().setEnableRepeatLastFrame(true);
                mPublisher.getStreamer().onPause();
                mPublisher.getStreamer().stopCameraPreview();
            }
        }


        if (mIsZhuChi) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().pauseAllStreams();
            }

            if (roomConnectHelper != null) {
                roomConnectHelper.pauseAllStreams();
            }
        }
    }

    /**
     * Runs from onFindView and again from checkPagerInited, so the fields always point at the
     * current layout. Some views are looked up under parentFL and others across the whole
     * activity.
     */
    private void mainPagerFindView(FrameLayout view) {
        parentFL = view;
        iv_bg = findViewById(R.id.iv_bg);
        glViewFL = parentFL.findViewById(R.id.glViewFL);
        iv_close = parentFL.findViewById(R.id.iv_close);
        roomviewRL = parentFL.findViewById(R.id.roomviewRL);
        touchView = parentFL.findViewById(R.id.touchView);
        luxGiftView = parentFL.findViewById(R.id.luxGiftView);
        parentRL = parentFL.findViewById(R.id.parentRL);
        redpackFL = parentFL.findViewById(R.id.redpackFL);
        serviceredpackFL = parentFL.findViewById(R.id.serviceredpackFL);
        faHongBaoRL = parentFL.findViewById(R.id.faHongBaoRL);
        pathImageTouchView = parentFL.findViewById(R.id.pathImageTouchView);
        iv_anchor_avatar = findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = findViewById(R.id.tv_anchor_name);
        pointLL = findViewById(R.id.pointLL);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        beautyRL = findViewById(R.id.beautyRL);
        iv_oto_beauty = findViewById(R.id.iv_oto_beauty);
        // 发送礼物按钮布局
        sendgiftLL = findViewById(R.id.sendgiftLL);
        // 主持是否静音界面按钮
        iv_mute = findViewById(R.id.iv_mute);
        // 连麦摄像头是否关闭按钮
        iv_self_camera = findViewById(R.id.iv_self_camera);
        // 翻转摄像头按钮
        iv_reverse_camera = findViewById(R.id.iv_reverse_camera);
        //连麦主持人小屏
        smallPreviewRL = findViewById(R.id.smallPreviewRL);
        // 小屏封面图
        iv_small_cover = findViewById(R.id.iv_small_cover);

        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        roomWebRL = (RoomWebRL) findViewById(R.id.roomWebRL);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        rl_time_tip = findViewById(R.id.rl_time_tip);
        tv_free_time = findViewById(R.id.tv_free_time);
        cpb_progress = findViewById(R.id.cpb_progress);
        iv_supersale = findViewById(R.id.iv_supersale);
        iv_plus = findViewById(R.id.iv_plus);
        iv_first_charge = findViewById(R.id.iv_first_charge);
        iv_float = findViewById(R.id.iv_float);
    }

    /**
     * Sets the rectangle checkTouchInRemoteAnchor tests: the right half of the screen, from
     * halfVideoY down through halfVideoHeight. For example, 300 and 640 give top 300 and bottom
     * 940.
     */
    private void mesurePkViewPosition() {
        pkvv_top = pkvvy = halfVideoY;
        pkvv_bottom = (pkvvstatush = halfVideoHeight) + pkvv_top;
        pkvvh = 0;
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
        pkvv_left = metrics.widthPixels / 2;
        pkvv_right = metrics.widthPixels;
    }

    /**
     * 根据设备分辨率自适应
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
        int windowWidth = metrics.widthPixels;
        int windowHeight = ScreenCache.getCache(getApplication()).screenHeight;
        if (halfWindowRate == 0) {// 还没有值 计算出最近的比例
            float windowRate = windowWidth / (float) windowHeight;
            float offrate34 = Math.abs(0.75f - windowRate);
            float offrate916 = Math.abs(9f / 16f - windowRate);
            if (offrate34 > offrate916) {
                halfWindowRate = 18 / 16f;
            } else {
                halfWindowRate = 3f / 2f;
            }
        }
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        int newHeight = 0;
        int newWidth = 0;
        // Picks the fitting branch. A preview narrower than the screen is instead scaled to the
        // screen width, made taller and shifted up by half its overflow, with small_top corrected
        // by the same overflow.
        newWidth = (int) ((windowHeight) * (halfWindowRate / 2.0));
        if (newWidth < windowWidth) {
            newHeight = (int) ((windowWidth) / (halfWindowRate / 2.0));
            mGLView.setTranslationY(-(newHeight - windowHeight) / 2);
            small_left = 0.65f;
            float offY = windowHeight * 0.17f;
            offY = (newHeight - windowHeight) / 2 + offY;
            small_top = offY / newHeight;
            small_w = 0.3f;
            // The small box is always 1.75697 times as tall as it is wide in screen pixels. Both
            // branches convert that height into a fraction of the preview.
            small_h = windowWidth * small_w * 1.75697f / newHeight;
            newWidth = windowWidth;
        } else {
            mGLView.setTranslationX(-(newWidth - windowWidth) / 2);
            small_top = 0.17f;
            float offX = windowWidth * 0.65f;
            offX = (newWidth - windowWidth) / 2 + offX;
            small_left = offX / newWidth;
            small_w = windowWidth * 0.3f / newWidth;
            small_h = newWidth * small_w * 1.75697f / windowHeight;
            newHeight = windowHeight;
        }

        // On the 1080x2340 example, small_h is 0.243, so y = -((1 - 0.243 - 0.17) * 2340 - 0) =
        // -1373 and x = -((1 - 0.246 - 0.623) * 1316 - 118) = -54. Negative values move
        // smallPreviewRL up and to the left.
        selfbtnoffy=-((1-small_h-small_top)*newHeight-(newHeight-windowHeight)/2);
        selfbtnoffx = -((1-small_w-small_left)*newWidth-(newWidth-windowWidth)/2);

        ViewGroup.LayoutParams lp = mGLView.getLayoutParams();
        lp.width = newWidth;
        lp.height = newHeight;
        mGLView.setLayoutParams(lp);

        smallPreviewRL.setTranslationY(selfbtnoffy);
        smallPreviewRL.setTranslationX(selfbtnoffx);
        ViewGroup.LayoutParams lpsmall = smallPreviewRL.getLayoutParams();
        lpsmall.width = (int) (newWidth * small_w);
        lpsmall.height = (int) (newHeight * small_h);
        smallPreviewRL.setLayoutParams(lpsmall);
    }

    /**
     * 根据用户id获取用户资料
     */
    private void queryRemoteUser() {
        mRemoteId = mRoomInfo.userid;
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mRemoteId);
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }

    /**
     * Prepares to jump rooms: it keeps RoomService alive for the next room, stops the video and
     * drops both connections, and then skipToRoom opens the new room.
     */
    private void quickSkipPre() {
        stopRoomService = false;
        roomInitOK();
        stopVideo();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().disconnect();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.disconnect();
        }
    }

    /**
     * Sends the tag of a random emoji from the list as a public message; an empty or missing list
     * sends nothing.
     */
    private void randomShaiZi() {
        ArrayList<EmojiSvgaItem> emjList = EmojiSvgaFactory.getEmojiList(getResources());
        if (ListUtil.isEmptyOrNull(emjList)) {
            return;
        }

        Random random = new Random();
        int index = random.nextInt(emjList.size());
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendPublicMessage(emjList.get(index).tag);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendPublicMessage(emjList.get(index).tag);
        }
    }

    /**
     * The order matters. The preference flags are set first, then the streamer (initPush) must
     * exist before the room views. Both connections get the same source, identity and one-to-one
     * socket address before connect. Finally the user's own video is shown, which also tells the
     * room the camera is on.
     */
    private void realAfterOnCreate() {
        if (matchMan == 1) {
            PrefUtil.put("isFromUser", Boolean.valueOf(true));
        }
        PrefUtil.put("isFromhome", Boolean.valueOf(isFromhome));
        loadAudioBgBitmap();

        showCover();
        initPush();
        initRoomViews();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setSource(mViewerSource);
            RoomService.getInstance().setNickname(mUserInfo.nickname);
            RoomService.getInstance().setWsUrl(ApiUrls.websocket1v1Url);
            RoomService.getInstance().setRoomNumber(mRoomNumber);
            RoomService.getInstance().setToken(mUserInfo.token);
            RoomService.getInstance().setUserId(mUserInfo.userid);
            RoomService.getInstance().setUserNumber(mUserInfo.usernumber);
            RoomService.getInstance().connect();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.setSource(mViewerSource);
            roomConnectHelper.setNickname(mUserInfo.nickname);
            roomConnectHelper.setWsUrl(ApiUrls.websocket1v1Url);
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.connect();
        }
        startVideo();
        checkUserRoleForYS();
        showSelfVideo();
    }

    /**
     * Undoes onStop: it resumes streaming, the game web view and the luxury-gift animation.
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

    /**
     * While RTC is on, watches every system setting and maps the music stream's volume to the RTC
     * speaker volume; 9 of 15 gives 0.6. The volume keys in onKeyDown change that stream, and this
     * observer passes the change on. It is registered at most once and removed in stopRTC and
     * onDestroy.
     */
    private void registSettingChangeObserver() {
        if (mSettingObserver == null) {
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher != null && isRtcOn) {
                        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int maxSystemVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int currentSystemVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float volumeRatio = (float) currentSystemVolume / (float) maxSystemVolume;
                        mPublisher.setSpeakerphoneVolume(volumeRatio);
                    }
                }
            };
            getApplicationContext().getContentResolver().
                    registerContentObserver(android.provider.Settings.System.CONTENT_URI,
                            true,
                            mSettingObserver);

        }
    }


    /**
     * Each bitmap is recycled only if it has not been already, and the field is cleared so the
     * show methods will load it again when needed.
     */
    private void releaseBitmaps() {
        if (mCloseBitmap != null) {
            if (!mCloseBitmap.isRecycled()) {
                mCloseBitmap.recycle();
            }
            mCloseBitmap = null;
        }
        if (mMarryBitmap != null) {
            if (!mMarryBitmap.isRecycled()) {
                mMarryBitmap.recycle();
            }
            mMarryBitmap = null;
        }
        if (mLeaveBitmap != null) {
            if (!mLeaveBitmap.isRecycled()) {
                mLeaveBitmap.recycle();
            }
            mLeaveBitmap = null;
        }
        if (mPkExtraBitmap != null) {
            if (!mPkExtraBitmap.isRecycled()) {
                mPkExtraBitmap.recycle();
            }
            mPkExtraBitmap = null;
        }
        if (mPkBGBitmap != null) {
            if (!mPkBGBitmap.isRecycled()) {
                mPkBGBitmap.recycle();
            }
            mPkBGBitmap = null;
        }
        if (mPkBGBitmapTop != null) {
            if (!mPkBGBitmapTop.isRecycled()) {
                mPkBGBitmapTop.recycle();
            }
            mPkBGBitmapTop = null;
        }
        if (mPkBGBitmapBottom != null) {
            if (!mPkBGBitmapBottom.isRecycled()) {
                mPkBGBitmapBottom.recycle();
            }
            mPkBGBitmapBottom = null;
        }
        if (mAudioBgBM != null) {
            if (!mAudioBgBM.isRecycled()) {
                mAudioBgBM.recycle();
            }
            mAudioBgBM = null;
        }
    }

    /**
     * Detaches the preview; startRTC builds a new GLSurfaceView when mGLView is null.
     */
    private void releasePush() {
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
    }

    private void releaseRoomViews() {
        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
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
        if (serviceredpackFL != null) {
            serviceredpackFL.release();
        }
        if (redpackFL != null) {
            redpackFL.release();
        }
    }

    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    /**
     * Opens the system overlay-permission screen for this package with request code 24; the float
     * window starts only when the permission is already granted.
     */
    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 24);
    }

    /**
     * Restarts the camera preview only while RTC is on, and turns off the repeated last frame that
     * pausePush enabled. The host also resumes audio on both channels.
     */
    private void resumePush() {
        if (mPublisher != null && isRtcOn) {
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
        if (mIsZhuChi) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().resumeAudio();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.resumeAudio();
            }
        }
    }


    /**
     * Called from onSetListener and again from checkPagerInited, so every anonymous listener is
     * replaced with a new one bound to the current views. Each listener turns a UI action into the
     * matching room command on both channels.
     */
    private void setMainViewListener() {
        iv_float.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onDismiss() {
                    // Undoes showTuYaView, which disabled paging and hid the room views while the
                    // drawing surface was shown.
                    super.onDismiss();
                    enablePager(true);
                    showRoomView();
                }

                @Override
                public void onSendGift(final String pfID, String imgUrl, final String showText, int pathGive, int gift1v1Diamon, final ArrayList<ArrayList<Float>> pathList) {
                    super.onSendGift(pfID, imgUrl, showText, pathGive, gift1v1Diamon, pathList);

                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftWithRoad(showText, pathGive, gift1v1Diamon, pfID, imgUrl, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, pathList);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(showText, pathGive, gift1v1Diamon, pfID, imgUrl, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, pathList);
                    }
                }
            });
        }

        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSend(String giftid, String plnum, boolean israndow, String diamond) {
                super.onSend(giftid, plnum, israndow, diamond);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoFa(mRoomNumber, giftid, israndow ? "1" : "0", plnum, diamond);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoFa(mRoomNumber, giftid, israndow ? "1" : "0", plnum, diamond);
                }
            }
        });

        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onTakeRedPack(String id) {
                // The red-pack id is kept in hbUid so onTakeRedPackResult can fill in a missing
                // sid.
                hbUid = id;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, id, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, id, true);
                }
            }
        });

        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onTakeRedPack(String id) {
                hbUid = id;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoQiang(mRoomNumber, id, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoQiang(mRoomNumber, id, true);
                }
            }
        });
        if (pointLL != null) {
            pointLL.setOnClickListener(this);
        }

        iv_oto_beauty.setOnClickListener(this);//一对一美颜

        sendgiftLL.setOnClickListener(this);
        if (iv_mute != null)
            iv_mute.setOnClickListener(this);
        if (iv_self_camera != null)
            iv_self_camera.setOnClickListener(this);
        if (iv_reverse_camera != null)
            iv_reverse_camera.setOnClickListener(this);
        if (smallPreviewRL != null)
            smallPreviewRL.setOnClickListener(this);

        iv_supersale.setOnClickListener(this);
        if (iv_plus != null)
            iv_plus.setOnClickListener(this);
        if (iv_first_charge != null)
            iv_first_charge.setOnClickListener(this);

        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {

            @Override
            public void onRequestGiftPanel() {
                doneTransViewUp();
            }

            @Override
            public void onPlayLuxGift(String svgid) {
                super.onPlayLuxGift(svgid);
                luxGiftView.playGiftByIdFlag(svgid, true);
            }

            @Override
            public void onMoveUp(float viewHeight) {
                transViewUp(viewHeight);
            }

            @Override
            public void onMoveDown(float viewHeight) {
                transViewDown(viewHeight);
            }

            @Override
            public void onMoveRightDone(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewRight(startY, moveY, touchList);
            }


            // Closing a game pushes the gift panel off by its own height, brings back the room
            // views and marks the panels as up.
            @Override
            public void onGameClosed() {
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }

                showRoomView();
                hasTransViewDown = false;
            }

            @Override
            public void onMoveUpDone(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewUp(startY, moveY, touchList);
            }

            @Override
            public void onWebShow() {

            }

            @Override
            public void onWebHide() {

            }

            @Override
            public void onSendGameMsg(String msg) {
                super.onSendGameMsg(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendCustomMsg(msg, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendCustomMsg(msg, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }

            // Opening a game moves the gift panel off, hides the room views and marks the panels
            // as pushed down. The game itself is no longer counted as slid right.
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
            public void onMoveDownDone(float startY, float moveY, ArrayList<Touch> touchList) {
                doneTransViewDown(startY, moveY, touchList);
            }

            @Override
            public void onGameMinimized() {
                showRoomView();
                // Showing the overlay from here still counts as having been pushed down, unlike
                // onGameClosed.
                hasTransViewDown = true;
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {

            @Override
            public void onSendGift(String toId, String toName, String giftId, int count, int attach, String giftName, String giftIcon) {
                super.onSendGift(toId, toName, giftId, count, attach, giftName, giftIcon);
                if (StringUtil.isEmptyOrNull(toId)) {
                    toId = mRoomInfo.userid;
                }
                if (StringUtil.isEmptyOrNull(toName)) {
                    toName = mRoomInfo.nickname;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGiftSimple(giftId, count, attach, toId, toName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGiftSimple(giftId, count, attach, toId, toName, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onSendCustomMsg(String touserid, String touserName, String zdyMsg, int zdyPifu, int zdyFrame, String zdyLine, String zdyId) {
                super.onSendCustomMsg(touserid, touserName, zdyMsg, zdyPifu, zdyFrame, zdyLine, zdyId);

                String useridnew;
                if (StringUtil.isEmptyOrNull(touserid)) {
                    useridnew = mRoomInfo.userid;
                } else {
                    useridnew = touserid;
                }

                String usernamenew;
                if (StringUtil.isEmptyOrNull(touserName)) {
                    usernamenew = mRoomInfo.nickname;
                } else {
                    usernamenew = touserName;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendCustomMsg(zdyMsg, zdyPifu, zdyFrame, useridnew, usernamenew, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendCustomMsg(zdyMsg, zdyPifu, zdyFrame, useridnew, usernamenew, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                }

            }

            @Override
            public void onTuYaGift(Gift giftItem, String useridnew, String usernamenew, ArrayList<GiftReceUser> gift_receUsers) {
                super.onTuYaGift(giftItem, useridnew, usernamenew, gift_receUsers);
                showTuYaView(giftItem, useridnew, usernamenew, gift_receUsers);
            }

            @Override
            public void onFaHongBaoClick() {
                super.onFaHongBaoClick();
                showFaHongBao();
            }
        });
    }

    /**
     * Opens the anchor's profile with a right-to-left slide-in.
     */
    private void showAnchorInfoActivity() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
        overridePendingTransition(R.anim.activity_in_rtl, R.anim.activity_out_stay);
    }

    /**
     * The dialog is built once, and its fee text is refreshed on every show. Confirming compares
     * the balance with flip_fee: a balance of 30 against a fee of 50 opens recharge, while 50 or
     * more starts flipPay.
     */
    private void showCameraTip() {
        if (cameraTip == null) {
            cameraTip = new TwoButtonTipDialog(this);
            cameraTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    if(Integer.valueOf(mUserInfo.balance)<ConfigCache.getCache(getApplication()).flip_fee){
                        showRechargeDialog();
                    }else {
                        flipPay();
                    }
                }
            });
        }
        cameraTip.setTipText(String.format(getString(R.string.activity_fate_txt_7), ConfigCache.getCache(getApplication()).flip_fee));
        cameraTip.setRightText(getString(R.string.activity_fate_txt_8));
        cameraTip.show();
    }

    private void showExTip(){
        if (explainTipDialog == null) {
            explainTipDialog = new ExplainDialog(this);
            explainTipDialog.setListener(new ExplainDialog.ExplainListener() {
                @Override
                public void onClose() {
                    super.onClose();
                }

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    showGameList();
                }
            });
        }
        explainTipDialog.show();
    }
    /**
     * Confirming simply finishes the activity; showRtcOnExitTip is used instead while RTC is on.
     */
    private void showExitTip() {
        if (exitTip == null) {
            exitTip = new TwoButtonTipDialog(this);
            exitTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    FatePullActivity.this.finish();
                }
            });
        }
        exitTip.setTipText(getString(R.string.activity_fate_txt_10));
        exitTip.setRightText(getString(R.string.activity_fate_txt_12));
        exitTip.show();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    /**
     * Records payType for the verification request in onGooglePayResult. Nothing is shown for an
     * empty list or while the dialog is already open. The dialog sits at the bottom at full width,
     * and its button buys sku_id.
     */
    private void showFirstChargeDialog(FirstChargeData dataBean){
        payType = dataBean.payType;
        firstRechargeInfos = dataBean.data;
        if(firstRechargeInfos!=null && firstRechargeInfos.size()>0){
            if(firstChargeDialog != null && firstChargeDialog.isShowing()){
                return;
            }
            firstChargeDialog = new FirstChargeDialog(this, R.style.dialog, firstRechargeInfos, new FirstChargeDialog.FirstChargeDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    googlePay(sku_id);
                    firstChargeDialog.dismiss();
                }
            });
            Window window = firstChargeDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            firstChargeDialog.show();
        }
    }

    /**
     * From API 23 the overlay permission must be granted before the float window service starts;
     * below that it starts directly.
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
     * Skipped when the room is already followed, when the anchor is away, or when the current user
     * matches the anchor by id or nickname. A tip that is shown removes itself after 10 seconds.
     */
    private void showFollowTip() {
        if (mRoomInfo.isFav()) {
            return;
        }
        if (isAnchorLeave) { //主播自己离开了
            return;
        }
        if (mRoomInfo.userid.equals(UserCache.getInstance().userid) || mRoomInfo.nickname.equals(UserCache.getInstance().nickname)) {
            return;
        }
        if (roomFollowTipView == null) {
            roomFollowTipView = new RoomFollowTipView(this);
            roomFollowTipView.setInfo(mRoomInfo);
            parentFL.addView(roomFollowTipView);
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    hideFollowTip();
                }
            }, 1000 * 10L);
            roomFollowTipView.setListener(new RoomFollowTipView.RoomFollowTipListener() {
                @Override
                public void onFollowClick() {
                    super.onFollowClick();
                    focusRoomer(mRoomInfo.userid, mRoomNumber, mRoomInfo.nickname);
                }

                @Override
                public void onCloseClick() {
                    super.onCloseClick();
                    hideFollowTip();
                }
            });
        }
    }


    /**
     * Shows the remaining seconds and starts the ticking countdown. startTimeTask reads freeTime,
     * so it must be set before this call.
     */
    private void showFreeTime(){
        rl_time_tip.setVisibility(View.VISIBLE);
        tv_free_time.setText(freeTime+"");
        startTimeTask();
    }

    /**
     * A full-screen game sets game_url and touch_height and clears the bottom game. Any other game
     * is the reverse, so only one kind is active at a time.
     */
    private void showGameList() {
        if (mGameDialog == null) {
            mGameDialog = new GameChooseDialog(this);
            mGameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {  //判断，全屏游戏还是底部游戏
                    if (gameItem.isFullScreenGame()) {
                        mRoomInfo.game_url = gameItem.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url = "";
                        mRoomInfo.bottom_url_height = gameItem.height;
                        mRoomInfo.touch_height = gameItem.touch_height;
                    } else {
                        mRoomInfo.game_url = "";
                        mRoomInfo.bottom_url = gameItem.getRealGameUrl(mUserInfo.token, mUserInfo.userid, mUserInfo.usernumber, mRoomNumber);
                        mRoomInfo.bottom_url_height = gameItem.height;
                    }
                }
            });
        }
        mGameDialog.setRoomNumber(mRoomNumber);
        mGameDialog.show();
    }

    /**
     * The dialog is built once with its action flags. Every call resets the target user, the
     * target's admin and blacklist state, and the current admin list.
     */
    private void showGuanLiDilaog(String targetuserid, boolean isAdmin, boolean isBack) {
        if (guanLiDialog == null) {
            guanLiDialog = new RoomManageDialog(this, RoomManageDialog.ADMIN | RoomManageDialog.BLACK
                    | RoomManageDialog.KICK | RoomManageDialog.FORBID | RoomManageDialog.ADMIN_LIST | RoomManageDialog.BLACK_LIST);
            guanLiDialog.setListener(new RoomManageDialog.RoomManageListener() {
                @Override
                public void onKickClick(String userid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendKickout(mRoomNumber, userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendKickout(mRoomNumber, userid);
                    }
                }

                @Override
                public void onShutUpClick(String userid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().forbid(mRoomNumber, userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.forbid(mRoomNumber, userid);
                    }
                }

                @Override
                public void onAdminListClick() {
                    super.onAdminListClick();
                    openAdminList();
                }

                @Override
                public void onBlackListClick() {
                    super.onBlackListClick();
                    openBlackList();
                }

                @Override
                public void onBlackClick(String userid) {
                    super.onBlackClick(userid);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendKickback(userid, mRoomNumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendKickback(userid, mRoomNumber);
                    }
                }

                @Override
                public void onAdminClick(String userid, boolean isAdmin) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendSetAdmin(userid, userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendSetAdmin(userid, userid);
                    }
                }
            });
        }
        guanLiDialog.setUserId(targetuserid);
        guanLiDialog.setTargetAdmin(isAdmin);
        guanLiDialog.setTargetBlack(isBack);
        guanLiDialog.setAdminList(mAdminList);
        guanLiDialog.show();
    }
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
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(FatePullActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * Adds the amount received to the user's own balance; a value that fails to parse counts as 0.
     * Balance "120" plus get "30" gives "150", which checkRefreshInfo applies with no recipient.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long got = 0L;
            long balance = 0L;
            // 解析失败时按 0 计算
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {}
            try {
                got = Long.parseLong(info.getGet());
            } catch (Exception e) {}
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + got), null, "", "", "");
        }
    }

    private void showLianMaiApplyConfirm() {
        if (lianMaiApplyConfirmTip == null) {
            lianMaiApplyConfirmTip = new LianMaiApplyConfirmDialog(this);
            lianMaiApplyConfirmTip.setListener(new LianMaiApplyConfirmDialog.LianMaiApplyConfirmListener() {
                @Override
                public void onConfirmClick() {
                    super.onConfirmClick();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendUserLianMaiApply(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendUserLianMaiApply(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }
                }
            });
        }
        lianMaiApplyConfirmTip.show();
    }

    /**
     * Loads only when the bitmap is missing or recycled. The load posts LianMaiExtraBmData, whose
     * handler calls this again; the second call finds the bitmap and stops.
     */
    private void showLianMaiExtraBm() {
        if (mCloseBitmap == null || mCloseBitmap.isRecycled()) {
            loadLianMaiExtraBitmap();
        }
    }

    private void showMarryExtraBm() {
        if (mMarryBitmap == null || mMarryBitmap.isRecycled()) {
            loadMarryExtraBitmap();
        }
    }

    /**
     * For the host, a marry round means joining RTC on the room number's channel. changeRTC leaves
     * an existing session on that same channel alone.
     */
    private void showMarryLoveView() {
        showMarryExtraBm();
        notifyAudioRoomBg(false);
        if (mIsZhuChi) {
            changeRTC(mRoomNumber);
        }
    }

    /**
     * Applying sends the request on both channels and marks the dialog as applied.
     */
    private void showLianMaiStatus() {
        if (lianMaiUserStatusDialog == null) {
            lianMaiUserStatusDialog = new LianMaiUserStatusDialog(this);
            lianMaiUserStatusDialog.setListener(new LianMaiUserStatusDialog.LianMaiUserStatusListener() {
                @Override
                public void onApplyClick() {
                    super.onApplyClick();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendUserLianMaiApply(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendUserLianMaiApply(mRoomInfo.userid, mUserInfo.usernumber, mUserInfo.userid, mUserInfo.update_avatar_time, mUserInfo.nickname);
                    }
                    lianMaiUserStatusDialog.setApplied(true);
                }
            });
        }
        lianMaiUserStatusDialog.show();
    }

    private void showLianMaiView() {
        mesureHalfVideoPosition();
        mesurePkViewPosition();
        changeVideoSize();
    }

    /**
     * Only admins and the anchor may manage seats, and the host's seat index is never managed
     * here.
     */
    private void showMaiWeiManage(String userId) {
        if (isAdmin(mUserInfo.userid) || isAnchor(mUserInfo.userid)) {

            if (AudioAUserView.zhuChiIndex.equals(userId)) {
                return;
            }

            if (maiWeiManageDialog == null) {
                maiWeiManageDialog = new MaiWeiManageDialog(this);
                maiWeiManageDialog.setListener(new MaiWeiManageDialog.MaiWeiManageListener() {
                    @Override
                    public void onLockClick(String userid, boolean lock) {
                        super.onLockClick(userid, lock);
                        if (lock) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicLock(userid);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicLock(userid);
                            }
                        } else {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicUnlock(userid);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicUnlock(userid);
                            }
                        }
                    }

                    @Override
                    public void onShangMaiApplyClick() {
                        super.onShangMaiApplyClick();
                        showShangMaiApplyTip();
                    }
                });
            }
            maiWeiManageDialog.setUserId(userId);
            maiWeiManageDialog.show();
        }
    }

    private void showMessageActivity() {
        PageRegistry.getActivity("ROOMPRIVATEACTIVITY").start(this, null);
    }

    /**
     * The dialog and its listener are built once. Before each show its switches are refreshed from
     * the current state. The PK, random PK and lianmai actions are ignored while any RTC phase is
     * running.
     */
    private void showMoreFunction() {
        if (mRoomFunctionDialog == null) {
            mRoomFunctionDialog = new MoreFunctionDialog(this);
            mRoomFunctionDialog.setIsAnchor(false);
            mRoomFunctionDialog.setRoomType(0);
            mRoomFunctionDialog.setListener(new MoreFunctionDialog.MoreFunctionListener() {
                @Override
                public void onGameClick(GameItem item) {
                    super.onGameClick(item);
                    openUrlGame(item.http_address, item.getGameHW());
                }

                @Override
                public void onAdminClick() {
                    super.onAdminClick();
                    openAdminList();
                }

                @Override
                public void onGiftEffectClick() {
                    super.onGiftEffectClick();
                    luxGiftView.setGiftEnabled(!luxGiftView.getGiftEnabled());
                    if (luxGiftView.getGiftEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_14));
                    }
                    mRoomFunctionDialog.setGiftOn(luxGiftView.getGiftEnabled());
                }

                @Override
                public void onGuiZhuClick() {
                    super.onGuiZhuClick();
                    roomHelper.requestGuizhuRecommend(FatePullActivity.this, mRoomNumber);
                }

                @Override
                public void onShareClick() {
                    super.onShareClick();

                }

                @Override
                public void onGiftSoundClick() {
                    super.onGiftSoundClick();
                    luxGiftView.setMp3Enabled(!luxGiftView.getMp3Enabled());
                    if (luxGiftView.getMp3Enabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_11));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_12));
                    }
                    mRoomFunctionDialog.setSoundOn(luxGiftView.getMp3Enabled());
                }

                @Override
                public void onPkClick() {
                    super.onPkClick();

                    if (isInRTCTime()) {
                        return;
                    }

                    showPkEdit();
                }

                @Override
                public void onBeautyClick() {
                    super.onBeautyClick();
                }

                @Override
                public void onRandomPkClick() {
                    super.onRandomPkClick();

                    if (isInRTCTime()) {
                        return;
                    }
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().requestRandomPk();
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.requestRandomPk();
                    }
                }

                @Override
                public void onLianMaiClick() {
                    super.onLianMaiClick();

                    if (isInRTCTime()) {
                        return;
                    }
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendLianMaiApply(mRoomNumber, mUserInfo.usernumber, mUserInfo.userid);
                    }

                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendLianMaiApply(mRoomNumber, mUserInfo.usernumber, mUserInfo.userid);
                    }
                }

                @Override
                public void onVideoClick() {
                    super.onVideoClick();
                    // The flag is flipped before toggleVideo, which reads it to choose between
                    // starting and stopping.
                    isVideoOn = !isVideoOn;
                    toggleVideo();
                    mRoomFunctionDialog.setVideoOn(isVideoOn);
                }

                @Override
                public void onJustAudioChange(boolean justAudio) {
                    super.onJustAudioChange(justAudio);

                }
            });
        }
        mRoomFunctionDialog.setVideoOn(isVideoOn);
        mRoomFunctionDialog.setSoundOn(luxGiftView.getMp3Enabled());
        mRoomFunctionDialog.setGiftOn(luxGiftView.getGiftEnabled());
        mRoomFunctionDialog.setZhuChiRole(mIsZhuChi ? 1 : 0);
        mRoomFunctionDialog.show();
    }

    /**
     * Each tick adds stepTime (250 ms) and posts progressData so the UI update happens on the main
     * thread.
     */
    private class ProgressTickTask implements Runnable {

        @Override
        public void run() {
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    private void showPkEdit() {
        showPkEdit(null, null);
    }


    private void showPkExtraBm() {
        if (mPkBGBitmap == null || mPkBGBitmap.isRecycled()) {
            loadPkExtraBitmap();
        }
    }

    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("HIDETOTALRANK", mRoomInfo.isHideTotalRank());
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(this, intent);
    }

    /**
     * A new dialog is built on every call. Cancel closes it, and OK opens the balance page.
     */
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


    /**
     * Shows the user's own avatar in the small box and marks the camera button selected. If the
     * remote feed is hidden as well, the large background shows the remote avatar in
     * voice-less-video rooms.
     */
    private void showSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(true);
        }


        if (iv_small_cover != null) {
            ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            iv_small_cover.setVisibility(View.VISIBLE);
        }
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

    /**
     * With the user's own camera hidden, the small box shows the user's avatar and the background
     * shows the remote avatar. Otherwise the remote avatar goes into the small box.
     */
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

    /**
     * Restores the remote feed to full screen. The user's own feed returns to the small box unless
     * it is hidden, in which case it stays parked. The cover update runs after the layout change.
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


    /**
     * While RTC is on, leaving ends lianmai on both channels (when it is active) before finishing.
     */
    private void showRtcOnExitTip() {
        if (rtcOnExitTip == null) {
            rtcOnExitTip = new TwoButtonTipDialog(this);
            rtcOnExitTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    if (isLianMaiTime) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendLianMaiEnd();
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendLianMaiEnd();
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

    /**
     * Loads only once; the ScreenBgBitmapData handler shows the PK view when a PK phase is
     * running.
     */
    private void showScreenBg() {
        if (mCloseBitmap == null) {
            loadScreenBgBitmap();
        }

    }

    /**
     * If the remote feed is hidden, the user's own feed takes the full rectangle through the
     * sub-screen and the main one is parked. Otherwise it returns to the small box. The room is
     * told that this user's video is on.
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
     * Confirming sends a mic-apply request with the user's number and nickname on both channels.
     */
    private void showShangMaiApplyTip() {
        if (shangMaiConfirmTip == null) {
            shangMaiConfirmTip = new OnMicApplyDialog(this);
            shangMaiConfirmTip.setListener(new OnMicApplyDialog.OnMicApplyDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicApplySimple(mUserInfo.usernumber, mUserInfo.nickname);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicApplySimple(mUserInfo.usernumber, mUserInfo.nickname);
                    }
                }
            });
        }
        shangMaiConfirmTip.show();
    }

    /**
     * Confirming jumps to the other anchor's room, tagged with the PK viewer source.
     */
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

    /**
     * Disables paging, pushes the panels down and hides the room views before showing the drawing
     * surface. The surface's onDismiss reverses these steps.
     */
    private void showTuYaView(Gift gift, String gid, String uid, ArrayList<GiftReceUser> list) {
        if (pathImageTouchView == null) {
            return;
        }
        enablePager(false);
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.show(gift, gid, uid, list);
    }

    private void showUserInfo(String toUserid, String toUserName) {
        showUserInfo(toUserid, toUserName, false);
    }

    /**
     * Marks that the user chose to leave. The host cancels hosting; anyone else cancels their own
     * seat.
     */
    private void showXiaMaiApplyTip() {
        if (xiaMaiConfirmTip == null) {
            xiaMaiConfirmTip = new XiaMaiConfirmTip(this);
            xiaMaiConfirmTip.setListener(new XiaMaiConfirmTip.OffMicConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    isSelfXiaMai = true;
                    if (mIsZhuChi) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendEmceeCancel();
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendEmceeCancel();
                        }
                    } else {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicCancel(mUserInfo.usernumber);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicCancel(mUserInfo.usernumber);
                        }
                    }
                }
            });

        }
        xiaMaiConfirmTip.show();
    }

    /**
     * Jumps to another room. The viewer source defaults to the fly-message source when none is
     * given. ROOMQUICKSKIP marks the new room as opened by a jump.
     */
    private void skipToRoom(String roomNumber, String viewerSource) {
        quickSkipPre();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("ROOMQUICKSKIP", true);
        if (StringUtil.isEmptyOrNull(viewerSource)) {
            intent.putExtra("VIEWERSOURCE", getResources().getString(R.string.viewer_source_flymsg));
        } else {
            intent.putExtra("VIEWERSOURCE", viewerSource);
        }

        WatchLiveActivity.startFrom(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * Works with or without a caller intent; the target class is always forced to this activity so
     * extras can be passed in.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FatePullActivity.class);
        } else {
            intent.setClass(context, FatePullActivity.class);
        }

        context.startActivity(intent);
    }

    /**
     * Sets isStartPush and starts streaming to the given address; it does nothing before initPush
     * creates mPublisher.
     */
    private void startPush(String pushUrl) {
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().setUrl(pushUrl);
            mPublisher.getStreamer().startStream();
        }
    }

    /**
     * Ignored while RTC is already on. A GL view removed by stopRTC is rebuilt and measured. The
     * default screen layout is applied only if no show or hide call has laid out the screens yet.
     * The speaker volume starts at the music stream's level, and the settings observer keeps it in
     * sync from then on.
     */
    private void startRTC(String channelName) {
        if (isRtcOn) {
            return;
        }
        lastRTCChannel = channelName;
        glViewFL.setVisibility(View.VISIBLE);
        if (mGLView == null) {
            mGLView = new GLSurfaceView(this);
            mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            glViewFL.addView(mGLView);
            mesurePushViewSize();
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

        if (!changedRTCScreen) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);
            mPublisher.setRtcMainScreen(2);
        }

        mPublisher.setRtcVideoEnabled(true);
        mPublisher.setLocalVideoEnabled(true);
        mPublisher.joinRtcDefault(channelName, mUserInfo.getAgoraUid());
        AudioManager audioMananger = (AudioManager) getSystemService(AUDIO_SERVICE);
        float streamVolumeMax = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeNow = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPublisher.setSpeakerphoneVolume(streamVolumeNow / streamVolumeMax);
        isRtcOn = true;
        registSettingChangeObserver();
    }


    /**
     * freeTime is in seconds, so 60 becomes 60000 ms, or 240 ticks of 250 ms. The progress bar's
     * maximum is set to the same millisecond value.
     */
    private void startTimeTask() {
        maxTime = freeTime * 1000;
        stopTimeTask();
        if (mExecutorServicez == null) {
            mExecutorServicez = Executors.newSingleThreadScheduledExecutor();
        }
        // Any earlier tick is cancelled above, so only one repeating tick runs at a time.
        // The first tick runs with no delay.
        mExecutorServicez.scheduleAtFixedRate(new ProgressTickTask(), 0, stepTime, TimeUnit.MILLISECONDS);
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
        cpb_progress.setMax(maxTime);
    }

    /**
     * The host never plays the pulled video, and a room with no download address plays nothing. A
     * second start stops the first play before setting playcount to 1.
     */
    private void startVideo() {
        if (mIsZhuChi) {
            return;
        }
        if (StringUtil.isEmptyOrNull(mRoomInfo.download_video_add)) {
            return;
        }
        if (playcount > 0) {
            stopVideo();
        }
        playcount = 1;
    }

    /**
     * Marks the float window as active, sends this task to the back, binds the float service and
     * opens the main page.
     */
    private void startVideoService() {
        PrefUtil.put("isfloat", true);

        this.moveTaskToBack(true);
        Intent serviceIntent = new Intent(this, FloatPullWindowService.class);
        mServiceBound = bindService(serviceIntent, mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
        PageRegistry.getActivity("MAINAACTIVITY").start(this, null);
    }

    private void stopPush() {
        if (mPublisher != null) {
            isStopPush = true;
            mPublisher.getStreamer().stopStream();
        }
    }

    /**
     * Clears the free-time tip. If RTC is running it leaves the channel and removes the preview
     * and the remote surfaces, and mGLView is cleared so startRTC recreates it. Every call ends by
     * finishing the activity.
     */
    private void stopRTC() {
        hideFreeTimeTip();
        if (isRtcOn && mPublisher.isRunning()) {
            mPublisher.stopRtc();
            mPublisher.getStreamer().stopCameraPreview();
            mPublisher.getStreamer().onPause();
            mGLView.onPause();
            mGLView.setVisibility(View.INVISIBLE);
            glViewFL.setVisibility(View.INVISIBLE);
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

    /**
     * shutdownNow cancels the repeating tick. The field is cleared because a shut-down executor
     * accepts no new tasks, so startTimeTask must build a new one.
     */
    private void stopTimeTask() {
        if (mExecutorServicez != null) {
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
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * The same NotifyUserData object is reused for every post, and its userCache is refreshed on
     * each call so subscribers see the current user.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }


    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }

    /**
     * The user cache must be loaded before oncreate, because realAfterOnCreate reads it. The
     * remote profile request runs in parallel and finishes in onRemoteUserResult.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        oncreate();

        queryRemoteUser();
    }

    /**
     * Copies price and mode into the shared tip data and posts it; onShowPayModeTipBegin builds
     * the dialog on the main thread.
     */
    @Override
    public void onBeginPayMode(BeginPayInfo beginPayInfo) {
        super.onBeginPayMode(beginPayInfo);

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

            // Leaving during RTC uses the tip that also ends lianmai.
            case R.id.iv_close:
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
            // The camera button hides or shows the user's own feed according to isSelfCameraOn.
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
            case R.id.iv_float:
                showFloatView();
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



    /**
     * The anchor's return is posted after 2000 ms, while a departure in onAnchorLeave is posted at
     * once.
     */
    @Override
    protected void onAnchorEnter() {
        super.onAnchorEnter();
        thisAnchorLeaveData().isLeave = false;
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

    /**
     * Anchor leave or return stops or restarts the video through toggleAnchorLeave, which first
     * loads its bitmap if needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLeaveStatus(AnchorLeaveData data) {
        isAnchorLeave = data.isLeave;
        toggleAnchorLeave();
    }

    /**
     * isOn false means the anchor paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPauseStatus(VideoPauseData data) {
        isAnchorPause = !data.isOn;
        toggleAnchorPause();
    }


    /**
     * The audio-room background is shown only outside RTC phases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioBitmapData(AudioBgBitmapData data) {
        notifyAudioRoomBg(isInRTCTime() ? false : true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(LianMaiExtraBmData data) {
        showLianMaiExtraBm();
    }


    /**
     * Back is taken over in two cases. The red-pack sender may refuse to go back. If the bottom
     * panels are up, the first back press pushes them down instead of leaving.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * The application is marked ready before super.onCreate; onDestroy clears the mark as the last
     * thing before super.onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        App.getInstance().setReady(true);
        super.onCreate(savedInstanceState);
    }


    /**
     * The order matters. Lianmai is ended while isRtcOn is still true, because stopRTC clears it.
     * The executors are shut down before the views and bitmaps they post to are released. The
     * float service is unbound only if it is bound.
     */
    @Override
    protected void onDestroy() {
        PrefUtil.put("isFromUser", Boolean.FALSE);

        releaseSettingChangeObserver();

        if (isRtcOn) {
            if (isLianMaiTime) {

                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendLianMaiEnd();
                }

                if (roomConnectHelper != null) {
                    roomConnectHelper.sendLianMaiEnd();
                }
            }
        }
        stopRTC();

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

        if (mServiceBound) {//浮层服务是否被绑定
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.put("isfloat", Boolean.FALSE);
        }
        App.getInstance().setReady(false);
        super.onDestroy();
    }

    /**
     * Stops RoomService on every exit except a room jump, where quickSkipPre has cleared
     * stopRoomService.
     */
    @Override
    public void finish() {
        if (RoomService.isServiceRunning() && stopRoomService) {
            Intent stopservice = new Intent(FatePullActivity.this, RoomService.class);
            stopService(stopservice);
        }
        super.finish();
    }



    /**
     * The end-of-pay tip data carries no fields; posting it shows the same dialog each time.
     */
    @Override
    public void onEndPayMode() {
        super.onEndPayMode();
        if (payEndTipShowData == null) {
            payEndTipShowData = new PayEndTipShowData();
        }
        EventBus.getDefault().post(payEndTipShowData);
    }



    // Device failures and connection failures of the streamer are handled separately.
    @Override
    public void onError(int what, int msg1, int msg2) {

        // Each case logs the name it is given. The camera, encoder and recorder codes call
        // onDeviceError. The publish, DNS, connect, break and AV-async codes, and any unlisted
        // code, call onPushDisConnected.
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
     * Once lianmai is agreed, the room is notified on both channels.
     */
    @Override
    public void onAgreeLianMaiSuccess() {
        super.onAgreeLianMaiSuccess();
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendLianMaiAnn(mRoomNumber);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendLianMaiAnn(mRoomNumber);
        }
    }


    /**
     * While hidden to the right, the views follow the finger from their parked position: with
     * touchView 1080 px wide and touchx -200, they sit at 880. In full-screen game mode the room
     * views move if they are hidden; otherwise the game moves if it is.
     */
    private void transViewLeft(float touchx) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {//在右侧隐藏
                transRoomViewX(touchx + touchView.getWidth());
                roomWebRL.translateX(touchx + touchView.getWidth());
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransViewRight) {//未在右侧隐藏
                if (hasTransGameRight) {//Game在右侧隐藏
                    roomWebRL.translateX(touchx + touchView.getWidth());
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
     * touchx is positive here, and only the layer not yet hidden follows the finger. In
     * full-screen game mode the game moves first, then the room views.
     */
    private void transViewRight(float touchx) {

        if (roomWebRL.isGameMode()) {
            if (!hasTransViewRight) {//未在右侧隐藏
                transRoomViewX(touchx);
                roomWebRL.translateX(touchx);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransGameRight) {//Game未在右侧隐藏
                roomWebRL.translateX(touchx);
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
     * Tracks the finger downward only while the panels are still up. Game mode moves the game
     * view; otherwise the gift panel moves.
     */
    private void transViewDown(float touchy) {

        if (roomWebRL.isGameMode()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomWebRL.translateY(touchy);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomgiftRL.translateY(touchy);
            }
        } else if (roomWebRL.isNoGame()) {
            if (!hasTransViewDown) {//未在下侧隐藏
                roomgiftRL.translateY(touchy);
            }
        }

    }

    /**
     * Starts from the panel's hidden offset, so an upward touchy of -300 on an 800 px panel puts
     * it at 500.
     */
    private void transViewUp(float touchy) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomWebRL.translateY(touchy + roomWebRL.getGameHeight());
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomgiftRL.translateY(touchy + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {//在下侧隐藏
                roomgiftRL.translateY(touchy + roomgiftRL.getViewHeight());
            }
        }
    }


    /**
     * Sets the translation directly with no animation, for use while the finger moves;
     * animateRoomViewX is used when the gesture ends.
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
     * A paid flip saves the current time, and for the rest of that calendar day the camera
     * switches without asking. On any other day the paid tip is shown.
     */
    public void clickCameraReverse() {
        if (DateUtil.isSameDay(System.currentTimeMillis(), SaveTipCache.getShowCameraReverseTipTime(getApplication()))) {
            toggleCamera();
        } else {
            showCameraTip();
        }
    }




    /**
     * If the leave bitmap is not loaded yet, it loads first, and AnchorLeaveBitmapData calls this
     * again. Once loaded, an absent anchor stops the video and a returning one restarts it, unless
     * the viewer has turned video off.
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
     * Uses the same load-then-retry path through AnchorPauseBitmapData. Resuming still depends on
     * isVideoOn.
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
     * The viewer's video switch. Turning it on does not start playback while the anchor is paused.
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
        mRoomInfo.isfav = "0";
        changeAnchorFollowStatus();
    }

    private VideoPauseData thisVideoPauseData() {
        if (videoPauseData == null) {
            videoPauseData = new VideoPauseData();
        }
        return videoPauseData;
    }


    private void unMuteSelf() {
        if (mPublisher != null) {
            mPublisher.muteLocalAudio(false);
            mPublisher.setVolumeCallbackEnabled(true);
        }
    }

    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
    }

    /**
     * Replies tagged for another activity are ignored. Success saves today's time for
     * clickCameraReverse and switches the camera; failure shows the server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFateFlipPayEvent(FateFlipPayEvent event) {
        if (event.hashCode != hashCode()) {
            return;
        }

        ResponseResult responseResult = event.result;
        if (responseResult == null) {
            showToastShort(getString(R.string.no_result));
            return;
        }

        if (responseResult.getApi_code().equals("200")) {

            int balance = Integer.valueOf(mUserInfo.balance);
            int flip_fee = ConfigCache.getCache(getApplication()).flip_fee;

            SaveTipCache.saveCameraReverseTipTime(getApplication(), System.currentTimeMillis());
            toggleCamera();

        } else {

            showToastShort(event.result.getApi_msg());
        }

    }

    /**
     * parentFL is found before the pager views, because mainPagerFindView looks most of them up
     * under it.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentFL = findViewById(R.id.parentFL);
        mainPagerFindView(parentFL);
    }

    /**
     * The win is passed to the main thread as DaShangData, and onNeedDaShang offers the reward
     * gift there.
     */
    @Override
    public void onGameWin(GameWinInfo gameWinInfo) {
        super.onGameWin(gameWinInfo);
        if (daShangData == null) {
            daShangData = new DaShangData();
        }
        daShangData.info = gameWinInfo;
        EventBus.getDefault().post(daShangData);
    }

    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
    }

    /**
     * The anchor counts as the recipient only when the message belongs to this room. For other
     * rooms "" is passed, so only the sender's balance can change.
     */
    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String anchorUserid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anchorUserid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anchorUserid, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    /**
     * Balances update for every gift. Only valid gifts are shown, and luxury ones also play their
     * animation.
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
     * Reads the launch extras. matchMan 1 later sets the isFromUser preference in
     * realAfterOnCreate.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        filter = intent.getStringExtra("fate_filter");
        matchMan = intent.getIntExtra("matchMan", 0);
        isFromhome = intent.getBooleanExtra("isFromhome", false);
    }

    @Override
    public void onGetPublicMessage(PublicMsg info) {
        super.onGetPublicMessage(info);
        info.isadmin = isAdmin(info.getFromid());
    }

    /**
     * Only the sender's balance is refreshed before the red pack is added to the in-room layout.
     */
    @Override
    public void onGetRedPack(HBFInfo info) {
        super.onGetRedPack(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, "", "", "");
        redpackFL.addRedPack(info);
    }

    @Override
    public void onGetRichMessage(RichTxtInfo info) {
        super.onGetRichMessage(info);
    }

    /**
     * The push address may arrive off the main thread, so it is stored and a marker is posted.
     * onGetRoomPushAdded then acts on it.
     */
    @Override
    public void onGetRoomPushAdd(String info) {
        super.onGetRoomPushAdd(info);
        roomPushAdd = info;
        if (zhuChiPushData == null) {
            zhuChiPushData = new ZhuChiPushData();
        }
        EventBus.getDefault().post(zhuChiPushData);
    }

    /**
     * Only the host switches from pulling the video to pushing to the new address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomPushAdded(ZhuChiPushData event) {
        if (mIsZhuChi) {
            //更改主播的直播推流地址
            stopVideo();//关闭原有的直播
            hideCover();
            startPush(roomPushAdd);
        }
    }


    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String anchorUserid = "";
        if (mRoomNumber.equals(info.getRoomnumber())) {
            anchorUserid = mRoomInfo.userid;
        }
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, anchorUserid, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

    /**
     * Service red packets from other rooms still show as fly messages. Only this room's packets
     * are added to the layout, positioned relative to the close button.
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
     * Only messages that ask for a tip reach the dialog, through the shared SysInfoData on the
     * main thread.
     */
    @Override
    public void onGetSysMsg(SYSInfo info) {
        super.onGetSysMsg(info);
        if (info.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = info.getMsg();
            EventBus.getDefault().post(sysInfoData);
        }
    }

    @Override
    public void onGetVerboseMsg(VerboseInfo info) {
        super.onGetVerboseMsg(info);
    }

    @Override
    public void onGetWanRefuse(WanRefuseInfo info) {
        super.onGetWanRefuse(info);
        if (wanRefuseStatus == null) {
            wanRefuseStatus = new WanRefuseStatus();
        }
        wanRefuseStatus.info = info;
        EventBus.getDefault().post(wanRefuseStatus);
    }

    /**
     * Runs on a background thread. The parameters are built first, but only purchases with type 2
     * (those started through googlePay here) are sent for verification. On api_code "200" the
     * purchase is consumed, a Branch purchase event is logged, and FirstChargeEvent hides the
     * first-charge button and refreshes the user.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData data) {
        RequestParam param = new HttpHelper.CommonParam();
        param.add("skuId", data.skuId);
        param.add("packageName", data.packageName);
        param.add("purchaseToken", data.purchaseToken);
        param.add("paytype", "" + payType);
        param.add("time_android", String.valueOf(DateUtil.getCurrentMS()));
        if (data.type != 2) {
            return;
        }
        // The server verifies the purchase before it is consumed and reported
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "apis/googlepay/index.php?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                FatePullActivity.this.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200") && googlePayHelper != null) {
                        googlePayHelper.consumePurchase();
                        new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                                .setCurrency(CurrencyType.HKD)
                                .setTransactionID(data.orderId)
                                .setRevenue(46.5)
                                .logEvent(getApplication());
                        showToastShort(getResources().getString(R.string.google_pay_success));
                        EventBus.getDefault().post(new FirstChargeEvent());
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                }
            }
        });
    }

    @Override
    public void onGuiBinCountChanged(String guizunum) {
        super.onGuiBinCountChanged(guizunum);
        thisRoomUIData().guizunum = guizunum;
        thisRoomUIData().post();
    }

    /**
     * Log only. Bandwidth messages give msg1 in bits per second, so 800000 logs as 800.
     */
    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {
            case 0:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 1:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            case 1000:
                Log.d("RTMP_TAG", "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 3001:
                Log.d("RTMP_TAG", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 3002:
                Log.d("RTMP_TAG", "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d("RTMP_TAG", "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            default:
                Log.d("RTMP_TAG", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }


    /**
     * Completing the first charge removes its button and reloads the user so the balance is
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFristChargeResult(FirstChargeEvent event) {
        iv_first_charge.setVisibility(View.GONE);
        queryUserInfo();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initMainView();
    }

    /**
     * During RTC, the volume keys change the music stream with the system volume panel and consume
     * the key; the settings observer passes the change to RTC. Outside RTC, the keys fall through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            {
                if (mPublisher != null && isRtcOn) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }

            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            {
                if (mPublisher != null && isRtcOn) {

                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
    }

    /**
     * Accepting a request announces the requesting user's number and records the current user's id
     * as the lianmai user on both channels.
     */
    @Override
    public void onLianMaiRequest(LianMaiRequestInfo info) {
        super.onLianMaiRequest(info);
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendLianMaiAnnWithUser(mRoomNumber, info.getUsernumber());
            RoomService.getInstance().setLianMaiUser(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendLianMaiAnnWithUser(mRoomNumber, info.getUsernumber());
            roomConnectHelper.setLianMaiUser(mUserInfo.userid);
        }

    }

    /**
     * Stores the statuses and posts the shared data object for subscribers on the main thread.
     */
    @Override
    public void onMarryLoversStatus(ArrayList<Boolean> marryChooserStatuses) {
        super.onMarryLoversStatus(marryChooserStatuses);
        this.marryChooserStatuses = marryChooserStatuses;
        if (MarryChooserStatusData == null) {
            MarryChooserStatusData = new MarryChooserStatusData();
        }
        EventBus.getDefault().post(MarryChooserStatusData);
    }

    /**
     * The marry phases move ready → start → pub (when the result arrives) → end. Each callback
     * clears the previous flag, sets its own, and then changeMarryLoveStatus runs on the main
     * thread.
     */
    @Override
    public void onMarryLoverResult(MarryLoveResultInfo marryLoveResultInfo) {
        super.onMarryLoverResult(marryLoveResultInfo);
        isMarryStartTime = false;
        isMarryPubTime = true;
        this.marryLoveResultInfo = marryLoveResultInfo;
        if (marryLoverResultData == null) {
            marryLoverResultData = new MarryLoverResultData();
        }
        EventBus.getDefault().post(marryLoverResultData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverResulted(MarryLoverResultData event) {
        changeMarryLoveStatus();
    }

    @Override
    public void onMarryStart() {
        super.onMarryStart();
        isMarryReadyTime = false;
        isMarryStartTime = true;
        if (marryStartData == null) {
            marryStartData = new MarryStartData();
        }
        EventBus.getDefault().post(marryStartData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryStarted(MarryStartData event) {
        changeMarryLoveStatus();
    }

    @Override
    public void onMarryReady() {
        super.onMarryReady();
        isMarryEndTime = false;
        isMarryReadyTime = true;
        if (marryReadyData == null) {
            marryReadyData = new MarryReadyData();
        }
        EventBus.getDefault().post(marryReadyData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryReadyed(MarryReadyData event) {
        changeMarryLoveStatus();
    }

    @Override
    public void onMarryEnd(MarryEndInfo marryEndInfo) {
        super.onMarryEnd(marryEndInfo);
        isMarryPubTime = false;
        isMarryEndTime = true;
        this.marryEndInfo = marryEndInfo;
        if (marryEndData == null) {
            marryEndData = new MarryEndData();
        }
        EventBus.getDefault().post(marryEndData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryEnded(MarryEndData event) {
        changeMarryLoveStatus();
    }

    /**
     * Ending a round hides the marry view on the main thread, which also clears all four phase
     * flags.
     */
    @Override
    public void onMarryOver() {
        super.onMarryOver();
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData event) {
        hideMarryLoveView();
    }

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        super.onMarryLoverValue(loverValueInfo);
        this.marryLoverValueInfo = loverValueInfo;
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    @Override
    public void onMarryMvpInfo(MarryMvpInfo marryMvpInfo) {
        super.onMarryMvpInfo(marryMvpInfo);
        this.marryMvpInfo = marryMvpInfo;
        if (marryMvpData == null) {
            marryMvpData = new MarryMvpData();
        }
        EventBus.getDefault().post(marryMvpData);
    }

    /**
     * The seat number is parsed from id only when no team PK or marry view is active and the
     * normal audio view is valid. Otherwise the status is written under key 0.
     */
    @Override
    public void onMicLock(String id) {
        super.onMicLock(id);

        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        int num = 0;
        if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
            num = 0;
        } else {
            num = Integer.valueOf(id);
        }
        mMicStatus.put(num, "1");

    }

    /**
     * Muting writes "4" and unmuting "-4", using the same seat rule as onMicLock.
     */
    @Override
    public void onMicMute(String id, boolean isMute) {
        super.onMicMute(id, isMute);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        int num = 0;
        if (isMute) {
            if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
                num = 0;
            } else {
                num = Integer.valueOf(id);
            }
            mMicStatus.put(num, "4");
        } else {
            if (checkTeamPkValid() || checkMarryViewValid() || !checkNormalAudioValid()) {
                num = 0;
            } else {
                num = Integer.valueOf(id);
            }
            mMicStatus.put(num, "-4");
        }
    }

    /**
     * Keeps the raw on-seat and waiting lists. The index-keyed maps are filled only when the
     * normal audio view applies, and then the main thread is notified either way.
     */
    @Override
    public void onMicStatusChange(MicStatusInfo mMicStatusInfo) {
        super.onMicStatusChange(mMicStatusInfo);
        this.mOnMicUsersz = mMicStatusInfo.users;
        this.mWaitMicUsers = mMicStatusInfo.waitusers;
        if (notifyMicUserData == null) {
            notifyMicUserData = new NotifyMicUserData();
        }
        if (mOnMicUsers == null) {
            mOnMicUsers = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(mMicStatusInfo.users)) {
            int size = mMicStatusInfo.users.size();
            for (int i = 0; i < size; i++) {
                if (!(checkTeamPkValid() || checkMarryViewValid()) && checkNormalAudioValid()) {
                    mOnMicUsers.put(i, mMicStatusInfo.users.get(i));
                }
            }
        }

        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(mMicStatusInfo.status)) {
            int size = mMicStatusInfo.status.size();
            for (int i = 0; i < size; i++) {
                if (!(checkTeamPkValid() || checkMarryViewValid()) && checkNormalAudioValid()) {
                    mMicStatus.put(i, mMicStatusInfo.status.get(i));
                }
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicUnLock(String number) {
        super.onMicUnLock(number);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        int i = 0;
        if (!(checkTeamPkValid() || checkMarryViewValid()) && checkNormalAudioValid()) {
            i = Integer.valueOf(number);
        }
        mMicStatus.put(i, "-1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicUsersChange(NotifyMicUserData micUserData) {
        checkNormalAudioValid();
    }

    /**
     * Speaking state uses the same seat rule: "2" while speaking and "-2" when silent.
     */
    @Override
    public void onMicVoice(String number, String userid, boolean isSpeaking) {
        super.onMicVoice(number, userid, isSpeaking);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        if (isSpeaking) {
            int i = 0;
            if (!(checkTeamPkValid() || checkMarryViewValid()) && checkNormalAudioValid()) {
                i = Integer.valueOf(number);
            }
            mMicStatus.put(i, "2");

        } else {
            int i = 0;
            if (!(checkTeamPkValid() || checkMarryViewValid()) && checkNormalAudioValid()) {
                i = Integer.valueOf(number);
            }
            mMicStatus.put(i, "-2");
        }
    }

    /**
     * The dialog is built once. Each win sets its gift, and sending goes to the anchor as a single
     * gift on both channels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedDaShang(DaShangData data) {
        if (mDaShangTip == null) {
            mDaShangTip = new DaShangTipDialog(this);
            mDaShangTip.setListener(new DaShangTipDialog.OnDaShangListener() {
                @Override
                public void onSend(String giftid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftWithRoad(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, null);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, null);
                    }
                }
            });
        }
        GameWinInfo info = data.info;
        mDaShangTip.setGiftInfo(info.getGiftid(), info.getGiftimg(), info.getGiftprice());
        mDaShangTip.show();
    }

    /**
     * Only flavors with flav_oto_anchor_off_video react, and the user's own status is ignored. The
     * remote feed is shown or parked according to videoOn.
     */
    @Override
    public void onOTOUserVideoStatus(OTOVideoStatusInfo videoStatusInfo) {
        super.onOTOUserVideoStatus(videoStatusInfo);
        if (!getResources().getBoolean(R.bool.flav_oto_anchor_off_video)) {//表示不需要处理
            return;
        }

        if (mUserInfo.userid.equals(videoStatusInfo.userid)) {//表示为自己，自己不需要处理
            return;
        }

        if (videoStatusInfo.videoOn) {//主播开启视频
            showRemoteVideo();
        } else {//主播关闭视频
            hideRemoteVideo();
        }
    }

    /**
     * Leaving the screen turns the user's own camera back on, which also tells the room the video
     * is on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isSelfCameraOn) {
            showSelfVideo();
        }

    }

    /**
     * Stops once currentTime passes maxTime, so a 60000 ms limit ends on the 60250 ms tick.
     * Otherwise the whole seconds left are shown as two digits: maxTime 30000 and currentTime
     * 22750 leave 7, shown as "07".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData data) {
        if (currentTime > maxTime) {
            stopTimeTask();
            hideFreeTimeTip();
        } else {
            int left = (maxTime - currentTime) / 1000;
            if (left < 10) {
                tv_free_time.setText("0" + left);
            } else {
                tv_free_time.setText("" + left);
            }
            cpb_progress.setProgress(currentTime);
        }
    }

    /**
     * Runs on a background thread. Status 0 reports the share for the held red pack. Status 1
     * credits the amount received on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        int status = result.status;
        switch (status) {
            case 0:
                roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
                break;
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHBQInfo(mHoldHBQInfo);
                    }
                });
                break;
        }
    }

    /**
     * Ignores profiles for anyone but mRemoteId. An avatar starting with "http" is used as is;
     * otherwise the URL is built from the id and update time. In voice-only rooms the avatar also
     * fills the background and the user's own video is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData data) {
        if (data.user == null) {
            return;
        }
        if (mRemoteId.equals(data.userid)) {
            mRemoteUser = data.user;
            if (iv_anchor_avatar != null) {
                if (!StringUtil.isEmptyOrNull(mRemoteUser.avatar) && mRemoteUser.avatar.startsWith("http")) {
                    ImageLoader.loadImage(this, iv_anchor_avatar, mRemoteUser.avatar);
                } else {
                    ImageLoader.loadImage(this, iv_anchor_avatar, ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
                }
            }
            if (tv_anchor_name != null) {
                tv_anchor_name.setText(mRemoteUser.nickname);
            }
            if (iv_bg != null) {
                if (mOnlyVoice) {
                    if (!StringUtil.isEmptyOrNull(mRemoteUser.avatar) && mRemoteUser.avatar.startsWith("http")) {
                        ImageLoader.loadImage(this, iv_bg, mRemoteUser.avatar);
                    } else {
                        ImageLoader.loadImage(this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                    }
                }
            }
            if (mOnlyVoice) {
                hideSelfVideo();
            }
        }
    }

    /**
     * Returning from the float window unbinds it and clears the isfloat preference.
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
     * With the room service, resume work waits until the service is running and the counter passes
     * 1. For example, the first onResumed gives 1, and onRoomServiceValied then gives 2 and
     * resumes. The first-charge button follows the cached firstRecharge flag.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (RoomService.useService) {//表示需要等待service建立
            realResumeCheck++;
            if (RoomService.isServiceRunning() && realResumeCheck > 1) {
                realResumed();
            }
        } else {
            realResumed();
        }
        if (UserCache.getInstance().firstRecharge == 1) {
            iv_first_charge.setVisibility(View.VISIBLE);
        } else {
            iv_first_charge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomAdvChange(ArrayList<RoomAdv> mRoomAdvs) {
        super.onRoomAdvChange(mRoomAdvs);
        thisRoomUIData().roomadvs = mRoomAdvs;
        thisRoomUIData().post();
    }

    @Override
    public void onRoomAvatarRBChange(String avatar_rb) {
        super.onRoomAvatarRBChange(avatar_rb);
        mRoomInfo.avatar_rb = avatar_rb;
        thisRoomUIData().post();
    }

    /**
     * Counts toward both gates. The service becoming valid can complete either the create work or
     * the resume work that was held back.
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
     * The shared object is reused, so the ads list is cleared once seen and is not acted on again
     * by later posts. A point text arrives only when roompoint is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData data) {
        if (!StringUtil.isEmptyOrNull(data.roompoint)) {
            tv_point.setText(data.roompoint);
        }
        if (!ListUtil.isEmptyOrNull(data.roomadvs)) {
            data.roomadvs = null;
        }
        changeAnchorFollowStatus();
        checkShowAvatarRB();

    }

    /**
     * Cover changes without any covers are ignored.
     */
    @Override
    public void onRoomVideoCover(VideoCoverInfo videoCoverInfo) {
        super.onRoomVideoCover(videoCoverInfo);
        this.videoCoverInfo = videoCoverInfo;
        if (ListUtil.isEmptyOrNull(this.videoCoverInfo.covers)) {
            return;
        }

        checkCoverStatus();
    }

    /**
     * The follow tip is offered 10 seconds after this user connects.
     */
    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();

        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                showFollowTip();
            }
        }, 10 * 1000);
    }

    /**
     * The balance is read back from the cache rather than from the event, so both paths show the
     * same value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChange(NotifyUserData userData) {
        if (tv_balance != null) {
            tv_balance.setText(UserCache.getInstance().getCache().balance);
        }
    }

    @Override
    public void onSelfLoverChange(MarryLoverInfo data) {
        super.onSelfLoverChange(data);
        this.marryLoverInfo = data;
        if (marrySelfLoveData == null) {
            marrySelfLoveData = new MarrySelfLoveData();
        }
        EventBus.getDefault().post(marrySelfLoveData);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_pull);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        setMainViewListener();
    }

    /**
     * Both the user's own seat and someone else's start RTC on the room number's channel. The
     * countdown is shown only when free time remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData data) {
        if (freeTime > 0) {
            showFreeTime();
        }
        startRTC(mRoomNumber);
    }

    /**
     * The dialog answers whichever request is held in mLianMaiRequestInfo, agreeing or refusing
     * with that user's number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLianMaiApply(LianMaiApplyData data) {
        if (mLianMaiRequestDialog == null) {
            mLianMaiRequestDialog = new LianMaiRequestDialog(this);
            mLianMaiRequestDialog.setListener(new LianMaiRequestDialog.OnRequestListener() {
                @Override
                public void onAccept() {
                    super.onAccept();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendLianMaiAgree(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendLianMaiAgree(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                }

                @Override
                public void onRefuse() {
                    super.onRefuse();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendLianMaiDissent(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendLianMaiDissent(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                }
            });
        }
        mLianMaiRequestDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeEnd(PayEndTipShowData data) {
        if (payEndTip == null) {
            payEndTip = new CommonTipDialog(this);
            payEndTip.setTipText(getResources().getString(R.string.payroom_end_tip));
        }
        payEndTip.show();
    }

    /**
     * The listener is created once and reads mode from the first tip data posted; since
     * payBeginTipShowData is a single reused object, that is the same object each time. Mode "2"
     * uses the second tip text, shows the paid cover, and lets "pay" send an agree-to-pay command.
     * Closing the tip leaves the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipBegin(PayBeginTipShowData data) {
        if (payBeginTip == null) {
            payBeginTip = new PayBeginTipDialog(this);
            payBeginTip.setListener(new PayBeginTipDialog.OnPayBeginListener() {
                @Override
                public void onClose() {
                    super.onClose();
                    finish();
                }

                @Override
                public void onPay() {
                    super.onPay();
                    if ("2".equals(data.mode)) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendAgreePayThisShow();
                        }
                    }
                }
            });
        }
        if ("2".equals(data.mode)) {
            payBeginTip.setTipText(String.format(getResources().getString(R.string.payroom_begin_tip_2), payBeginTipShowData.price, TxtCache.getCache(getApplication()).balance_name));
            showShouFeiCover();
        } else {
            payBeginTip.setTipText(String.format(getResources().getString(R.string.payroom_begin_tip), payBeginTipShowData.price, TxtCache.getCache(getApplication()).balance_name));
        }
        payBeginTip.show();
    }

    /**
     * Sets the new balance, notifies subscribers, and removes the paid cover on the main thread.
     */
    @Override
    public void onShowPaySuccess(ShowPaySuccessInfo info) {
        super.onShowPaySuccess(info);
        mUserInfo.balance = info.balance;
        EventBus.getDefault().post(thisNotifyUserData());
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                hideShouFeiCover();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWanRefuseTip(WanRefuseStatus status) {
        if (wanRefusedDialog == null) {
            wanRefusedDialog = new WanRefuseDialog(FatePullActivity.this);
        }
        wanRefusedDialog.setRefuseInfo(status.info);
        wanRefusedDialog.show();

    }

    /**
     * The user's own welcome updates the guard state and, when present, both balances. An entrance
     * car with a gift name plays as a luxury gift for anyone.
     */
    @Override
    public void onSomeOneConnected(WelcomInfo data) {
        super.onSomeOneConnected(data);
        if (mUserInfo.userid.equals(data.getUserinfo().getUserid())) {
            remoteConnected = true;
            mRoomInfo.isGuard = data.isGuard();
            thisRoomUIData().post();
            if (!StringUtil.isEmptyOrNull(data.getUserinfo().getBalance())) {
                mUserInfo.balance = data.getUserinfo().getBalance();
                mUserInfo.balance2 = data.getUserinfo().getBalance2();
                EventBus.getDefault().post(thisNotifyUserData());
            }
        }
        WelcomInfo.Car car = data.getCar();
        if (car != null) {
            if (!StringUtil.isEmptyOrNull(car.getGiftname())) {
                luxGiftView.playGiftByIdFlag(car.getGiftid(), true);
            }
        }
    }

    @Override
    public void onSomeOneDianZan(SKKInfo info) {
        super.onSomeOneDianZan(info);
        EventBus.getDefault().post(dianZanData);
    }

    /**
     * When the host disconnects, a viewer ends any team PK or marry round still running.
     */
    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        super.onSomeOneDisConnected(info);
        if (!mIsZhuChi) {
            if (zhuChiInfo != null && zhuChiInfo.userid.equals(info.getUserid())) {//断开的是主持
                if (checkTeamPkValid()) {//当前是车轮赛
                    onTeamPKOver();
                }
                if (checkMarryViewValid()) {
                    onMarryOver();
                }
            }
        }

    }

    @Override
    public void onSomeOneKaiShouhu() {
        super.onSomeOneKaiShouhu();
    }

    /**
     * Marks lianmai as active and records whether it was this user who took the seat, so the main
     * thread can react.
     */
    @Override
    public void onSomeOneShangMai(ShangMaiInfo info) {
        super.onSomeOneShangMai(info);
        isLianMaiTime = true;
        if (shangMaiData == null) {
            shangMaiData = new ShangMaiData();
        }
        if (info.getUsernumber().equals(mUserInfo.usernumber)) {//我上麦
            shangMaiData.isSelf = true;
        } else {//别人上麦
            shangMaiData.isSelf = false;
        }
        EventBus.getDefault().post(shangMaiData);
    }

    /**
     * A leave is ignored unless lianmai is active, so a duplicate leave cannot repeat the
     * teardown.
     */
    @Override
    public void onSomeOneXiaMai(XiaMaiInfo info) {
        super.onSomeOneXiaMai(info);
        if (!isLianMaiTime) {
            return;
        }
        isLianMaiTime = false;
        if (xiaMaiData == null) {
            xiaMaiData = new XiaMaiData();
        }
        EventBus.getDefault().post(xiaMaiData);
    }

    /**
     * Keeps the latest list of speakers.
     */
    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> speakers) {
        mSpeakUser = speakers;
        if (isTeamPkPrepareTime || isTeamPkStartTime) {
        }
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pairs with realResumed: streaming and the luxury-gift animation pause here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pausePush();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData data) {
        showSysTip(data.tip);
    }

    /**
     * Only a red pack the current user grabbed opens the dialog. A missing sid is filled from the
     * last id this user tried to take.
     */
    @Override
    public void onTakeRedPackResult(HBQInfo info) {
        super.onTakeRedPackResult(info);
        if (info.getUserid().equals(mUserInfo.userid)) {//抢到的是自己的，才弹框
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

    @Override
    public void onTeamPKReady() {
        super.onTeamPKReady();
    }

    @Override
    public void onTopUserChange(ArrayList<RoomTopUser> topUsers) {
        super.onTopUserChange(topUsers);
    }

    /**
     * Records samples and locks a direction on move, then moves the matching layer. On release,
     * the matching done method runs with the distance and duration. Net movement under 10 px on
     * both axes counts as a tap: it pushes panels down, sends a touch, and checks for a tap on the
     * PK opponent. The event is always consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            // No samples are taken until room info exists, so gestures before the room loads are
            // swallowed.
            if (mRoomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkKeyBoard();
                    addTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    addTouch(event);
                    lockXY();
                    if (mTouches.size() >= 2) {
                        Touch startT = mTouches.get(0);
                        Touch endT = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            transViewRight(endT.x - startT.x);
                            return true;
                        }
                        if (moveLeft) {
                            transViewLeft(endT.x - startT.x);
                            return true;
                        }

                        if (moveDown) {
                            transViewDown(endT.y - startT.y);
                            return true;
                        }
                        if (moveUp) {
                            transViewUp(endT.y - startT.y);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        Touch startT = mTouches.get(0);
                        Touch endT = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            doneTransViewRight(endT.x - startT.x, endT.time - startT.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(endT.x - startT.x, endT.time - startT.time, mTouches);
                        } else if (moveDown) {
                            doneTransViewDown(endT.y - startT.y, endT.time - startT.time, mTouches);
                        } else if (moveUp) {
                            doneTransViewUp(endT.y - startT.y, endT.time - startT.time, mTouches);
                        }
                        float dx = endT.x - startT.x;
                        float dy = endT.y - startT.y;
                        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {//点击
                            doneTransViewDown();
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendTouch(mRoomInfo.userid, mRoomNumber);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendTouch(mRoomInfo.userid, mRoomNumber);
                            }
                            checkTouchInRemoteAnchor(event);
                        }
                    }
                    clearTouch();
                    break;

            }
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCoverChange(VideoCoverChangeData data) {
        if (isTeamPkPrepareTime || isTeamPkStartTime) {
        }
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
        }
    }

    /**
     * The pause is posted at once, while the restart waits 2000 ms before being posted.
     */
    @Override
    public void onVideoPause() {
        super.onVideoPause();
        thisVideoPauseData().isOn = false;
        EventBus.getDefault().post(thisVideoPauseData());
    }

    @Override
    public void onVideoRestart() {
        super.onVideoRestart();
        thisVideoPauseData().isOn = true;

        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(thisVideoPauseData());
            }
        }, 2000);
    }

    @Override
    public void onViewerCountChanged(String viewerCount) {
        super.onViewerCountChanged(viewerCount);
        mViewerCount = viewerCount;
        thisRoomUIData().viewnum = mViewerCount;
        thisRoomUIData().post();
    }

    /**
     * Leaving the seat while RTC is on restarts the video and leaves RTC, and stopRTC then
     * finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaMai(XiaMaiData data) {
        hideLianMaiView();
        if (isRtcOn) {
            startVideo();
            stopRTC();
        }
    }

    @Override
    public void onZhuBoFanAdd() {
        super.onZhuBoFanAdd();
    }

    /**
     * Records the host. If it is the current user, the host flag is set and emcee apply is sent.
     * Either way the change is posted with isXiaMai false.
     */
    @Override
    public void onZhuChiChange(ZhuChiInfo info) {
        super.onZhuChiChange(info);
        zhuChiInfo = info;
        if (mUserInfo.userid.equals(info.userid)) {//自己成为主持
            mIsZhuChi = true;
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendEmceeApply();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendEmceeApply();
            }
        }
        if (zhuChiChangeData == null) {
            zhuChiChangeData = new ZhuChiChangeData();
        }
        zhuChiChangeData.isXiaMai = false;
        EventBus.getDefault().post(zhuChiChangeData);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhuChiChanged(ZhuChiChangeData data) {
        if (!data.isXiaMai) {
            checkNormalAudioValid();
        }
    }

    /**
     * Saves whether the user was host before clearing the flag, so subscribers can tell when they
     * were the one removed.
     */
    @Override
    public void onZhuChiXiaMai() {
        super.onZhuChiXiaMai();
        boolean tmpZhuChi = mIsZhuChi;
        mIsZhuChi = false;
        if (zhuChiChangeData == null) {
            zhuChiChangeData = new ZhuChiChangeData();
        }
        zhuChiChangeData.isXiaMai = true;
        zhuChiChangeData.isSelf = tmpZhuChi;
        EventBus.getDefault().post(zhuChiChangeData);

    }


    /**
     * Here dx is the y travel and dy the duration in milliseconds. The (0, 0, null) tap call
     * always moves the panels down. A drag counts at 150 px or more, or with no upward step and
     * more than 3 px/ms; 60 px in 15 ms gives 4 and counts. A cancelled drag springs back to 0; an
     * accepted one slides off by the panel's height and sets hasTransViewDown.
     */
    private void doneTransViewDown(float dx, float dy, ArrayList<Touch> touches) {
        boolean cancelDown = false;
        if (dx == 0 && dy == 0 && touches == null) { //点击事件
        } else {
            if (dx >= OFF_MOVE_Y) { //移动超过阈值，下滑成立

            } else {
                boolean hasUpMove = false;
                for (int i = 1; i < touches.size(); i++) {
                    Touch preT = touches.get(i - 1);
                    Touch nowT = touches.get(i);
                    if (nowT.y < preT.y) {
                        hasUpMove = true;
                        break;
                    }
                }
                if (hasUpMove) {//有上移动作时，取消下滑
                    cancelDown = true;
                } else {
                    if ((double) dx / dy > 3) {
                    } else {
                        cancelDown = true;
                    }
                }
            }
        }

        if (cancelDown) {//视图回到原位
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
        } else { //视图下移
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
     * This is the mirror of the down case: a drag counts at -150 px or less, or with no downward
     * step and a speed below -3 px/ms. Before the panels come back, an empty gift target is set to
     * the anchor. A cancelled drag leaves the panels at their hidden offset.
     */
    private void doneTransViewUp(float dx, float dy, ArrayList<Touch> touches) {
        boolean cancelUp = false;
        if (dx == 0 && dy == 0 && touches == null) { //点击事件
        } else {
            if (dx <= -OFF_MOVE_Y) { //移动超过阈值，上滑成立

            } else {
                boolean hasDownMove = false;
                for (int i = 1; i < touches.size(); i++) {
                    Touch preT = touches.get(i - 1);
                    Touch nowT = touches.get(i);
                    if (nowT.y > preT.y) {
                        hasDownMove = true;
                        break;
                    }
                }
                if (hasDownMove) {//有下移动作时，取消上滑
                    cancelUp = true;
                } else {
                    if ((double) dx / dy < -3) {
                    } else {
                        cancelUp = true;
                    }
                }
            }
        }
        if (cancelUp) {//已下移的视图保持在下方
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
        } else { //视图回到原位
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(MarryExtraBmData data) {
        showMarryExtraBm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(VideoCloseBitmapData data) {
        toggleVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorPauseBitmapData data) {
        toggleAnchorPause();
    }

    /**
     * Any PK, lianmai, team PK or marry phase uses the split layout. Otherwise, only landscape
     * video hides the preview and remeasures.
     */
    private void changeVideoSize() {
        if (isPkStartTime || isPkEndTime || isLianMaiTime || isTeamPkStartTime || isTeamPkEndTime ||
                isMarryReadyTime || isMarryStartTime || isMarryPubTime || isMarryEndTime) {
            mesureHalfVideoPosition();
            mesurePkViewPosition();
        } else {
            if (!isPortVideo) {
                glViewFL.setVisibility(View.INVISIBLE);
                mesureHalfVideoPosition();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorLeaveBitmapData data) {
        toggleAnchorLeave();
    }

    /**
     * The screen background only matters during a PK phase, where it shows the PK view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
        if (isPkStartTime || isPkEndTime) {
            showPkView();
        }
    }

    private void changeAnchorFollowStatus() {
    }

    private void changePkStatus(String status) {
    }

    private void checkKeyBoard() {
    }

    private boolean checkMarryViewValid() {
        return false;
    }

    private boolean checkNormalAudioValid() {
        return false;
    }

    private void checkShowAvatarRB() {
    }

    private void checkShowYuShangMall() {
    }

    private boolean checkTeamPkValid() {
        return false;
    }

    private void checkUserRoleForYS() {
    }

    private void enablePager(boolean enable) {
    }

    private void hideDuanKai() {
    }

    private void hideLianMaiExtraBm() {
    }

    private void hideMarryExtraBm() {
    }

    private void hidePkView() {
    }

    private boolean isLuanDouPk() {
        return false;
    }

    private void mesureHalfVideoPosition() {
    }

    private void notifyAudioRoomBg(boolean show) {
    }

    private void onDeviceError() {
    }

    private void onPushDisConnected() {
    }

    private void openBlackList() {
    }

    private void openChouJiangGame() {
    }

    private void showBeautyOp() {
    }

    private void showCover() {
    }

    private void showDuanKai() {
    }

    private void showLianMaiPKView() {
    }

    private void showMicUser(String userId, boolean isVideo, boolean isShow, int position) {
    }

    private void showPkChengFaTip() {
    }

    private void showPkEdit(String title, String content) {
    }

    private void showPkView() {
    }

    private void showPkYuYanJiaGame() {
    }

    private void showShouFeiCover() {
    }

    private void showTeamPkEndTip() {
    }

    private void showUserInfo(String userId, String nickname, boolean showManage) {
    }

    private void showYuShangMall() {
    }

    private void stopVideo() {
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus status) {
    }

    @Override
    public void onSelfLeave() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGift(SendGiftEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
    }

    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {
    }

    @Override
    public void onUserJoin(String uid) {
    }

    @Override
    public void onUserLeave(String uid) {
    }
}
