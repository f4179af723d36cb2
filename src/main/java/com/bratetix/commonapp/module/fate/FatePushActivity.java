/*
 * Runs the broadcaster side of a one-to-one video call. It sets up a camera stream with a GL
 * preview and connects the room websocket. When a remote user takes the mic, it starts a real-time
 * call with a picture-in-picture layout. Create and resume work is gated by two counters, so that
 * in service mode it runs only after the room service reports itself valid. Streamer callbacks
 * drive the show-start message and the repush flags. Room protocol callbacks update balances,
 * gifts, red packets and call-phase flags, and many of them post EventBus events that main-thread
 * subscribers handle. Touches on an overlay view are recorded, locked to one direction, and turned
 * into sliding the gift panel or the room controls.
 */
package com.bratetix.commonapp.module.fate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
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
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.fate.event.ReceiveOtoEvent;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.module.oto.call.view.OtoReceiveView;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.anchor.start.ShowBeautyOpEvent;
import com.bratetix.commonapp.module.room.anchor.start.StartShowView;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.manage.RoomManageDialog;
import com.bratetix.commonapp.module.room.dialog.lianmai.LianMaiApplyListDialog;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.event.WebsocketOvertimeEvent;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LxgbResultData;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.audio.RoomSettingChangedData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.VideoCoverChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.manage.LmpkManageDialog;
import com.bratetix.commonapp.module.room.extra.wan.anchor.WanApplyStatus;
import com.bratetix.commonapp.module.room.extra.wan.anchor.WanRefusedDialog;
import com.bratetix.commonapp.module.room.roomconnection.event.RepushStatusData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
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
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.HomeKey;
import com.melsaria.rphy.pickme.widget.service.FloatPushWindowService;
import com.melsaria.rphy.pickme.widget.view.AppActivityStack;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the streamer's info and error listener, the call listener and the touch listener for the
 * overlay. initPush registers it for the streamer and call callbacks only when the room service is
 * not running; otherwise the service binds those callbacks itself.
 */
public class FatePushActivity extends AnchorActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * Log tag shared by every streamer info and error message below.
     */
    private static final String RTMP_TAG = "RTMP_TAG";

    private FrameLayout parentFL;
    private FrameLayout glViewFL;

    private ImageView iv_close;
    private RoomGiftRL roomgiftRL;
    private RoomWebRL roomWebRL;
    private RelativeLayout roomviewRL;
    private LinearLayout ll_video_time;
    private NormalFlyMsgView roomFlyMsgFL;
    private ShowingGiftRL showingGiftRL;
    private RelativeLayout parentRL;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private FaHongBaoRL faHongBaoRL;
    private LinearLayout pointLL;
    private TextView tv_point;
    private TextView tv_pointname;
    private PathImageTouchView pathImageTouchView;
    private LuxGiftView luxGiftView;
    private View touchView;

    private LinearLayout ll_anthor_tip;
    private TextView tv_video_time;
    private TextView tv_gold_price;
    private ImageView iv_anchor_avatar;
    private TextView tv_anchor_name;
    private View iv_self_camera;
    private ImageView iv_reverse_camera;
    private RelativeLayout smallPreviewRL;
    private ImageView iv_small_cover;
    private ImageView iv_float_icon;
    private ImageView iv_float_icon2;
    private ImageView iv_mute;

    private LinearLayout ll_function_view;
    private LinearLayout anchorLL;
    private TextView tv_ready;
    private ConstraintLayout cl_top;

    private StartShowView startShowView;
    protected GLSurfaceView mGLView;
    private boolean mServiceBound;

    /**
     * Default picture-in-picture rectangle, as fractions of the visible screen: left edge at 65%
     * of the width, top at 17% of the height, width 30%. mesurePushViewSize converts these into
     * fractions of the possibly larger GL view.
     */
    private static final float small_default_left = 0.65f;
    private static final float small_default_top = 0.17f;
    private static final float small_default_h = 0.3f;
    private static final float small_default_w = 0.3f;
    /**
     * Height-to-width ratio of the small window. small_h is derived from the small width with it:
     * a 324 px wide window becomes about 569 px tall.
     */
    private static final float small_h_w = 1.75697f;// 9:16-1.778 2:3-1.5 3:4-1.33333
    /**
     * Current small-window rectangle, as fractions of the GL view. It is passed to
     * setRtcSubScreenRect and recomputed by every mesurePushViewSize call.
     */
    private float small_left = small_default_left;
    private float small_top = small_default_top;
    private float small_w = small_default_w;
    private float small_h = small_default_h;// y height
    /**
     * Translation that mesurePushViewSize applies to smallPreviewRL, so the clickable view sits
     * over the small video drawn inside the GL view.
     */
    private float selfbtnoffy = 0f;
    private float selfbtnoffx = 0f;
    /**
     * Zero until mesurePushViewSize sets it to 1.125 or 1.5. Half of it is the width/height ratio
     * of the preview. The full value divides the push width to give the target height during a
     * call, so a 720 px wide stream is 640 px tall when the value is 1.125.
     */
    private double halfWindowRate;

    private int duankaiTransY;
    private AlwaysMarqueeTextView.MarqueeListener giftTxtAniListener;
    private RoomManageDialog guanLiDialog;
    private int halfVideoHeight;
    private int halfVideoHeight_LePai;
    private int halfVideoWidth;
    private int halfVideoY;
    private int halfVideoY_LePai;
    private HongBaoQiangTip hongBaoQiangTip;
    private boolean isProductPk;
    private LmpkManageDialog lmpkGuanLiDialog;
    /**
     * Pending mic applicants. onUserLianMaiApply adds them once per userid, and
     * removeLianMaiWaitUser removes them again.
     */
    private ArrayList<UserLianMaiApplyInfo> mApplyLianMaiUsers;
    /**
     * Avatar URLs per user id, built by getUserAvatar on pool threads under its lock.
     */
    private HashMap<String, String> mAvatars;
    /**
     * Last red-pack grab result for the local user, set by onTakeRedPackResult and read by the
     * red-pack dialog and the share-result handler.
     */
    private HBQInfo mHoldHBQInfo;
    private HashMap<Integer, String> mMicStatus;
    private ArrayList<MicStatusInfo.User> mMicWaitUsers;
    private HashMap<Integer, MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mOnMicUsersz;
    /**
     * Streamer and call manager. It is obtained from the room service when that is running, and
     * from the application-wide singleton otherwise.
     */
    private AgoraStreamerManager mPublisher;
    /**
     * Only shut down in onDestroy; nothing shown here schedules work on it.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    private MarryEndData marryEndData;
    private MarryEndInfo marryEndInfo;
    private MarryLoveResultInfo marryLoveResultInfo;
    private MarryLoverResultData marryLoverResultData;
    private MarryLoverValueData marryLoverValueData;
    private MarryLoverValueInfo marryLoverValueInfo;
    private MarryMvpData marryMvpData;
    private MarryMvpInfo marryMvpInfo;
    private NotifyMicUserData notifyMicUserData;
    private OtoReceiveView receiveView;
    private RoomSettingChangedData roomSettingChangedData;
    private Intent serviceVideoIntent;
    private XiaMaiData xiaMaiData;
    private boolean hasOtoStart = false;
    private float lianmaiFullMidY = 0;

    /**
     * Shows the incoming-call panel over everything and plays the ringing loop. It binds the
     * caller immediately if already fetched; otherwise onRemoteUserResult binds the caller when
     * the lookup arrives.
     */
    private void addReceiveView() {
        playBGM();
        receiveView = new OtoReceiveView(this);
        receiveView.setIsCall(false);
        parentFL.addView(receiveView);
        // mRemoteUser stays null until the OtherUserData event for mRemoteId is handled, so the
        // panel may start without a caller.
        if (mRemoteUser != null) {
            receiveView.bindUser(mRemoteUser, mUserInfo.otoprice);
        }
        // A voice-only call hides the remote video outright. Otherwise the small cover follows the
        // current remote-hidden flag.
        if (mOnlyVoice) {
            hideRemoteVideo();
        } else {
            if (isHideRemoting) {
                showRemoteSmallCover();
            } else {
                hideRemoteSmallCover();
            }
        }
        receiveView.setCameraOn(isSelfCameraOn);
        receiveView.setListener(new OtoReceiveView.OtoReceiveListener() {
            @Override
            public void onHangUp() {
                // Marks that the local side ended the call, then sends the hang-up over both
                // channels before leaving.
                isSelfHungUp = true;
                // Every outgoing command in this class goes to the room service when it is running
                // and also to roomConnectHelper when that exists. Either one, both or neither may
                // be active.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().hangUp();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.hangUp();
                }
                // finish() also stops the room service and opens a main page, so hanging up leaves
                // this flow completely.
                finish();
                Log.d("Finish", "otofinish5");
            }

            @Override
            public void onAccept() {
                // Accepting needs the caller's haoma for the mic-agree command, so a tap before
                // the user lookup has returned does nothing.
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
                }
            }

            @Override
            public void onCameraChange(boolean isOpen) {
                isSelfCameraOn = isOpen;
                if (isSelfCameraOn) {
                    showSelfVideo();
                } else {
                    hideSelfVideo();
                }
            }
        });
    }


    /**
     * Called when the mic is taken. It stops the ringing even if the panel was never added, and
     * drops the panel reference so a later call starts fresh.
     */
    private void removeReceiveView() {
        stopBGM();
        if (receiveView != null) {
            parentFL.removeView(receiveView);
            receiveView = null;
        }
    }

    /**
     * Collapses the gift panel and hides the room controls before showing the drawing view. The
     * drawing view's onDismiss listener calls showRoomView to bring the controls back.
     */
    private void showTuYaView(Gift gift, String fromIcon, String fromId,
                              ArrayList<GiftReceUser> toIds) {
        if (pathImageTouchView == null) {
            return;
        }
        doneTransViewDown();
        hideRoomView();
        pathImageTouchView.show(gift, fromIcon, fromId, toIds);
    }

    /**
     * Reuses a caller's intent, extras included, by only retargeting its class. A new empty intent
     * is made when none is given.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FatePushActivity.class);
        } else {
            intent.setClass(context, FatePushActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Set from the intent in onGetIntent; addReadyView shows the start-show panel only when it is
     * true.
     */
    private boolean needStartShowView = false;
    private boolean isCameraFront = true;
    private boolean isFromUser = false;
    /**
     * Counts afterOnCreate and onRoomServiceValied calls in service mode; the real setup runs when
     * this passes 1.
     */
    private int realAOCreateCheck = 0;
    /**
     * Local camera state. The camera button and the receive panel flip it through showSelfVideo
     * and hideSelfVideo.
     */
    private boolean isSelfCameraOn = true;
    private boolean isStartPush = false;
    private boolean isStopPush = false;
    /**
     * Counterpart of realAOCreateCheck for the resume work.
     */
    private int realResumeCheck = 0;

    /**
     * Hands the current call to the receive screen, with the remote id, room, voice-only flag,
     * user and price as extras, then leaves. finish() here also opens a main page.
     */
    private void toOTOReceiveActivity(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRemoteId);
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("ONLYVOICE", mOnlyVoice);
        intent.putExtra("USERINFO", mRemoteUser);
        intent.putExtra("PRICE", mPrice);
        OtoReceiveActivity.startFrom(FatePushActivity.this, intent);
        finish();
    }


    /**
     * In service mode the first call only counts. realAfterOnCreate runs when the count passes 1,
     * which can happen here or in onRoomServiceValied, whichever comes second. Without the service
     * it runs at once.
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
     * Loads the cached user first, because initPush reads its push URL and connect reads its
     * token. The stream and layout are built before the room views, and the websocket is connected
     * last.
     */
    private void realAfterOnCreate() {
        mUserInfo = UserCache.getInstance().getCache();
        initPush();
        showWaitView();
        initRoomViews();

        // Both channels get the same nickname, one-to-one websocket URL, room, token and ids
        // before connect.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setNickname(mUserInfo.nickname);
            RoomService.getInstance().setWsUrl(ApiUrls.websocket1v1Url);
            RoomService.getInstance().setRoomNumber(mRoomNumber);
            RoomService.getInstance().setToken(mUserInfo.token);
            RoomService.getInstance().setUserId(mUserInfo.userid);
            RoomService.getInstance().setUserNumber(mUserInfo.usernumber);
            RoomService.getInstance().connect();
        }

        if (roomConnectHelper != null) {
            roomConnectHelper.setNickname(mUserInfo.nickname);
            roomConnectHelper.setWsUrl(ApiUrls.websocket1v1Url);
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.connect();
        }

        // When the user started this screen, the flag is saved to preferences (onDestroy clears
        // it) and the agree message is sent right after connecting instead of waiting for a
        // resume.
        if (isFromUser) {
            PrefUtil.put("isFromUser", isFromUser);
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendFateAgree();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendFateAgree();
            }
        }
    }

    /**
     * Joins the real-time call on the given channel. isRtcOn makes repeat calls no-ops until
     * stopRTC clears it.
     */
    private void startRTC(String roomnumber) {
        if (isRtcOn) {
            return;
        }
        // Target height during a call is the push width divided by halfWindowRate, half of the
        // preview-time height. Example: width 720 and rate 1.125 give 640.
        mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w,
                (int) (mPushParam.push_video_w / halfWindowRate));
        // Keeps a layout the user already changed with changeMainScreen or the camera toggles;
        // otherwise source 2 fills the frame and source 1 sits in the small rectangle.
        if (!changedRTCScreen) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);//竖屏下的右上
            mPublisher.setRtcMainScreen(2);
        }
        mPublisher.setRtcVideoEnabled(true);
        mPublisher.setRtcBgAssets("assets://rtcbg/rtcbg.png");
        mPublisher.startRtcDefault(this, roomnumber,
                mUserInfo.getAgoraUid());

        // Speakerphone volume is set as the music stream's level over its maximum: level 9 of 15
        // gives 0.6. The settings observer registered next recomputes it on later changes.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPublisher.setSpeakerphoneVolume(volume / maxVolume);
        isRtcOn = true;
        registSettingChangeObserver();
    }


    @Override
    public void finish() {
        if (RoomService.isServiceRunning()) {
            stopService(new Intent(FatePushActivity.this, RoomService.class));
        }
        PrefUtil.put("isfloat", Boolean.valueOf(false));
        if (isclose) {
            if (UserCache.getInstance().isVerified()) {
                PageRegistry.getActivity("MAINEFCTIVITY").start(FatePushActivity.this, null);
            } else {
                PageRegistry.getActivity("MAINEACTIVITY").start(FatePushActivity.this, null);
            }
        } else {
            PageRegistry.getActivity("MAINAACTIVITY").start(FatePushActivity.this, null);
        }
        super.finish();
    }

    /**
     * Sends the agree message over both channels and then starts the stream. It runs on every real
     * resume, from the ready button and when the start-show panel completes.
     */
    private void ready() {
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendFateAgree();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendFateAgree();
        }
        startPush();
    }

    /**
     * Does nothing until a publisher exists; startStream's outcome arrives later through onInfo or
     * onError.
     */
    private void startPush() {
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().startStream();
        }
    }

    /**
     * Set by the close button, even if its dialog is then cancelled; finish() reads it to pick the
     * destination page.
     */
    private boolean isclose = false;

    /**
     * The waiting state shows only the top bar. showStartView swaps to the function bar once the
     * mic is taken.
     */
    private void showWaitView() {
        ll_function_view.setVisibility(View.INVISIBLE);
        cl_top.setVisibility(View.VISIBLE);
    }

    private void showStartView() {
        cl_top.setVisibility(View.INVISIBLE);
        ll_function_view.setVisibility(View.VISIBLE);
    }

    /**
     * Needs mRoomInfo to be loaded already; it feeds the gift panel, the web panel and the points
     * text. The fly-message area is capped just below pointLL.
     */
    private void initRoomViews() {
        showScreenBg();
        roomgiftRL.init(this);
        roomgiftRL.setRoomInfo(mRoomInfo, null);
        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);
        roomFlyMsgFL.init();
        roomFlyMsgFL.setTopY(DisplayUtil.getViewBottomY(pointLL));


        showingGiftRL.init();
        serviceredpackFL.init();
        redpackFL.init();
        tv_point.setText(mRoomInfo.totalpoint);
        checkShowAvatarRB();
        luxGiftView.registerBus();
        luxGiftView.setGiftEnabled(mUserInfo.isgift_ani_on);
        // Seeds the shared UI event with the guard count and posts it so subscribers show the
        // starting numbers.
        thisRoomUIData().shouhunum = mRoomInfo.allGuardNum();
        thisRoomUIData().post();
        checkShowYuShangMall();
    }

    /**
     * Builds the stream. The publisher is taken from the room service if it is running, else from
     * the singleton. A full-screen GL view is created and sized, and then preview and target
     * resolution, fps, bitrates, audio, camera facing and empty filter chains are set before the
     * push URL.
     */
    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());

        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
        }
        mPublisher.markStarted();
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID");

        mGLView = new GLSurfaceView(this);
        mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        glViewFL.addView(mGLView);

        // Must run after mGLView exists (it returns early otherwise) and before the resolutions
        // below, because it fills in halfWindowRate on first use.
        mesurePushViewSize();

        mPublisher.getStreamer().setDisplayPreview(mGLView);
        // Preview height is the width divided by half of halfWindowRate, which matches the GL
        // view's aspect. Example: 720 / 0.5625 = 1280.
        mPublisher.getStreamer().setPreviewResolution(mPushParam.push_video_w,
                (int) (mPushParam.push_video_w / (halfWindowRate / 2.0)));
        mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w,
                (int) (mPushParam.push_video_w / (halfWindowRate / 2.0)));
        mPublisher.getStreamer().setPreviewFps(mPushParam.push_video_fps);
        mPublisher.getStreamer().setTargetFps(mPushParam.push_video_fps);
        mPublisher.getStreamer().setVideoKBitrate(mPushParam.push_video_KBitrate_m,
                mPushParam.push_video_KBitrate_h, mPushParam.push_video_KBitrate_l);
        // Audio is fixed at 44100 Hz and 48 kbps; video bitrates, fps and I-frame interval come
        // from the cached push parameters.
        mPublisher.getStreamer().setAudioSampleRate(44100);
        mPublisher.getStreamer().setAudioKBitrate(48);
        mPublisher.getStreamer().setEncodeMethod(3);
        mPublisher.getStreamer().setRotateDegrees(0);
        mPublisher.getStreamer().setIFrameInterval(mPushParam.push_video_IFrame);
        if (isCameraFront) {
            mPublisher.getStreamer().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            mPublisher.getStreamer().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // Clears the image and both audio filter chains so no earlier effect carries over.
        mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);
        mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);

        // With the service running, the service takes the streamer callbacks. Only without it does
        // this activity receive onInfo, onError and the call events directly.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().bindAgoraStreamer();
        } else {
            mPublisher.getStreamer().setOnInfoListener(this);
            mPublisher.getStreamer().setOnErrorListener(this);
            mPublisher.setListener(this);
        }
        mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
    }

    /**
     * Sizes the GL view to cover the screen at the chosen aspect, centred by a negative
     * translation. It also converts the small-window defaults from screen fractions into GL-view
     * fractions, so the call's sub-rectangle and smallPreviewRL line up on screen.
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        int screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;//宽
        int screenHeight = ScreenCache.getCache(getApplication()).screenHeight;//高
        // Picks, once, whichever of 0.75 and 0.5625 is nearer the screen's width/height, and
        // stores twice that value. Example: 1080x1920 gives 0.5625, which is nearer 0.5625, so the
        // stored value is 1.125.
        if (halfWindowRate == 0) {
            float screenRate = (float) screenWidth / screenHeight;
            halfWindowRate = Math.abs(0.75F - screenRate) > Math.abs(0.5625F - screenRate) ? 1.125 : 1.5;
        }

        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        int gl_x = screenWidth;//button最右
        int gl_y = screenHeight;//button最下
        // First tries full screen height, with width set by the aspect. If that is narrower than
        // the screen, width is fixed to the screen instead and height grows.
        gl_x = (int) (gl_y * (halfWindowRate / 2.0));
        if (gl_x < screenWidth) {
            gl_x = screenWidth;
            // Example: a 1080x1800 screen at aspect 0.5625 gives 1920 px of height and a -60 px
            // shift. small_top becomes (60 + 306) / 1920 = 0.19 and small_h becomes 0.3 * 1080 *
            // 1.757 / 1920 = 0.30.
            gl_y = (int) (gl_x / (halfWindowRate / 2.0));
            mGLView.setTranslationY(-(gl_y - screenHeight) / 2);//屏宽按比例高
            small_left = small_default_left;
            small_top = ((gl_y - screenHeight) / 2 + screenHeight * small_default_top)
                    / gl_y;
            small_w = small_default_w;
            small_h = small_default_w * gl_x * small_h_w / gl_y;
        } else {
            // Example: a 1080x2340 screen at aspect 0.5625 gives 1316 px of width and a -118 px
            // shift. small_left becomes (118 + 702) / 1316 = 0.62 and small_w becomes 324 / 1316 =
            // 0.246, which keeps the window 324 px wide on screen.
            mGLView.setTranslationX(-(gl_x - screenWidth) / 2);//屏高按比例宽、按比例左
            small_top = small_default_top;
            small_left = ((gl_x - screenWidth) / 2 + screenWidth * small_default_left)
                    / gl_x;
            small_w = screenWidth * small_default_w / gl_x;
            small_h = gl_x * small_w * small_h_w / screenHeight;
        }
        // Each offset is minus the distance between the small rectangle's bottom or right edge and
        // the visible screen's bottom or right edge. In the 1080x1800 case that is -((1 - 0.30 -
        // 0.19) * 1920 - 60), about -925 px vertically.
        selfbtnoffy = -((1 - small_h - small_top) * gl_y - (gl_y - screenHeight) / 2);
        selfbtnoffx = -((1 - small_w - small_left) * gl_x - (gl_x - screenWidth) / 2);

        ViewGroup.LayoutParams lp = mGLView.getLayoutParams();
        lp.width = gl_x;
        lp.height = gl_y;
        mGLView.setLayoutParams(lp);
        smallPreviewRL.setTranslationY(selfbtnoffy);
        smallPreviewRL.setTranslationX(selfbtnoffx);
        ViewGroup.LayoutParams lpsmall = smallPreviewRL.getLayoutParams();
        lpsmall.width = (int) (gl_x * small_w);
        lpsmall.height = (int) (gl_y * small_h);
        smallPreviewRL.setLayoutParams(lpsmall);
    }

    /**
     * Fills the half-video size once, while either value is still zero: width is the screen width
     * and height is width over halfWindowRate. The PK bottom is derived from both. Example: 1080 /
     * 1.125 = 960.
     */
    private void mesureHalfVideoPosition() {
        if (halfVideoWidth == 0 || halfVideoHeight == 0) {
            halfVideoWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
            halfVideoHeight = (int) (halfVideoWidth / halfWindowRate);
            pkViewBottomY = halfVideoY + halfVideoHeight;
        }
    }

    /**
     * Reopens the camera and resumes web and gift animations. It calls ready, which re-sends the
     * agree message and startStream on every resume, and re-announces the video only after the
     * show has started.
     */
    private void realResumed() {
        resumePush();
        if (roomWebRL != null) {
            roomWebRL.resume();
        }
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
        ready();
        if (hasStartShow) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendVideoStart();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendVideoStart();
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // In service mode the resume work needs the service running and a count past 1.
        // onRoomServiceValied adds to the same counter, so the first resume after the service
        // turns valid triggers it.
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
        AppActivityStack.getInstance().update(this);
        // Returning to the foreground always clears the floating-window flag that
        // startVideoService set.
        PrefUtil.put("isfloat", Boolean.valueOf(false));
    }

    /**
     * start resume pushing stream
     * will open the camera
     */
    private void resumePush() {
        // Undoes pausePush in reverse order: preview, streamer resume, then live frames instead of
        // the frozen last frame. With no streamer it rebuilds the publisher and retries.
        if (mPublisher != null) {
            if (mPublisher.getStreamer() != null) {
                mPublisher.getStreamer().startCameraPreview();
                mPublisher.getStreamer().onResume();
                mPublisher.getStreamer().setEnableRepeatLastFrame(false);
            } else {
                initPush();
                resumePush();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only acts while the publisher is running, so a stopped stream is left untouched.
     */
    private void pausePush() {
        if (mPublisher != null && mPublisher.isRunning()) {
            // 立即黑屏
            mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            // 后台不采集画面
            mPublisher.getStreamer().onPause();
            // 开着摄像头耗电
            mPublisher.getStreamer().stopCameraPreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePush();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
        if (hasStartShow) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendVideoStop();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendVideoStop();
                roomConnectHelper.disconnect();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppActivityStack.getInstance().update(this);
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_push);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        App.getInstance().setActive(true);
        needStartShowView = intent.getBooleanExtra("NEED_STARTSHOW_VIEW", false);
        isCameraFront = intent.getBooleanExtra("is_camera_front", true);
        isFromUser = intent.getBooleanExtra("isFromUser", false);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentFL = findViewById(R.id.parentFL);
        glViewFL = findViewById(R.id.glViewFL);
        iv_close = findViewById(R.id.iv_close);
        roomgiftRL = findViewById(R.id.roomgiftRL);
        roomWebRL = findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) findViewById(R.id.roomviewRL);
        touchView =  findViewById(R.id.touchView);
        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);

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

        ll_anthor_tip = findViewById(R.id.ll_anthor_tip);
        tv_video_time = findViewById(R.id.tv_video_time);
        tv_gold_price = findViewById(R.id.tv_gold_price);
        iv_anchor_avatar = findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = findViewById(R.id.tv_anchor_name);
        iv_self_camera = findViewById(R.id.iv_self_camera);
        iv_reverse_camera = findViewById(R.id.iv_reverse_camera);
        smallPreviewRL = findViewById(R.id.smallPreviewRL);
        iv_small_cover = findViewById(R.id.iv_small_cover);
        ll_function_view = findViewById(R.id.ll_function_view);
        anchorLL = findViewById(R.id.anchorLL);
        cl_top = findViewById(R.id.cl_top);
        iv_mute = findViewById(R.id.iv_mute);
        ll_video_time = findViewById(R.id.ll_video_time);
        iv_float_icon = findViewById(R.id.iv_float);
        iv_float_icon2 = findViewById(R.id.iv_float2);

    }


    /**---------------------------系统监听-----------------*/
    private ContentObserver mSettingObserver;

    /**
     * Registered once per call from startRTC. It watches all system settings and their
     * descendants, and recomputes the speakerphone volume ratio while a call is on. With a null
     * Handler the callback is not posted to the main thread.
     */
    private void registSettingChangeObserver() {
        if (mSettingObserver == null) {
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher != null && isRtcOn) {
                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mPublisher.setSpeakerphoneVolume(volume / maxVolume);
                    }
                }
            };
            getApplicationContext().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mSettingObserver);
        }
    }

    /**
     * Called from stopRTC and onDestroy; nulling the field lets the next call register again.
     */
    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    /**---------------------------声音管理-----------------*/
    private MediaPlayer mMediaPlayer;

    /**
     * Plays the bundled ringing asset on the music stream and restarts itself on completion, so it
     * loops until stopBGM. A player that is already playing is released and replaced first.
     */
    private void playBGM() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                playBGM();
            }
        }
        // A missing or unreadable asset ends in the empty IOException handler, so the call simply
        // proceeds silently.
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = getAssets().openFd("music/oto_connecting_bgm.mp3");
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();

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
     * Stopping a player that never prepared can throw, so errors are ignored. The field is always
     * nulled so the next playBGM builds a fresh player.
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
     * Exit handler for a view click: a running call gets the call-ending prompt, otherwise the
     * plain exit prompt.
     */
    public void finishPage(View view) {
        if (isRtcOn) {
            showRtcOnExitTip();
        } else {
            showExitTip();
        }
    }

    private TwoButtonTipDialog rtcOnExitTip;

    /**
     * Builds the call-ending dialog once and reuses it. Confirming ends any active mic session;
     * only a call started by the user also disconnects, ends the show and leaves.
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
                    if (isFromUser) {
                        RoomService.getInstance().disconnect();
                        new RoomRequestManager(FatePushActivity.this).endShow();
                        FatePushActivity.this.finish();
                    }
                }
            });
        }
        rtcOnExitTip.setTipText(getString(R.string.activity_fate_txt_11));
        rtcOnExitTip.setRightText(getString(R.string.activity_fate_txt_12));
        rtcOnExitTip.show();
    }


    private TwoButtonTipDialog exitTip;

    /**
     * Plain exit dialog, built once; confirming leaves through finish().
     */
    private void showExitTip() {
        if (exitTip == null) {
            exitTip = new TwoButtonTipDialog(this);
            exitTip.setListener(new TwoButtonTipDialog.TipClickListener() {
                @Override
                public void onRightClick() {
                    super.onRightClick();
                    FatePushActivity.this.finish();
                }
            });
        }
        exitTip.setTipText(getString(R.string.activity_fate_txt_10));
        exitTip.setRightText(getString(R.string.activity_fate_txt_12));
        exitTip.show();
    }


    @Override
    public void onBackPressed() {
        boolean canClose = true;
        if (faHongBaoRL != null) {
            canClose = faHongBaoRL.canGoBack() && canClose;
        }
        if (roomgiftRL != null) {
            canClose = roomgiftRL.canClose() && canClose;
        }
        if (!hasTransViewDown) {
            doneTransViewDown();
            canClose = false;
        }
        if (canClose) {
            super.onBackPressed();
        }
    }


    /**
     * Saved by onReceiveOtoEvent so that onDestroy, through goPlayLive, can open the live screen
     * after this one is gone.
     */
    private Intent otoIntent;
    private String extraMap;
    private boolean isReceiveOto = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOtoEvent(ReceiveOtoEvent event) {
        if (isRtcOn) {
            isReceiveOto = false;
            return;
        }
        isReceiveOto = true;
        extraMap = event.extraMap;
        otoIntent = event.intent;
        finish();
    }

    /**
     * Uses the application context because it runs at the very end of onDestroy, after this
     * activity's teardown.
     */
    private void goPlayLive() {
        if (!isReceiveOto) {
            return;
        }
        PlayLiveActivity.startFrom(App.getInstance().getApplicationContext(), otoIntent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_float:
            case R.id.iv_float2:
                showFloatView();
                break;
            case R.id.iv_self_camera:
                if (isSelfCameraOn) {
                    hideSelfVideo();
                } else {
                    showSelfVideo();
                }
                break;
            case R.id.iv_reverse_camera:
                toggleCamera();
                break;
            // Remote audio mute only applies while a PK phase is on and the call is running.
            case R.id.pkMuteView:
                if (!isRtcOn) {
                    break;
                }
                if (isPkStartTime || isPkEndTime) {
                    mPublisher.toggleRemoteAudioMute();
                }
                break;
            case R.id.tv_ready:
                // The ready button is removed for good and the field nulled, so it acts once.
                parentRL.removeView(tv_ready);
                tv_ready = null;
                ready();
                break;
            case R.id.iv_close:
                isclose = true;
                if (isRtcOn) {
                    showRtcOnExitTip();
                } else {
                    showExitTip();
                }
                break;
            case R.id.iv_pk_yuyanjia:
                showPkYuYanJiaGame();
                break;
            case R.id.iv_choujiang:
                openChouJiangGame();
                break;
            case R.id.lianmaiIconView:
                showUserLianMaiList();
                break;
            // Disconnect ends the mic session and any PK. sendOverPK moves isPkStartTime to
            // isPkEndTime, so when the first PK check fires, the second one does as well.
            case R.id.tv_duankai:
                if (!isRtcOn) {
                    break;
                }
                if (isLianMaiTime) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendLianMaiEnd();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendLianMaiEnd();
                    }
                }
                if (isPkStartTime) {
                    sendOverPK();
                }
                if (isPkEndTime) {
                    sendOverPK();
                }
                break;
            // Tapping the small window swaps which source fills the frame.
            case R.id.smallPreviewRL:
                changeMainScreen();
                break;
            case R.id.iv_fansgroup:
                toJoinFansGroup();
                break;
            case R.id.pointLL:
                showRankList();
                break;
        }
    }

    private void showFloatView() {
        startVideoService();
    }


    /**
     * Marks the floating mode and sends the task to the back. It then binds the floating push
     * service, whose connection calls attach, and opens the main page. The bind result is kept so
     * that unbinding happens only after a successful bind.
     */
    private void startVideoService() {
        PrefUtil.put("isfloat", Boolean.valueOf(true));
        moveTaskToBack(true);
        mServiceBound = bindService(new Intent(this, FloatPushWindowService.class), mVideoCallServiceConnection, Context.BIND_AUTO_CREATE);
        PageRegistry.getActivity("MAINAACTIVITY").start(FatePushActivity.this, null);
    }

    /**
     * The overlay permission has to be granted at runtime from API level 23 on.
     */
    private boolean isBuildVersionFloat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the system overlay-permission screen for this package; onActivityResult checks request
     * code 24.
     */
    private void requestFloatPer() {
        startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + getPackageName())), 24);
    }

    private void getOtoReceiveInfo() {
        // Starts the live screen in a new task with the saved extras, then leaves this one.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extraMap", extraMap);
        PlayLiveActivity.startFrom(FatePushActivity.this, intent);
        finish();
    }

    public void clickCameraReverse(View v) {
        toggleCamera();
    }

    private void toggleBeauty() {
    }

    /**
     * True from startRTC until stopRTC. It gates the volume keys, the exit prompt choice and
     * several buttons.
     */
    private boolean isRtcOn = false;

    private void toggleCamera() {
        mPublisher.getStreamer().switchCamera();
    }

    /**
     * Fixed to false, so toggleMirror always turns front-camera mirroring off.
     */
    private boolean isMirror() {
        return false;
    }

    private boolean isFaceCamera() {
        return mPublisher.getStreamer().isFrontCamera();
    }

    private void toggleMirror() {
        mPublisher.getStreamer().setFrontCameraMirror(isMirror());
    }

    private boolean isLightOn = false;

    private void toggleLight() {
        // The flag flips before the torch call, so it holds the state just requested.
        isLightOn = !isLightOn;
        mPublisher.getStreamer().toggleTorch(isLightOn);
    }

    private boolean isLightOn() {
        return isLightOn;
    }

    /**
     * Has no effect before the show starts. Each call flips pay mode and sends the begin or end
     * message matching the new value.
     */
    private void togglePayMode() {
        if (!hasStartShow) {
            return;
        }
        mIsPayMode = !mIsPayMode;
        if (mIsPayMode) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendBeginPayMode();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendBeginPayMode();
            }
        } else {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendEndPayMode();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendEndPayMode();
            }
        }
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {
            case 1:
                Log.d(RTMP_TAG, "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            case 0:
                Log.d(RTMP_TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                thisVerboseInfo().setMsg(getResources().getString(R.string.rtmp_connect_success));
                startShow();
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendVideoStart();
                    RoomService.getInstance().getPushState().setNeedRepush(false);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendVideoStart();
                    roomConnectHelper.getPushState().setNeedRepush(false);
                }
                break;
            case 3001:
                Log.d(RTMP_TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                break;
            case 3002:
                // msg1 is divided by 1000 for the bandwidth log, so 1,500,000 is logged as 1500.
                Log.d(RTMP_TAG, "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d(RTMP_TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            case 1000:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            default:
                Log.d(RTMP_TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }

    @Override
    public void onError(int what, int msg1, int msg2) {
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendVideoStop();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendVideoStop();
        }
        stopPush();
        switch (what) {
            case -1004:
                Log.d(RTMP_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;

            case -1003:
                Log.d(RTMP_TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;


            case -1008:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                onDeviceError();
                break;
            case -1011:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                onDeviceError();
                break;

            case -1009:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                onPushDisConnected();
                break;

            case -1006:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                onPushDisConnected();
                break;

            case -1010:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                onPushDisConnected();
                break;

            case -1007:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                onPushDisConnected();
                break;

            case -2004:
                Log.d(RTMP_TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                onPushDisConnected();
                break;
            case -2002:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                onDeviceError();
                break;
            case -2006:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                onDeviceError();
                break;

            case -2001:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                onDeviceError();
                break;

            case -2007:
                Log.d(RTMP_TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                onDeviceError();
                break;

            case -2003:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                onDeviceError();
                break;

            case -2005:
                Log.d(RTMP_TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                onDeviceError();
                break;
            default:
                Log.d(RTMP_TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onPushDisConnected();
                break;
        }
    }

    /**
     * Copied from the latest repush event. When true, a later disconnect only shows the closed
     * message and does not arm another repush.
     */
    private boolean canShowPushClose = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRepush(RepushStatusData data) {
        canShowPushClose = data.canShowClose;

        if (mPublisher != null && mPublisher.getStreamer() != null) {
            mPublisher.getStreamer().onResume();
            startPush();
        } else {
            initPush();
            resumePush();
        }
    }

    /**
     * Device failures set an alert message only; no repush state is touched.
     */
    private void onDeviceError() {
        thisAlertInfo().setMsg(getResources().getString(R.string.device_connect_error));
    }

    private void onPushDisConnected() {
        // Stops again, which is harmless because stopPush checks isRunning. It then records when
        // the break happened and requests a repush on both channels, unless canShowPushClose says
        // to just report the close.
        stopPush();
        if (canShowPushClose) {
            thisAlertInfo().setMsg(getResources().getString(R.string.rtmp_connect_close));
            return;
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().getPushState().setBreakTime(DateUtil.getCurrentMS());
            RoomService.getInstance().getPushState().setNeedRepush(true);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.getPushState().setBreakTime(DateUtil.getCurrentMS());
            roomConnectHelper.getPushState().setNeedRepush(true);
        }
        thisAlertInfo().setMsg(getResources().getString(R.string.rtmp_connect_error));
    }

    /**
     * isStopPush is set even when the stream was not running.
     */
    private void stopPush() {
        if (mPublisher != null) {
            isStopPush = true;
            if (mPublisher.isRunning()) {
                mPublisher.getStreamer().stopStream();
            }
        }
    }

    /**
     * Frees the publisher, then removes the GL view so a later initPush adds a new one.
     */
    private void releasePush() {
        if (mPublisher != null) {
            mPublisher.release();
        }
        if (glViewFL != null) {
            if (mGLView != null) {
                glViewFL.removeView(mGLView);
                mGLView = null;
            }
        }
    }


    /**
     * The floating service is attached as soon as it binds; nothing is done when it disconnects.
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatPushWindowService.FloatPushBinder Binder = (FloatPushWindowService.FloatPushBinder) service;
            Binder.attach();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };



    @Override
    protected void onDestroy() {
        PrefUtil.put("isFromUser", Boolean.valueOf(false));
        releaseSettingChangeObserver();
        stopBGM();
        stopRTC();
        stopPush();
        if (isLianMaiTime) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendLianMaiEnd();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendLianMaiEnd();
            }
        }
        // shutdownNow right after shutdown also interrupts tasks that are still running.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService.shutdownNow();
        }
        releaseScheduledExecutorService2();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        releaseRoomViews();
        releaseBitmaps();
        releasePush();
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
        }
        AppActivityStack.getInstance().update(this);
        super.onDestroy();
        App.getInstance().setActive(false);
        goPlayLive();
    }

    private void stopRTC() {
        // With a call running, the sub-window is shrunk to a 1% sliver and source 1 is made main
        // before leaving the channel. The layout is then re-measured and the preview-height target
        // restored, which doubles it (640 back to 1280 for a 720 width). All call flags, the
        // observer and the timer are reset.
        if (isRtcOn && mPublisher.isRunning()) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.5f, 0f, 0.01f, 0.01f, 2);
            mPublisher.setRtcMainScreen(1);
            mPublisher.stopRtc();
            mesurePushViewSize();
            mPublisher.getStreamer().setTargetResolution(mPushParam.push_video_w,
                    (int) (mPushParam.push_video_w / (halfWindowRate / 2.0)));
            isRtcOn = false;
            isLianMaiTime = false;
            isPkStartTime = false;
            isPkEndTime = false;
            isReceiveOto = false;
            releaseSettingChangeObserver();
            releaseScheduledExecutorService2();
        }
        // After any call end, a user-started session leaves the screen; otherwise the waiting view
        // returns for the next caller.
        if (isFromUser) {
            finish();
        } else {
            showWaitView();
        }
    }


    /**
     * Hides and zeroes the call timer. startVideoTimeTask replaces the shut-down executor with a
     * new one.
     */
    private void releaseScheduledExecutorService2() {
        ll_video_time.setVisibility(View.GONE);
        tv_video_time.setText("00:00:00");
        if (mScheduledExecutorService2 != null) {
            mScheduledExecutorService2.shutdown();
            mScheduledExecutorService2.shutdownNow();
        }
    }

    /**
     * Each bitmap is recycled only if still live and then nulled, so a second call or a later load
     * is safe.
     */
    private void releaseBitmaps() {
        if (mScreenBGBM != null) {
            if (!mScreenBGBM.isRecycled()) {
                mScreenBGBM.recycle();
            }
            mScreenBGBM = null;
        }
        if (mMarryBitmap != null) {
            if (!mMarryBitmap.isRecycled()) {
                mMarryBitmap.recycle();
            }
            mMarryBitmap = null;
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
    }

    /**
     * Each view is checked for null because teardown can run after only part of the setup
     * happened.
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
        if (startShowView != null) {
            startShowView.unregisterEventBus();
        }

    }

    /**
     * Both red-pack layers get a maximum height of 0.
     */
    private void resizeMsgMaxHeight() {
        if (redpackFL != null) {
            redpackFL.setMaxHeight(0);
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.setMaxHeight(0);
        }
        int screenHeight = ScreenCache.getCache(getApplication()).screenHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showToastShort("Permission failed to open the suspension window");
                } else {
                    startVideoService();
                }
            }
        }
        if (startShowView != null) {
            startShowView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && mPublisher != null && isRtcOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A home-key event ends the screen through finish(), which also opens a main page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeKey(HomeKey event) {
        finish();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        iv_float_icon2.setOnClickListener(this);
        iv_float_icon.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        pointLL.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        if (pathImageTouchView != null) {
            pathImageTouchView.setListener(new PathImageTouchView.PathImageListener() {
                @Override
                public void onSendGift(String blindUid, String blindUName,
                                       String giftId, int giftCount, int giftNum, ArrayList<ArrayList<Float>> path) {
                    // A drawn gift carries its path of points as well as the count, the combo
                    // number and the target.
                    super.onSendGift(blindUid, blindUName, giftId, giftCount, giftNum, path);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftWithRoad(giftId, giftCount,
                                giftNum, blindUid, blindUName, mUserInfo.userid,
                                mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, path);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftWithRoad(giftId, giftCount,
                                giftNum, blindUid, blindUName, mUserInfo.userid,
                                mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, path);
                    }
                }

                @Override
                public void onDismiss() {
                    super.onDismiss();
                    showRoomView();
                }
            });
        }
        if (faHongBaoRL != null) {
            faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
                @Override
                public void onSend(String count, String redpackSkin, boolean haveFlag,
                                   String flagContent) {
                    super.onSend(count, redpackSkin, haveFlag, flagContent);
                    if (RoomService.isServiceRunning()) {
                        // The flag toggle is sent as "1" or "0".
                        RoomService.getInstance().sendHongbaoFa(mRoomNumber, count, haveFlag ? "1" : "0", redpackSkin, flagContent);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendHongbaoFa(mRoomNumber, count, haveFlag ? "1" : "0", redpackSkin, flagContent);
                    }
                }
            });
        }
        if (redpackFL != null) {
            redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
                @Override
                public void onTakeRedPack(String hbid) {
                    // Remembers the red pack tapped last, so onTakeRedPackResult can fill in a
                    // result that arrives without an id.
                    hbUid = hbid;
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendHongbaoQiang(mRoomNumber, hbid,true);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendHongbaoQiang(mRoomNumber, hbid,true);
                    }
                }
            });
        }
        if (serviceredpackFL != null) {
            serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
                @Override
                public void onTakeRedPack(String hbid) {
                    hbUid = hbid;
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendHongbaoQiang(mRoomNumber, hbid,true);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendHongbaoQiang(mRoomNumber, hbid,true);
                    }
                }
            });
        }

        if (roomWebRL != null) {
            roomWebRL.setListener(new RoomWebRL.RoomWebListener() {
                @Override
                public void onCloseBottom() {
                    // Closing the bottom panel clears its URL and re-applies the room info so the
                    // web layer drops it.
                    super.onCloseBottom();
                    mRoomInfo.bottom_url = null;
                    roomWebRL.setRoomInfo(mRoomInfo);
                }

                @Override
                public void onSendGift(String giftIdFlag) {
                    super.onSendGift(giftIdFlag);
                    if (RoomService.isServiceRunning()) {
                        // Web-panel gifts always go to the room owner, one at a time.
                        RoomService.getInstance().sendGiftSimple(giftIdFlag, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftSimple(giftIdFlag, 1,
                                1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                    }
                }

                @Override
                public void onPlayLuxGift(String giftid) {
                    super.onPlayLuxGift(giftid);
                    luxGiftView.playGiftByIdFlag(giftid, true);
                }

                @Override
                public void onGameClosed() {
                    showRoomView();
                    if (roomgiftRL.getViewHeight() != 0) {
                        roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    }
                    hasTransViewDown = false;
                }

                @Override
                public void onFinish() {
                    FatePushActivity.this.finish();
                }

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
                public void onRequestGiftPanel() {
                    doneTransViewUp();
                }

                @Override
                public void onGameIconClick() {
                }


                @Override
                public void onMoveDown(float range) {
                    transViewDown(range);
                }

                @Override
                public void onMoveDownDone(float downX, float duringTime, ArrayList<Touch> mTouches) {
                    doneTransViewDown(downX, duringTime, mTouches);
                }

                @Override
                public void onMoveUp(float range) {
                    transViewUp(range);
                }

                @Override
                public void onMoveRightDone(float downX, float duringTime, ArrayList<Touch> mTouches) {
                    doneTransViewRight(downX, duringTime, mTouches);
                }

                @Override
                public void onMoveUpDone(float downX, float duringTime, ArrayList<Touch> mTouches) {
                    doneTransViewUp(downX, duringTime, mTouches);
                }
            });
        }
        if (roomgiftRL != null) {
            roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {

                @Override
                public void onSendGift(String touid, String tonickname, String giftid,
                                       int giftcount, int lianjicount, String giftskinurl,
                                       String giftskinid) {
                    super.onSendGift(touid, tonickname, giftid, giftcount, lianjicount,
                            giftskinurl, giftskinid);
                    // An empty target falls back to the room owner's id and nickname.
                    String toid;
                    if (StringUtil.isEmptyOrNull(touid)) {
                        toid = mRoomInfo.userid;
                    } else {
                        toid = touid;
                    }
                    String toname;
                    if (StringUtil.isEmptyOrNull(tonickname)) {
                        toname = mRoomInfo.nickname;
                    } else {
                        toname = tonickname;
                    }
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendGiftSimple(giftid, giftcount, lianjicount, toid, toname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGiftSimple(giftid, giftcount,
                                lianjicount, toid, toname, mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber);
                    }
                }

                @Override
                public void onTuYaGift(Gift gift, String fromId, String toId,
                                       ArrayList<GiftReceUser> toIds) {
                    super.onTuYaGift(gift, fromId, toId, toIds);
                    showTuYaView(gift, fromId, toId, toIds);
                }

                @Override
                public void onFaHongBaoClick() {
                    super.onFaHongBaoClick();
                    showFaHongBao();
                }
            });
        }



        if (iv_self_camera != null) {
            iv_self_camera.setOnClickListener(this);
        }
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setOnClickListener(this);
        }
        if (smallPreviewRL != null) {
            smallPreviewRL.setOnClickListener(this);
        }
    }

    /**
     * Opens the red-pack editor for the local user; its onSend listener sends the packet.
     */
    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }


    /**
     * Shown only when the intent asked for it. The room controls are hidden and flagged so
     * showRoomView leaves them hidden. Completing the panel removes it, reads its result intent
     * and calls ready.
     */
    private void addReadyView() {
        if (needStartShowView) {
            hasHideRoomViewForStartView = true;
            hideRoomView();
            startShowView = new StartShowView(this);
            startShowView.setActivity(this);
            startShowView.setListener(new StartShowView.StartShowListener() {
                @Override
                public void onStartShow(Intent data) {
                    super.onStartShow(data);
                    hasHideRoomViewForStartView = false;
                    getStartShowIntent(data);
                    startShowView.unregisterEventBus();
                    parentRL.removeView(startShowView);
                    startShowView = null;
                    ready();
                    showRoomView();
                }
            });
            parentRL.addView(startShowView);
            startShowView.requestLocationPermission();
        }
    }


    private String mRemoteAnchorRoomNumber;

    @Override
    public void onUserEnableVideo(String uId, boolean enabled) {
    }

    /**
     * True during any team-PK or marry phase.
     */
    private boolean isLianMaiPkRtc() {
        return isTeamPkPrepareTime || isTeamPkStartTime || isTeamPkEndTime || isMarryReadyTime || isMarryStartTime || isMarryPubTime || isMarryEndTime;
    }

    /**
     * Ignored while either video is hidden, because the slivers set by the hide methods would be
     * lost. Otherwise the main source flips between 1 and 2 around the same small rectangle, and
     * changedRTCScreen stops startRTC from resetting this choice.
     */
    private void changeMainScreen() {
        if (isHideRemoting || isHideSelfing) {
            return;
        }
        isMainSelf = !isMainSelf;
        mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
        mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);//竖屏下的右上
        if (isMainSelf) {
            mPublisher.setRtcMainScreen(1);
        } else {
            mPublisher.setRtcMainScreen(2);
        }
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
    }

    private DianZanData dianZanData = new DianZanData();
    private boolean isPkStartTime;
    private boolean isPkEndTime;

    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;
    private boolean isTeamPkEndTime = false;
    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;
    private String mViewerCount;
    private boolean isLianMaiTime = false;

    private VerboseInfo mVerboseInfo;

    /**
     * True when the gift panel is moved down by its own height, that is collapsed. False when it
     * sits at 0 and is visible.
     */
    private boolean hasTransViewDown = false;

    /**
     * Voice-only call: the remote video stays hidden and the reverse-camera button is left alone
     * by the show/hide helpers.
     */
    private boolean mOnlyVoice = false;
    private boolean isMainSelf = false;
    /**
     * Set by hideRemoteVideo and cleared by showRemoteVideo; the self-video and cover helpers use
     * it to choose rectangles and avatars.
     */
    private boolean isHideRemoting = false;
    private boolean isHideSelfing = false;
    private boolean changedRTCScreen = false;

    private void showLianMaiView() {
    }

    private void hideLianMaiView() {
    }

    private void showLianMaiPKView() {
    }

    private String hbUid;

    private void hideLianMaiPkView() {
    }

    private void showMarryLoveView() {
    }

    private void hideMarryLoveView() {
    }

    private void showPkView() {
    }

    private void hidePkView() {
    }

    private void hidePkExtraBm() {
    }

    private Bitmap mPkExtraBitmap;

    private void showPkExtraBm() {
    }

    private void loadPkExtraBitmap() {
    }

    /**
     * Loads only when no live bitmap is held.
     */
    private void showMarryExtraBm() {
        if (mMarryBitmap == null || mMarryBitmap.isRecycled()) {
        } else {
            return;
        }
        loadMarryExtraBitmap();
    }

    private Bitmap mMarryBitmap;

    private void loadMarryExtraBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Decodes the background only when missing or recycled. The event posted after decoding comes
     * back here and finds the bitmap present.
     */
    private void showLianMaiExtraBm() {
        if (mScreenBGBM == null || mScreenBGBM.isRecycled()) {
            loadLianMaiExtraBitmap();
        }
    }

    private void loadLianMaiExtraBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mScreenBGBM = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new LianMaiExtraBmData());
            }
        });
    }

    private Bitmap mPkBGBitmap;
    private Bitmap mPkBGBitmapTop;
    private Bitmap mPkBGBitmapBottom;
    private Bitmap mScreenBGBM;

    /**
     * Decoding happens once; a later call that finds the bitmap present returns at once.
     */
    private void showScreenBg() {
        if (mScreenBGBM == null) {
            loadScreenBgBitmap();
        } else {
            return;
        }
    }

    /**
     * Decodes on a pool thread so the main thread is not blocked, then posts an event once the
     * bitmap field is set.
     */
    private void loadScreenBgBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mScreenBGBM = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new ScreenBgBitmapData());
            }
        });
    }
    private void hideLianMaiExtraBm() {
    }
    private void hideMarryExtraBm() {
    }

    private void showPkYuYanJiaGame() {
    }

    private void openZaDanGame() {

    }

    private void showPkEdit() {
        showPkEdit(null, null);
    }

    private void showPkEdit(String roomNumber, String remoteNumber) {

    }

    private void openChouJiangGame() {

    }

    /**
     * Only acts during a PK phase. The touch y is shifted by the status bar height before testing
     * the remote-anchor rectangle from mesurePkViewPosition; a hit opens that anchor's info.
     */
    private void checkTouchInRemoteAnchor(MotionEvent e) {
        if (!isPkStartTime && !isPkEndTime) {
            return;
        }
        float x = e.getX();
        float y = e.getY();
        y += DisplayUtil.getStatusBarHeight(this);
        if (x > pkvv_left && x < pkvv_right && y > pkvv_top && y < pkvv_bottom) {
            showUserInfo(null, mRemoteAnchorRoomNumber);
        }
    }

    private void showBeautyOp() {
    }

    private int pkmuteTransY;
    private int pkViewBottomY;
    private int pkvvy;
    private int pkvvh;
    private int pkvvstatush;
    private int pkvv_top;
    private int pkvv_left;
    private int pkvv_right;
    private int pkvv_bottom;

    /**
     * The remote anchor's area is the right half of the screen over the half-video band. Example:
     * width 1080, top 0 and height 960 give x 540 to 1080 and y 0 to 960.
     */
    private void mesurePkViewPosition(){
        pkvv_top = pkvvy = halfVideoY;
        pkvv_bottom = pkvvstatush = halfVideoHeight;
        pkvv_bottom += pkvv_top;
        pkvvh = 0;

        int screenWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
        pkvv_left = screenWidth / 2;
        pkvv_right = screenWidth;
    }

    private void showUserInfo(final String userid, final String roomnumber) {
    }

    private void showPkAllList(){
    }

    private void showPkFriendList() {
    }

    private void changeLianMaiPKStatus() {
        if (isTeamPkStartTime || isTeamPkPrepareTime) {
            showLianMaiPKView();
        }
    }

    /**
     * Show and hide counts let a delayed hide tell whether the button was shown again after it was
     * scheduled.
     */
    private long showPkDKCount = 0;
    private long hidePkDKCount = 0;
    private long startAutoFinishLMCount = 0;
    private long endAutoFinishLMCount = 0;


    private void hideDuanKai() {
    }

    // hides the disconnect button a minute later unless it was shown again meanwhile
    private void hideDuanKaiDelay() {
        // Scheduled in a plain or a team PK, but the hide itself also needs a plain PK still
        // running when the 60 s timer fires.
        if (isPkStartTime || isTeamPkStartTime) {
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    // Hides only if exactly one show happened since the last hide. Example: show
                    // count 3 and hide count 2 hide it; with show count 4 they do not. The hide
                    // count advances either way.
                    if (hidePkDKCount == showPkDKCount - 1 && isPkStartTime) {
                        hideDuanKai();
                    }
                    hidePkDKCount++;
                }
            }, 60000L);
        }
    }

    private void showDuanKai() {
    }

    private void finishLianMaiDelay() {
    }

    private void showTeamPkEndTip() {
    }

    private void startTimeTask() {
    }

    private void changeMarryLoveStatus() {
    }

    private boolean isLuanDouPk() {
        return false;
    }

    private NotifyUserData notifyUserData;
    /**
     * One reusable event whose userCache is refreshed on each call, so subscribers read the
     * current balances.
     */
    private NotifyUserData thisNotifyUserData() {
        if (notifyUserData == null) {
            notifyUserData = new NotifyUserData();
        }
        notifyUserData.userCache = mUserInfo;
        return notifyUserData;
    }

    private RoomUIInfoChangeData roomUIInfoChangeData;

    private void checkShowYuShangMall() {
    }

    private void showYuShangMall() {

    }

    /**
     * One shared, mutable UI event. Callers set the fields they change and call post, and fields
     * set earlier stay set for later posts.
     */
    private RoomUIInfoChangeData thisRoomUIData() {
        if (roomUIInfoChangeData == null) {
            roomUIInfoChangeData = new RoomUIInfoChangeData();
        }
        return roomUIInfoChangeData;
    }


    @Override
    public void onUserLeave(String leave) {
        if (isPkStartTime || isPkEndTime) {
            sendOverPK();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hidePkView();
                }
            });
        }
    }

    @Override
    public void onUserJoin(String uId) {
    }

    @Override
    public void onAudioMixingStatus(MusicBgStatus musicBgStatus) {
    }

    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> list) {
    }

    private boolean lockXY = false;

    /**
     * Classifies a gesture once, from the first and last recorded points, after it has moved at
     * least 10 px on either axis. The larger axis wins, and an exact tie counts as vertical.
     * Example: (100,100) to (130,108) gives right. The result holds until clearTouch unlocks it.
     */
    private void lockXY() {
        if (lockXY) {
            return;
        }
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
        // Direction flags are cleared on every call before a lock, so a short gesture ends with no
        // direction set.
        if (mTouches == null || mTouches.size() < 2) {
            return;
        }
        float xdistance = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float ydisance = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(xdistance) < 10 && Math.abs(ydisance) < 10) {
            return;
        }
        if (xdistance == 0 && ydisance != 0) {
            if (ydisance < 0) {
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
        } else if (xdistance != 0 && ydisance == 0) {
            if (xdistance < 0) {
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
        } else if (xdistance != 0 && ydisance != 0) {
            if (Math.abs(xdistance) > Math.abs(ydisance)) {
                if (xdistance < 0) {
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
                if (ydisance < 0) {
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

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
    }

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
    }

    @Override
    protected void onOtherConnected(WelcomInfo info) {
        super.onOtherConnected(info);
        remoteUserNumber = info.getUserinfo().getUsernumber();
        queryRemoteUser(info.getUserinfo().getUserid());
        if (info.onetoone != 1) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().agreeLianMai(mRoomNumber, remoteUserNumber, info.getUserinfo().getUserid());
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.agreeLianMai(mRoomNumber, remoteUserNumber, info.getUserinfo().getUserid());
            }
        }

    }

    private long mRtcStartTime;
    private String remoteUserNumber;
    private String mRemoteId;
    private User mRemoteUser;
    private String mPrice;
    private ProgressData progressData = new ProgressData();
    private ProgressVoiceData progressVoiceData = new ProgressVoiceData();

    @Override
    public void onSomeOneShangMai(ShangMaiInfo info) {
        super.onSomeOneShangMai(info);
        if (!info.getUsernumber().equals(mUserInfo.usernumber)) {
            isLianMaiTime = true;

            if (shangMaiData == null) {
                shangMaiData = new ShangMaiData();
            }
            EventBus.getDefault().post(shangMaiData);
        }
    }

    private ShangMaiData shangMaiData;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData shangMaiData) {
        removeReceiveView();
        showStartView();
        if (isReceiveOto) {
            startRTC(mRoomNumber + "oto" + mRemoteUser.haoma);
            startVideoTimeTask();
        } else {
            startRTC(mRoomNumber);
        }
        ll_anthor_tip.setVisibility(View.VISIBLE);
        // The price tip stays visible for 30 seconds.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                ll_anthor_tip.setVisibility(View.GONE);
            }
        }, 30000L);
        String tip = String.format(getResources().getString(R.string.anthor_default_time), mUserInfo.otoprice);
        tv_gold_price.setText(tip);
    }
    private SysInfoData sysInfoData;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData sysInfoData) {
        showSysTip(sysInfoData.tip);
    }

    private CommonTipDialog mSysTip;

    /**
     * One dialog is reused; each tip replaces the text of the previous one.
     */
    private void showSysTip(String txt) {
        if (mSysTip == null) {
            mSysTip = new CommonTipDialog(FatePushActivity.this);
        }
        mSysTip.setTipText(txt);
        mSysTip.show();
    }

    private boolean hasHideRoomViewForStartView = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBeautyOp(ShowBeautyOpEvent event) {
        if (event.isDialogShow) {
            showBeautyOp();
        } else {
            if (hasHideRoomViewForStartView) {
                if (startShowView != null) {
                    startShowView.showOpView();
                }
            }
        }
    }

    private boolean isSelfHungUp = false;

    /**
     * Stores the id before fetching, because onRemoteUserResult keeps only results for this id.
     */
    private void queryRemoteUser(String mRemoteId) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        this.mRemoteId = mRemoteId;
        userHelper.fetchUserById(this.mRemoteId);
    }

    private UserOperator userHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData event) {
        if (mRemoteId.equals(event.userid)) {
            mRemoteUser = event.user;
            if (receiveView != null) {
                receiveView.bindUser(mRemoteUser, mUserInfo.otoprice);
            }
            showRemoteUser();
        }
    }

    /**
     * An avatar that starts with "http" is used as is; otherwise the URL is built from the user id
     * and avatar update time.
     */
    private void showRemoteUser() {
        if (iv_anchor_avatar != null) {
            if (!StringUtil.isEmptyOrNull(mRemoteUser.avatar) && mRemoteUser.avatar.startsWith("http")) {
                ImageLoader.loadAvatar(FatePushActivity.this, iv_anchor_avatar, mRemoteUser.avatar);
            } else {
                ImageLoader.loadAvatar(FatePushActivity.this, iv_anchor_avatar, ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
            }
        }
        if (tv_anchor_name != null) {
            tv_anchor_name.setText(mRemoteUser.nickname);
        }
    }

    /**
     * Turns the local video back on. With the remote hidden, the sub rectangle fills the frame and
     * the main one is shrunk to a corner sliver; otherwise the normal full-plus-small layout
     * returns. The server is told the camera is on.
     */
    private void showSelfVideo() {
        isMainSelf = false;
        isHideSelfing = false;
        if (isHideRemoting) {
            mPublisher.setRtcSubScreenRect(0, 0, 1, 1, 2);//竖屏下的右上
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(small_left, small_top, small_w, small_h, 2);//竖屏下的右上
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
     * Shrinks the sub rectangle to a sliver, and the main one too if the remote is already hidden.
     * The small cover then shows the local avatar and the server is told the camera is off.
     */
    private void hideSelfVideo() {
        isMainSelf = false;
        isHideSelfing = true;
        if (isHideRemoting) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);//竖屏下的右上
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);//竖屏下的右上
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
     * With the remote hidden, the cover keeps showing the remote avatar, when known. Otherwise it
     * is hidden because the live small window is back.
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
    }

    /**
     * The cover always becomes visible with the local user's avatar, read fresh from the user
     * cache.
     */
    private void showSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(true);
        }
        if (iv_small_cover != null) {
            ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
        }
        if (iv_small_cover != null) {
            iv_small_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the local camera is off the cover must stay, showing the local avatar; otherwise it can
     * go.
     */
    private void hideRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
        } else {
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the remote side. Source 1 becomes main; when the local camera is also off both
     * rectangles become slivers. The cover update is handed to runAbsHandler.
     */
    private void hideRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = true;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);//竖屏下的右上
        } else {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);//竖屏下的右上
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
     * The cover shows the local avatar when the local camera is off, otherwise the remote user's
     * avatar once known. It is made visible in both cases.
     */
    private void showRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.loadImage(this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
                }
            }
            if (iv_small_cover != null) {
                iv_small_cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the remote side. Source 2 is main again, with the small rectangle back unless the
     * local camera is off.
     */
    private void showRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = false;
        if (isHideSelfing) {
            mPublisher.setRtcMainScreenRect(0, 0, 1, 1, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);//竖屏下的右上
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

    /**
     * Duration in milliseconds for every slide animation of the controls, the gift panel and the
     * game.
     */
    private long viewAniTime = 150;

    /**
     * Each sample stores position and wall-clock milliseconds; the done handlers use the first and
     * last samples for distance and time.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<Touch>();
        }
        mTouches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * hasTransViewRight: the room controls are moved right by the overlay width.
     * hasTransGameRight: the full-screen game is moved right the same way.
     */
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;

    /**
     * Drag distance in pixels past which a release counts as a full swipe, whatever the speed.
     */
    private float OFF_MOVE_X = 150;
    private float OFF_MOVE_Y = 150;
    private ArrayList<Touch> mTouches;

    /**
     * After lockXY at most one of these is true; onTouch routes moves and releases by them.
     */
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private boolean moveDown = false;
    private boolean moveUp = false;


    /**
     * Live drag downward. The visible gift panel follows the finger in full-screen game or no-game
     * mode; game mode ignores it.
     */
    private void transViewDown(float downX) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {

            } else {
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {
            } else {
                if (!hasTransViewDown) {
                    roomgiftRL.prepareShow();
                    roomgiftRL.translateY(downX);
                }
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {
            } else {
                if (!hasTransViewDown) {
                    roomgiftRL.translateY(downX);
                }
            }
        }
    }


    /**
     * Live drag upward, blocked while the start-show panel is up. The collapsed panel is placed at
     * its height plus the negative drag: height 600 dragged by -200 sits at 400.
     */
    private void transViewUp(float downY) {
        if (startShowView != null) {
            return;
        }
        if (roomWebRL.isGameMode()) {
            if (hasTransViewDown) {
            } else {
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewDown) {
                roomgiftRL.translateY(downY + roomgiftRL.getViewHeight());
            } else {
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewDown) {
                roomgiftRL.prepareShow();
                roomgiftRL.translateY(downY + roomgiftRL.getViewHeight());
            } else {
            }
        }
    }

    /**
     * Decides a left swipe on release. A drag of 150 px or more snaps the controls back to 0. A
     * shorter one snaps back only if no sample moved right and the speed is under -4 px/ms;
     * otherwise they stay shifted. Example: -100 px in 20 ms is -5 and snaps back.
     */
    private void doneTransViewLeft(float downX, float duringTime, ArrayList<Touch> mTouches) {
        boolean moveToLeft = false;
        if (!(downX <= -OFF_MOVE_X)) {
            boolean moveLeft = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch touchLeft = mTouches.get(i - 1);
                Touch touchRight = mTouches.get(i);
                if (touchRight.x > touchLeft.x) {
                    moveLeft = true;
                }
            }
            if (moveLeft) {
                moveToLeft = true;
            } else {
                // A zero duration makes a negative distance divide to negative infinity, which
                // counts as fast.
                double speed = (double) downX / duringTime;
                if (speed < -4) {
                    moveToLeft = false;
                } else {
                    moveToLeft = true;
                }
            }

        }
        if (moveToLeft) {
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
                } else {
                    if (hasTransGameRight) {
                        roomWebRL.animateGameX(0, viewAniTime);
                        hasTransGameRight = false;
                        // Bringing the full-screen game back over the screen hides the room
                        // controls again.
                        hideRoomView();
                    }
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
     * Hides the close button and points; the reverse-camera button is only touched in a video
     * call.
     */
    private void hideRoomView() {
        iv_close.setVisibility(View.INVISIBLE);
        if (iv_reverse_camera != null && !mOnlyVoice) {
            iv_reverse_camera.setVisibility(View.INVISIBLE);
        }
        pointLL.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the controls hidden while the start-show panel holds them.
     */
    private void showRoomView() {
        if (hasHideRoomViewForStartView) {
            return;
        }
        {
            iv_close.setVisibility(View.VISIBLE);
            if (iv_reverse_camera != null && !mOnlyVoice) {
                iv_reverse_camera.setVisibility(View.VISIBLE);
            }
            pointLL.setVisibility(View.VISIBLE);
        }
        checkShowYuShangMall();
    }

    /**
     * Mirror of doneTransViewLeft. A drag of 150 px or more, or speed above 4 px/ms with no
     * backward sample, shifts the controls right by the overlay width. Example: 100 px in 20 ms is
     * 5 and shifts.
     */
    private void doneTransViewRight(float downX, float duringTime, ArrayList<Touch> mTouches) {
        boolean moveToRight = false;
        if (!(downX >= OFF_MOVE_X)) {
            boolean moveRight = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch touchRight = mTouches.get(i - 1);
                Touch touchLeft = mTouches.get(i);
                if (touchLeft.x < touchRight.x) {
                    moveRight = true;
                }
            }
            if (moveRight) {
                moveToRight = true;
            } else {
                double speed = (double) downX / duringTime;
                if (speed > 4) {
                    moveToRight = false;
                } else {
                    moveToRight = true;
                }
            }

        }
        if (moveToRight) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                } else {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                    } else {
                        animateRoomViewX(0, viewAniTime);
                    }
                } else {
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                } else {
                    animateRoomViewX(0, viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                } else {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                    } else {
                        animateRoomViewX(touchView.getWidth(), viewAniTime);
                        hasTransViewRight = true;
                    }
                } else {
                    // In full-screen game mode the first right swipe moves the game away and shows
                    // the controls; a second one moves the controls.
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransGameRight = true;
                    showRoomView();
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                } else {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            }
        }
    }

    /**
     * Collapses or restores the gift panel on a downward release. The no-argument form passes (0,
     * 0, null), which skips the gesture checks and collapses a visible panel. Otherwise 150 px or
     * more, or over 3 px/ms with no upward sample, collapses it. Example: 90 px in 25 ms is 3.6
     * and collapses.
     */
    private void doneTransViewDown(float downX, float duringTime, ArrayList<Touch> mTouches) {
        boolean moveToUp = false;
        if (!(downX == 0 && duringTime == 0 && mTouches == null) && !(downX >= OFF_MOVE_Y)) {
            boolean moveUp = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch touchUp = mTouches.get(i - 1);
                Touch touchDown = mTouches.get(i);
                if (touchDown.y < touchUp.y) {
                    moveUp = true;
                }
            }
            if (moveUp) {
                moveToUp = true;
            } else {
                double speed = (double) downX / duringTime;
                if (speed > 3) {
                    moveToUp = false;
                } else {
                    moveToUp = true;
                }
            }
        }
        if (moveToUp) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                } else {
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                } else {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                } else {
                    roomgiftRL.animateY(0, viewAniTime);
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                } else {
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                } else {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                } else {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }
        }
    }

    /**
     * Mirror for upward releases, blocked while the start-show panel is up. The no-argument form
     * opens the panel. Otherwise -150 px or more, or below -3 px/ms with no downward sample, opens
     * it. Example: -80 px in 20 ms is -4 and opens.
     */
    private void doneTransViewUp(float downX, float duringTime, ArrayList<Touch> mTouches) {
        if (startShowView != null) {
            return;
        }
        boolean moveToDown = false;
        if (!(downX == 0 && duringTime == 0 && mTouches == null) && !(downX <= -OFF_MOVE_Y)) {
            boolean moveDown = false;
            for (int i = 1; i < mTouches.size(); i++) {
                Touch touchUp = mTouches.get(i - 1);
                Touch touchDown = mTouches.get(i);
                if (touchDown.y > touchUp.y) {
                    moveDown = true;
                }
            }
            if (moveDown) {
                moveToDown = true;
            } else {
                double speed = (double) downX / duringTime;
                if (speed < -3) {
                    moveToDown = false;
                } else {
                    moveToDown = true;
                }
            }
        }
        if (moveToDown) {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                } else {
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                } else {
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                } else {
                }
            }
        } else {
            // Opening the panel without a chosen recipient targets the room owner.
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {
                if (hasTransViewDown) {
                } else {
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                } else {
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                } else {
                }
            }
        }
    }

    /**
     * Unlocks the direction and drops the samples so the next gesture starts clean.
     */
    private void clearTouch() {
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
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
                    if (mTouches.size() < 2) {
                        return true;
                    }
                    Touch touchDown = mTouches.get(0);
                    Touch touchUp = mTouches.get(mTouches.size() - 1);
                    if (moveRight) {
                        transViewRight(touchUp.x - touchDown.x);
                    } else if (moveLeft) {
                        transViewLeft(touchUp.x - touchDown.x);
                    } else {
                        if (moveDown) {
                            transViewDown(touchUp.y - touchDown.y);
                        } else if (moveUp) {
                            transViewUp(touchUp.y - touchDown.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        touchDown = mTouches.get(0);
                        touchUp = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            doneTransViewRight(touchUp.x - touchDown.x, touchUp.time - touchDown.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(touchUp.x - touchDown.x, touchUp.time - touchDown.time, mTouches);
                        } else {
                            if (moveDown) {
                                doneTransViewDown(touchUp.y - touchDown.y, touchUp.time - touchDown.time, mTouches);
                            } else if (moveUp) {
                                doneTransViewUp(touchUp.y - touchDown.y, touchUp.time - touchDown.time, mTouches);
                            }
                        }
                        float disX = touchUp.x - touchDown.x;
                        float disY = touchUp.y - touchDown.y;
                        // A release within 10 px on both axes counts as a tap: it collapses the
                        // gift panel and checks for a tap on the PK remote anchor.
                        if (Math.abs(disX) < 10 && Math.abs(disY) < 10) {
                            doneTransViewDown();
                            checkTouchInRemoteAnchor(event);
                        }
                    }
                    clearTouch();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Null samples make the done handlers skip the gesture tests and just open the panel.
     */
    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    /**
     * Animates the same three controls that transRoomViewX moves directly during a drag.
     */
    private void animateRoomViewX(float moveX, long duration) {
        iv_close.animate().translationX(moveX).setDuration(duration);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.animate().translationX(moveX).setDuration(duration);
        }
        pointLL.animate().translationX(moveX).setDuration(duration);
    }

    private void transRoomViewX(float moveX) {
        iv_close.setTranslationX(moveX);
        if (iv_reverse_camera != null) {
            iv_reverse_camera.setTranslationX(moveX);
        }
        pointLL.setTranslationX(moveX);
    }

    /**
     * Live right drag: the controls and, in game mode, the game follow the finger only while not
     * yet shifted.
     */
    private void transViewRight(float downX) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {
            } else {
                transRoomViewX(downX);
                roomWebRL.translateX(downX);
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransGameRight) {
                if (hasTransViewRight) {
                } else {
                    transRoomViewX(downX);
                }
            } else {
                roomWebRL.translateX(downX);
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewRight) {
            } else {
                transRoomViewX(downX);
            }
        }
    }

    /**
     * Live left drag while shifted. The offset is the overlay width plus the negative drag, so
     * width 1080 dragged by -300 sits at 780.
     */
    private void transViewLeft(float downX) {
        if (roomWebRL.isGameMode()) {
            if (hasTransViewRight) {
                transRoomViewX(downX + touchView.getWidth());
                roomWebRL.translateX(downX + touchView.getWidth());
            } else {
            }
        } else if (roomWebRL.isGameFullScreen()) {
            if (hasTransViewRight) {
                transRoomViewX(downX + touchView.getWidth());
            } else {
                if (hasTransGameRight) {
                    roomWebRL.translateX(downX + touchView.getWidth());
                } else {
                }
            }
        } else if (roomWebRL.isNoGame()) {
            if (hasTransViewRight) {
                transRoomViewX(downX + touchView.getWidth());
            } else {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWanApplyTip(WanApplyStatus event) {
        if (wanRefusedDialog == null) {
            wanRefusedDialog = new WanRefusedDialog(this);
            wanRefusedDialog.setListener(new WanRefusedDialog.WanRefusedListener() {
                @Override
                public void onAgree(final WanApplyInfo info) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendWanFromShow(info.getId(), info.getUserid(), info.getTitle(), info.getMoney());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendWanFromShow(info.getId(), info.getUserid(), info.getTitle(), info.getMoney());
                    }
                    newWanApplyTip();
                }

                @Override
                public void onRefuse(final WanApplyInfo info) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendWanFromShow("0", info.getUserid(), info.getTitle(), info.getMoney());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendWanFromShow("0", info.getUserid(), info.getTitle(), info.getMoney());
                    }
                    newWanApplyTip();
                }
            });
        }
        wanRefusedDialog.setInfo(event.info);
        wanRefusedDialog.show();
    }

    private WanApplyStatus wanApplyStatus;

    /**
     * Takes the oldest request from the queue and posts it to the main thread. An empty queue
     * clears the busy flag so the next arrival is shown at once. Requires the queue that
     * onGetWanApply creates.
     */
    private void newWanApplyTip() {
        if (mWanApplays.size() <= 0) {
            isWanConfirmHanding = false;
            return;
        }
        WanApplyInfo applyInfo = mWanApplays.remove(0);
        if (applyInfo == null) return;
        if (wanApplyStatus == null) {
            wanApplyStatus = new WanApplyStatus();
        }
        wanApplyStatus.info = applyInfo;
        EventBus.getDefault().post(wanApplyStatus);

    }

    private WanRefusedDialog wanRefusedDialog;

    private boolean isWanConfirmHanding = false;


    private MarryOverData marryOverData;

    private MarryReadyData marryReadyData;

    private MarryStartData marryStartData;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData event) {
        hideMarryLoveView();
    }

    @Override
    public void onGuiBinCountChanged(String guizunum) {
        super.onGuiBinCountChanged(guizunum);
        thisRoomUIData().guizunum = guizunum;
        thisRoomUIData().post();
    }

    @Override
    public void onViewerCountChanged(String viewerCount) {
        super.onViewerCountChanged(viewerCount);
        mViewerCount = viewerCount;
        anchaor_viewer_count = mViewerCount;
        thisRoomUIData().viewnum = mViewerCount;
        thisRoomUIData().post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressVoiceData event) {
        if (tv_video_time != null) {
            tv_video_time.setText(event.timeStr);
        }
    }

    /**
     * Both event types are single reused instances that the timer tasks mutate before each post.
     */
    private class ProgressData implements Serializable {
        public int time;
        public String timeStr;
    }

    private class ProgressVoiceData implements Serializable {
        public String timeStr;
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there is at least one hour, with each part
     * zero-padded and seconds rounded. Example: 3,723,400 ms gives 1 h, 2 min and 3.4 s rounded to
     * 3, so "01:02:03"; 125,000 ms gives "02:05".
     */
    private String second2String(int millisecond) {

        int hh = millisecond / 3600000;

        int mm = millisecond % 3600000 / 60000;

        double secondD = Math.round(((double) (millisecond % 60000)) / 1000);
        int ss = (int) secondD;

        String timeStr = "";
        if (hh <= 0) {
            timeStr += "";
        } else {
            if (hh > 0 && hh < 10) {
                timeStr += "0" + hh + ":";
            } else {
                timeStr += hh + ":";
            }
        }
        if (mm <= 0) {
            timeStr += "00:";
        } else {
            if (mm > 0 && mm < 10) {
                timeStr += "0" + mm + ":";
            } else {
                timeStr += mm + ":";
            }
        }
        if (ss <= 0) {
            timeStr += "00";
        } else {
            if (ss > 0 && ss < 10) {
                timeStr += "0" + ss;
            } else {
                timeStr += ss;
            }
        }
        return timeStr;
    }

    private class VoiceTimeTask implements Runnable {
        /**
         * Start time is taken when the task is built; elapsedRealtime keeps counting through sleep
         * and ignores clock changes.
         */
        long time = SystemClock.elapsedRealtime();

        @Override
        public void run() {
            {
                // Elapsed whole seconds become hh:mm:ss. Example: 3725 s is 1 h, 2 min and 5 s,
                // giving "01:02:05".
                int mss = (int) ((SystemClock.elapsedRealtime() - time) / 1000);

                String hh = new DecimalFormat("00").format(mss / 3600);
                String mm = new DecimalFormat("00").format(mss % 3600 / 60);
                String ss = new DecimalFormat("00").format(mss % 60);

                String timeStr = new String(hh + ":" + mm + ":" + ss);
                progressVoiceData.timeStr = timeStr;
                EventBus.getDefault().post(progressVoiceData);
            }
        }
    }

    /**
     * Shows the timer row. It creates a single-thread scheduler if none exists or the last one was
     * shut down, then ticks every second starting now.
     */
    private void startVideoTimeTask() {
        ll_video_time.setVisibility(View.VISIBLE);
        if (tv_video_time != null) {
            if (mScheduledExecutorService2 == null || mScheduledExecutorService2.isShutdown()) {
                mScheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
            }
            mScheduledExecutorService2.scheduleAtFixedRate(new VoiceTimeTask(), 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private ScheduledExecutorService mScheduledExecutorService2;

    private class RtcProgressTask implements Runnable {
        @Override
        public void run() {
            // Elapsed wall-clock milliseconds since mRtcStartTime are formatted by second2String
            // and posted.
            progressData.time = (int) (DateUtil.getCurrentMS() - mRtcStartTime);
            progressData.timeStr = second2String(progressData.time);
            EventBus.getDefault().post(progressData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData data) {
    }

    @Override
    public void onSomeOneDianZan(SKKInfo info) {
        super.onSomeOneDianZan(info);
    }

    @Override
    public void onAddAdmin(AddAdmin addAdmin) {
        super.onAddAdmin(addAdmin);
        if (addAdmin.getUserid().equals(mUserInfo.userid)) {
        } else {
        }
    }

    @Override
    public void onDelAdmin(DelAdmin delAdmin) {
        super.onDelAdmin(delAdmin);
        if (delAdmin.getUserid().equals(mUserInfo.userid)) {
        } else {
        }
    }

    private void openBlackList() {
    }



    @Override
    public void onGetWanApply(WanApplyInfo info) {
        super.onGetWanApply(info);
        if (mWanApplays == null) {
            mWanApplays = new ArrayList<>();
        }
        mWanApplays.add(info);
        if (isWanConfirmHanding) {
            return;
        }

        isWanConfirmHanding = true;
        newWanApplyTip();
    }

    private ArrayList<WanApplyInfo> mWanApplays;

    private void changePkStatus(String type) {
    }

    /**
     * True during any PK, mic, team-PK or marry phase; agreeing to a new mic applicant is blocked
     * while it holds.
     */
    private boolean isInRTCTime() {
        return isPkStartTime || isPkEndTime || isLianMaiTime || isTeamPkPrepareTime || isTeamPkStartTime || isTeamPkEndTime || isMarryReadyTime || isMarryPubTime || isMarryStartTime || isMarryEndTime;
    }

    /**
     * Only opens games with a positive height. Reopening the same URL just toggles the panel; a
     * new one replaces the bottom web content, clears game_url and stores the height as text.
     */
    private void openUrlGame(String game, float h) {
        if (h > 0) {
            String gameUrl = UrlBuilder.buildGameUrl(game, mUserInfo.token, mRoomNumber);
            if (gameUrl.equals(mRoomInfo.bottom_url)) {
                iconGameClick();
            } else {
                mRoomInfo.game_url = "";
                mRoomInfo.bottom_url = gameUrl;
                mRoomInfo.bottom_url_height = String.valueOf(h);
                roomWebRL.setRoomInfo(mRoomInfo);
            }
        }
    }

    /**
     * Toggles the gift panel. In game mode a collapse is followed at once by an open.
     */
    private void iconGameClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isGameMode()) {
                doneTransViewUp();
            }
        }
    }

    private void iconGiftClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isGameMode()) {
                doneTransViewUp();
            }
        }
    }

    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }

    /**
     * Picks one random emoji tag and sends that same tag on both channels; an empty list sends
     * nothing.
     */
    private void randomShaiZi(){
        ArrayList<EmojiSvgaItem> list = EmojiSvgaFactory.getEmojiList(getResources());

        if(!ListUtil.isEmptyOrNull(list)){

            int index = new Random().nextInt(list.size());


            if(RoomService.isServiceRunning()){
                RoomService.getInstance().sendShaiZi(list.get(index).tag);
            }
            if(roomConnectHelper!=null){
                roomConnectHelper.sendShaiZi(list.get(index).tag);
            }
        }

    }

    private TipCache mTipCache;
    /**
     * The cached user. Its balance fields are overwritten in place by checkRefreshInfo,
     * showHBQInfo and onSomeOneConnected.
     */
    private UserCache mUserInfo;
    private AlertInfo mAlertInfo;

    /**
     * Lazily created, reused alert holder; setMsg on it reports the messages.
     */
    private AlertInfo thisAlertInfo() {
        if (mAlertInfo == null) {
            mAlertInfo = new AlertInfo();
        }
        return mAlertInfo;
    }

    private ExecutorService mExecutorService;

    /**
     * Cached thread pool made on first use for bitmap decoding and fly messages; onDestroy shuts
     * it down and nulls it.
     */
    private ExecutorService thisExeService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    private VideoCoverChangeData videoCoverChangeData;
    private VideoCoverInfo videoCoverInfo;

    private VerboseInfo thisVerboseInfo() {
        if (mVerboseInfo == null) {
            mVerboseInfo = new VerboseInfo();
        }
        return mVerboseInfo;
    }
    /**
     * Posts one reused cover-change event.
     */
    private void checkCoverStatus() {
        if (videoCoverChangeData == null) {
            videoCoverChangeData = new VideoCoverChangeData();
        }
        EventBus.getDefault().post(videoCoverChangeData);
    }
    /**
     * Applies balance and point changes from a gift or message. The sender case wins, so a user
     * who is both sender and receiver gets only the sender balance, and balance2 changes only when
     * given. Points go to the room owner when present. userid and toid must be non-null; callers
     * pass "" when there is no receiver.
     */
    private void checkRefreshInfo(String userid, String fromyue, String fromyue2, String toid, String toyue, String topoint) {
        if (userid.equals(mUserInfo.userid)) {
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
        if (toid.equals(mRoomInfo.userid) && !StringUtil.isEmptyOrNull(topoint)) {
            mRoomInfo.totalpoint = topoint;
            thisRoomUIData().roompoint = topoint;
            thisRoomUIData().post();
        }
    }

    /**
     * Runs on a pool thread. A non-numeric or non-positive sender id gets no avatar, so "0" and
     * "abc" both give null. A textscroll of "1" also posts the text as a scrolling event.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String fromid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            if (Long.valueOf(fromid) <= 0L) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(fromid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.addFlyMsg(extra, item);
        if ("1".equals(extra.getTextscroll())) {
            SendGiftEvent event = new SendGiftEvent();
            event.txt = msg;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Synchronized because fly messages build avatars from pool threads. The room owner's URL uses
     * the room's avatar time. Other users get a URL stamped with the current milliseconds the
     * first time, and that URL is reused afterwards.
     */
    private synchronized String getUserAvatar(String userid) {
        String avatar;
        if (mRoomInfo.userid.equals(userid)) {
            avatar = ApiUrls.avatarUrl(userid, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            avatar = mAvatars.get(userid);
            if (StringUtil.isEmptyOrNull(avatar)) {
                avatar = ApiUrls.avatarUrl(userid, String.valueOf(DateUtil.getCurrentMS()));
            }
            mAvatars.put(userid, avatar);
        }
        return avatar;
    }

    /**
     * Fly-message building happens off the main thread at priority 10, the platform's background
     * level; the three operate methods pass type 2, 1 and 0.
     */
    private void operateHBFInfo(final HBFInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 2, info.getWord(), info.getFromid(), "");
            }
        });
    }

    private void operateSANInfo(final SANInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 1, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private void operateSFMInfo(final SFMInfo info) {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(10);
                formatFlyItem(info.getExtra(), 0, info.getMsg(), info.getFromid(), info.getState());
            }
        });
    }

    private PushParamCache mPushParam;


    @Override
    protected void setRoomPwd(String s) {
        super.setRoomPwd(s);
    }

    /**
     * A non-empty room password means the room is locked.
     */
    private boolean isPwdOn() {
        return !StringUtil.isEmptyOrNull(mRoomInfo.pwd);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        addReadyView();

        TxtCache txtCache = TxtCache.getCache(getApplication());

        tv_pointname.setText(txtCache.point_name);

    }


    @Override
    public void onMicStatusChange(MicStatusInfo info) {
        super.onMicStatusChange(info);
    }

    @Override
    public void onMicMute(String userid, boolean mute) {
        super.onMicMute(userid, mute);
    }

    @Override
    public void onMicVoice(String userid, String voice, boolean speaking) {
        super.onMicVoice(userid, voice, speaking);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicUsersChange(NotifyMicUserData data) {
        roomgiftRL.setRoomInfo(mRoomInfo, mOnMicUsersz);
    }


    private void changeRoomPwd() {
    }

    private void checkShowAvatarRB() {
    }

    private void togglePwdStatus() {
    }

    /**
     * Each navigation helper opens a registered page by its key with the room or user ids as
     * extras.
     */
    private void showRankList() {
        Intent intent = new Intent();
        intent.putExtra("USERID", mRoomInfo.userid);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(FatePushActivity.this, intent);
    }

    private void showMessageActivity() {
        PageRegistry.getActivity("ROOMPRIVATEACTIVITY").start(this, null);
    }

    /**
     * Builds the management dialog once with all options and reuses it; each call sets the target
     * user, the admin and blacklist state, and the admin list.
     */
    private void showGuanLiDilaog(String userid, boolean isAdmin, boolean isBlack) {
        if (guanLiDialog == null) {
            guanLiDialog = new RoomManageDialog(FatePushActivity.this, RoomManageDialog.ADMIN | RoomManageDialog.BLACK
                    | RoomManageDialog.KICK | RoomManageDialog.WARNING | RoomManageDialog.ADMIN_LIST | RoomManageDialog.BLACK_LIST);
            guanLiDialog.setListener(new RoomManageDialog.RoomManageListener() {
                @Override
                public void onAdminClick(String userid, boolean isAdmin) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendSetAdmin(userid, userid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendSetAdmin(userid, userid);
                    }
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
                public void onKickClick(String userid) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendKickout(mRoomNumber, userid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendKickout(mRoomNumber, userid);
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
                public void onWarningClick() {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendWarning();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendWarning();
                    }
                }
            });
        }
        guanLiDialog.setUserId(userid);
        guanLiDialog.setTargetAdmin(isAdmin);
        guanLiDialog.setTargetBlack(isBlack);
        guanLiDialog.setAdminList(mAdminList);

        guanLiDialog.show();
    }

    /**
     * Mute and lock toggles map to on/off commands for that user; kick removes them from the mic.
     */
    private void showMicUser(String userid, boolean isMute, boolean isLock, int index) {
        isLuanDouPk();
        if (lmpkGuanLiDialog == null) {
            lmpkGuanLiDialog = new LmpkManageDialog(this);
            lmpkGuanLiDialog.setListener(new LmpkManageDialog.LmpkManageListener() {
                @Override
                public void onMuteClick(String userid, boolean mute) {
                    super.onMuteClick(userid, mute);
                    if (mute) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicMuteOn(userid);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicMuteOn(userid);
                        }
                    } else {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicUnmute(userid);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicUnmute(userid);
                        }
                    }
                }

                @Override
                public void onAvatarClick(String userid) {
                    super.onAvatarClick(userid);
                    showUserInfo(userid, null);
                }

                @Override
                public void onKickClick(String userid, String usernumber) {
                    super.onKickClick(userid, usernumber);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicCancel(userid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicCancel(userid);
                    }
                }

                @Override
                public void onLockClick(String userid, String usernumber, boolean lock) {
                    super.onLockClick(userid, usernumber, lock);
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
                public void onWaitUserClick(String userid) {
                    super.onWaitUserClick(userid);
                    showMicWaitUser(userid);
                }
            });
        }
        lmpkGuanLiDialog.setUserId(userid);
        lmpkGuanLiDialog.setMute(isMute);
        lmpkGuanLiDialog.setLock(isLock);
        lmpkGuanLiDialog.setMicIndex(String.valueOf(index));
        lmpkGuanLiDialog.show();
    }

    private void showMicWaitUser(String userid) {
    }

    private void openAdminList() {
        roomHelper.showAdminList(mAdminList, mRoomNumber);
    }

    private void toChatActivity(String userid, String nickname) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userid);
        intent.putExtra("NICKNAME", nickname);
        PageRegistry.getActivity("ROOMCHATACTIVITY").start(FatePushActivity.this, intent);
    }

    private LianMaiApplyListDialog userLianMaiApplyListDialog;

    /**
     * The applicant dialog is built once; each show gives it the current list. Agreeing is refused
     * during any call phase, and otherwise the user is removed locally before the agree goes out.
     */
    private void showUserLianMaiList() {
        if (userLianMaiApplyListDialog == null) {
            userLianMaiApplyListDialog = new LianMaiApplyListDialog(this);
            userLianMaiApplyListDialog.setActivity(this);
            userLianMaiApplyListDialog.setListener(new LianMaiApplyListDialog.LianMaiApplyListener() {
                @Override
                public void onUserClick(String userid, String usernumber) {
                    super.onUserClick(userid, usernumber);
                    showUserInfo(userid, usernumber);
                }

                @Override
                public void onAgreeClick(String userid, String usernumber) {
                    super.onAgreeClick(userid, usernumber);
                    if (!isInRTCTime()) {
                        removeLianMaiWaitUser(userid, usernumber);
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().agreeLianMai(mRoomNumber, usernumber, userid);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.agreeLianMai(mRoomNumber, usernumber, userid);
                        }
                    }
                }
            });
        }
        userLianMaiApplyListDialog.setUsers(mApplyLianMaiUsers);
        userLianMaiApplyListDialog.show();
    }

    /**
     * Removes the first applicant with a matching userid; the usernumber is not compared. A
     * missing list or no match leaves it unchanged.
     */
    private void removeLianMaiWaitUser(String userid, String usernumber) {
        if (mApplyLianMaiUsers != null) {
            Iterator<UserLianMaiApplyInfo> iterator = mApplyLianMaiUsers.iterator();
            UserLianMaiApplyInfo info;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                info = iterator.next();
            } while (!info.userid.equals(userid));
            mApplyLianMaiUsers.remove(info);
        }
    }

    private void sendFinishPK() {
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendPkFinish();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendPkFinish();
        }
    }

    /**
     * Moves a running PK into its end phase, then sends the over message in either phase.
     */
    private void sendOverPK() {
        if (isPkStartTime) {
            isPkStartTime = false;
            isPkEndTime = true;
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendPkOver();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendPkOver();
        }
    }

    /**
     * The dialog is built once; each show refreshes it with the latest grab result. Sharing opens
     * the share page in mode 5 with the room's title and host.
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
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(FatePushActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * For the local user, adds the grabbed amount to the balance. Unparsable values count as 0, so
     * "100" plus "25" gives "125", and "x" plus "25" gives "25". The grab message is then
     * formatted with the balance unit name.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long get = 0L;
            long balance = 0L;
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
            }
            try {
                get = Long.parseLong(info.getGet());
            } catch (Exception e) {
            }
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + get), null, "", "", "");
        }
        try {
            thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format),
                    info.getUsername(), info.getGet(), TxtCache.getCache(getApplication()).balance_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toKaiShouHu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("KAISHOUHUACTIVITY").start(FatePushActivity.this, intent);

    }

    private void toKaiGuiZu(){
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("GUIZUACTIVITY").start(FatePushActivity.this, intent);
    }


    private void toJoinFansGroup(){
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("USERID", mRoomInfo.userid);
        PageRegistry.getActivity("JOINFGACTIVITY").start(FatePushActivity.this, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListData data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSettingChanged(final RoomSettingChangedData data) {
        changeRoomPwd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(LianMaiExtraBmData data) {
        showLianMaiExtraBm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(MarryExtraBmData data) {
        showMarryExtraBm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
    }

    @Override
    public void onGetAlertMsg(AlertInfo info) {
        super.onGetAlertMsg(info);
    }

    @Override
    public void onGetFlyMsg(SFMInfo info) {
        super.onGetFlyMsg(info);
        String toid = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toid, info.getToyue(), info.getTopoint());
        operateSFMInfo(info);
    }

    @Override
    public void onGetGift(SGGInfo info) {
        super.onGetGift(info);
        checkRefreshInfo(info.getFromid(), info.getFromyue(), info.getFrombalance2(), info.getToid(), info.getToyue(),
                info.getTopoint());
        if (info.isValiedGift()) {
            showingGiftRL.addGift(info);
            if (info.isLuxGift()) {
                luxGiftView.playGiftInfo(info);
            }
        }
    }

    @Override
    public void onGetPublicMessage(PublicMsg msg) {
        super.onGetPublicMessage(msg);
        // Marks whether the sender is a room admin before the message is shown.
        msg.isadmin = isAdmin(msg.getFromid());
    }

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

    @Override
    public void onGetServiceMsg(SANInfo info) {
        super.onGetServiceMsg(info);
        String toid = mRoomNumber.equals(info.getRoomnumber()) ? mRoomInfo.userid : "";
        checkRefreshInfo(info.getFromid(), info.getFromyue(), null, toid, info.getToyue(), info.getTopoint());
        operateSANInfo(info);
    }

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

    @Override
    public void onGetSysMsg(SYSInfo info) {
        super.onGetSysMsg(info);
        // Ignored while system messages are switched off; only messages that need a tip are sent
        // to the dialog.
        if (!isSysMsgOn) {
            return;
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLxgbResult(LxgbResultData data) {
        isLxgbOn = data.isLxgbOn;
        if (isLxgbOn) {
            showToastShort(getResources().getString(R.string.Function_tip_lxgb_on));
        } else {
            showToastShort(getResources().getString(R.string.Function_tip_lxgb_off));
        }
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
    public void onMarryEnded(MarryEndData data) {
        changeMarryLoveStatus();
    }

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
    public void onMarryLoverResulted(MarryLoverResultData data) {
        changeMarryLoveStatus();
    }

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo marryLoverValueInfo) {
        super.onMarryLoverValue(marryLoverValueInfo);
        this.marryLoverValueInfo = marryLoverValueInfo;
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverValueChanged(MarryLoverValueData data) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryMvpChange(MarryMvpData data) {
    }

    @Override
    public void onMarryOver() {
        super.onMarryOver();
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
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
    public void onMarryReadyed(MarryReadyData data) {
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
    public void onMarryStarted(MarryStartData data) {
        changeMarryLoveStatus();
    }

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

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        int status = result.status;
        if (status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(mHoldHBQInfo);
                }
            });
        }
    }

    @Override
    public void onRoomAdvChange(ArrayList<RoomAdv> roomadvs) {
        super.onRoomAdvChange(roomadvs);
        // New ads go into the shared UI event; onRoomUIChange clears them after handling.
        thisRoomUIData().roomadvs = roomadvs;
        thisRoomUIData().post();
    }

    @Override
    public void onRoomAvatarRBChange(String avatar_rb) {
        super.onRoomAvatarRBChange(avatar_rb);
        mRoomInfo.avatar_rb = avatar_rb;
        thisRoomUIData().post();
    }

    @Override
    public void onRoomConnectClosed() {
        super.onRoomConnectClosed();
        if (isPkStartTime || isPkEndTime) {
            sendOverPK();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hidePkView();
                }
            });
        }
    }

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

    @Override
    public void onRoomSettingChange(RoomSettingInfo info) {
        super.onRoomSettingChange(info);
        if (info.pwdchanged) {
            mRoomInfo.pwd = info.pwdnew;
        }
        if (roomSettingChangedData == null) {
            roomSettingChangedData = new RoomSettingChangedData();
        }
        EventBus.getDefault().post(roomSettingChangedData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData data) {
        if (!ListUtil.isEmptyOrNull(data.roomadvs)) {
            data.roomadvs = null;
        }
        if (!StringUtil.isEmptyOrNull(data.roompoint)) {
            tv_point.setText(data.roompoint);
        }
        checkShowAvatarRB();
    }

    @Override
    public void onRoomVideoCover(VideoCoverInfo videoCoverInfo) {
        super.onRoomVideoCover(videoCoverInfo);
        this.videoCoverInfo = videoCoverInfo;
        if (ListUtil.isEmptyOrNull(this.videoCoverInfo.covers)) {
            return;
        }
        checkCoverStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCoverChange(VideoCoverChangeData data) {
    }

    @Override
    public void onSelfLeave() {
        if (isPkStartTime || isPkEndTime) {
            sendOverPK();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hidePkView();
                }
            });
        }
    }

    @Override
    public void onSomeOneConnected(WelcomInfo info) {
        super.onSomeOneConnected(info);
        if (mUserInfo.userid.equals(info.getUserinfo().getUserid())
                && !StringUtil.isEmptyOrNull(info.getUserinfo().getBalance())) {
            mUserInfo.balance = info.getUserinfo().getBalance();
            mUserInfo.balance2 = info.getUserinfo().getBalance2();
            EventBus.getDefault().post(thisNotifyUserData());
        }
        WelcomInfo.Car car = info.getCar();
        if (car != null && !StringUtil.isEmptyOrNull(car.getGiftname())) {
            luxGiftView.playGiftByIdFlag(car.getGiftid(), true);
        }
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        super.onSomeOneDisConnected(info);
        removeLianMaiWaitUser(info.getUserid(), info.getUsernumber());
    }

    @Override
    public void onSomeOneKaiShouhu() {
        super.onSomeOneKaiShouhu();
    }

    @Override
    public void onSomeOneXiaMai(XiaMaiInfo info) {
        super.onSomeOneXiaMai(info);
        if (!isLianMaiTime) {
            return;
        }
        if (xiaMaiData == null) {
            xiaMaiData = new XiaMaiData();
        }
        EventBus.getDefault().post(xiaMaiData);
    }

    @Override
    public void onTakeRedPackResult(HBQInfo mHoldHBQInfo) {
        super.onTakeRedPackResult(mHoldHBQInfo);
        if (mHoldHBQInfo.getUserid().equals(mUserInfo.userid)) {
            this.mHoldHBQInfo = mHoldHBQInfo;
            if (StringUtil.isEmptyOrNull(this.mHoldHBQInfo.sid)) {
                this.mHoldHBQInfo.sid = hbUid;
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
    public void onTeamPKOver() {
        super.onTeamPKOver();
    }

    @Override
    public void onTeamPKReady() {
        super.onTeamPKReady();
        isTeamPkPrepareTime = true;
        isTeamPkStartTime = false;
    }

    @Override
    public void onTopUserChange(ArrayList<RoomTopUser> list) {
        super.onTopUserChange(list);
    }

    @Override
    public void onUserLianMaiApply(UserLianMaiApplyInfo info) {
        super.onUserLianMaiApply(info);
        if (mApplyLianMaiUsers == null) {
            mApplyLianMaiUsers = new ArrayList<>();
        }
        boolean isNew = true;
        for (UserLianMaiApplyInfo applyInfo : mApplyLianMaiUsers) {
            if (applyInfo.userid.equals(info.userid)) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            mApplyLianMaiUsers.add(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketOvertimeEvent(WebsocketOvertimeEvent event) {
        showToastShort(R.string.activity_fate_txt_14);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaMai(XiaMaiData data) {
        stopRTC();
        hideLianMaiView();
    }

    @Override
    public void onZhuBoFanAdd() {
        super.onZhuBoFanAdd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
    }

}
