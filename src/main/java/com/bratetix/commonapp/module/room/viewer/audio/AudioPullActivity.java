/*
 * Runs the viewer's side of a voice room. It finds and wires the room views, then connects to the
 * room's signalling socket. That connection goes through RoomService when RoomService.useService
 * is set and through roomConnectHelper otherwise, and most outgoing requests are sent to whichever
 * of the two is present. Audio RTC goes through OwtHelper when useOwtRtc() holds and through
 * AgoraStreamerManager otherwise. Server callbacks from ViewerActivity update shared fields such
 * as mOnMicUsers, mMicStatus and mUserInfo, then post EventBus objects whose MAIN-thread
 * subscribers redraw the views. Seat state lives either in the legacy AudioUserView or, when the
 * layout has none, in a RoomMicController, so most seat helpers branch on useViewControl().
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.chat.event.SendInviteData;
import com.bratetix.commonapp.module.rank.room.view.RoomRankMiniView;
import com.bratetix.commonapp.module.room.anchor.audio.BitmapData;
import com.bratetix.commonapp.module.room.manage.RoomManageDialog;
import com.bratetix.commonapp.module.room.manage.mic.ClearValueConfirmTip;
import com.bratetix.commonapp.module.room.manage.mic.MaiWeiManageDialog;
import com.bratetix.commonapp.module.room.manage.mic.OnMicApplyDialog;
import com.bratetix.commonapp.module.room.manage.mic.ShouHuKaiConfirmTip;
import com.bratetix.commonapp.module.room.manage.mic.XiaMaiConfirmTip;
import com.bratetix.commonapp.module.room.dialog.redpack.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.pop.RoomProfilePop;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.morefunction.MoreFunctionDialog;
import com.bratetix.commonapp.module.room.extra.AlertShouHuData;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.NotifyMicValueData;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.RtcVolumeStatus;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.VideoPauseData;
import com.bratetix.commonapp.module.room.extra.VideoPauseView;
import com.bratetix.commonapp.module.room.extra.audio.RoomSettingChangedData;
import com.bratetix.commonapp.module.room.extra.audio.dialog.NewMaiManageDialog;
import com.bratetix.commonapp.module.room.extra.audio.dialog.OrderPaiSuccessDialog;
import com.bratetix.commonapp.module.room.extra.audio.dialog.VoiceChangerDialog;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomVoiceTypeChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryChooserStatusData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryEndData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverResultData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryLoverValueData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryMvpData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryOverData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryReadyData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryStartData;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListChangeData;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectHelper;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaListDialog;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.KeyboardHeightObserver;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomHIndexView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.os.Build;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.rtcowt.OWTClientObserver;
import com.bratetix.rtcowt.OwtMusicStatus;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import java.util.List;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import android.annotation.SuppressLint;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import lib.util.FileUtil;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaListener;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.router.PageRegistry;
import android.os.Bundle;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.audio.dialog.VoiceChangerParam;
import com.bratetix.rtcowt.OWTPublishListener;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import java.io.IOException;
import android.util.Log;
import com.bratetix.commonapp.util.FastClickUtil;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.DelAdmin;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.KeyEvent;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.commonapp.module.room.extra.audio.OpenBlacklistClickData;
import com.bratetix.commonapp.module.room.extra.audio.event.OrderPaiResultData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.SecretTimeData;
import com.bratetix.commonapp.module.room.extra.music.playlist.MusicControlData;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicValueInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.commonapp.module.room.extra.audio.activity.OrderListH5Activity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.VoiceMarryStatus;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;
import com.bratetix.live.entity.SendGiftInfo;
import com.ksyun.media.player.IMediaPlayer;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.ExitRoomClickData;
import com.bratetix.commonapp.module.room.extra.audio.OpenAdminClickData;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WelcomInfo;

public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    /**
     * Log tag for player setup failures in startVideo; onError and onInfo write the same text as a
     * string literal instead of using this constant.
     */
    private static final String RTMP_TAG = "RTMP_TAG";
    private RelativeLayout roomviewRL;
    private RelativeLayout parentRL;

    private LinearLayout roompwdLL;
    private LinearLayout roompwdinLL;
    private TextView tv_roompwd;

    private ImageView iv_bg;
    private KSYTextureView vv_live;
    private FrameLayout glViewFL;
    private GLSurfaceView mGLView;
    /**
     * Manage dialog built once on first use by showGuanLiDilaog; later calls only update its
     * target user, admin and black flags and the admin list before showing it again.
     */
    private RoomManageDialog guanLiDialog;
    private RoomWebRL roomWebRL;
    private RoomGiftRL roomgiftRL;
    private AlwaysMarqueeTextView room_profileView;//主播简介
    private RelativeLayout room_profileRL;//主播简介点击View
    private RoomMsgRL roomMsgRL;//消息列表
    private UserCardRL userCardRL;//用户资料卡

    private ShowingGiftRL showingGiftRL; // 全局礼物
    private LuxGiftView luxGiftView;
    private EditParentView editParentView;
    private RoomEditView roomEditView;

    private RoomMsgFullRL roomMsgFullRL;
    private PeriscopeLayout heartPL;
    private NormalFlyMsgView roomFlyMsgFL;//普通
    private FirstMarqueeFlyView firstPaoDao;//置顶
    private CommonTipDialog mSysTip;

    private ImageView iv_roomprofile;
    private ImageView iv_setting;
    private RoomProfilePop mRoomProfilePop;
    private ImageView iv_close;

    private ImageView iv_close_force;//强制关闭
    private AudioUserView audioUserView;
    private AudioAUserView audioAUserView;
    private View touchView;
    private ImageView iv_choujiang;//抽奖
    private ChouJiangGameWebRL choujiangView;
    private RoomRankMiniView roomMiniRankView;

    private TextView tv_roomname;
    private TextView tv_roomnumber;
    private AudioRoomUserListRL roomUserListRL;
    private LinearLayout room_baseinfo_ll;
    private RoomCloseView roomCloseView;
    private RoomBottomIconView bottomIconView;

    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private ImageView iv_dtbq;
    private ImageView iv_share;
    private ImageView iv_shaizi;//骰子
    private ImageView iv_order_edit;
    private TextView tv_order_list;
    private TextView tv_point;
    private TextView tv_pointname;
    private TextView tv_time_1v1;
    private LinearLayout pointLL;
    private LinearLayout viewnumLL;
    private TextView tv_viewnum;
    private FloatAdvFL floatAdvFL;
    private OnMicApplyDialog shangMaiConfirmTip;
    private XiaMaiConfirmTip xiaMaiConfirmTip;

    private OrderPaiSuccessDialog orderPaiSuccessTip;

    private View v_roomprofile_base;//资讯容器的基础layout
    private HongBaoQiangTip hongBaoQiangTip;

    /**
     * 守护提示
     */
    private AlertShouHuData alertShouHuData;
    private BlackUserRL blackUserRL;
    private AdminUserRL adminUserRL;
    private VideoPauseView videoPauseView;

    /**
     * Cached user profile, read in afterOnCreate. checkRefreshInfo, showHBQInfo and
     * onSomeOneConnected change its balance fields in place and then post thisNotifyUserData() so
     * other screens see the new values.
     */
    private UserCache mUserInfo;
    /**
     * Ticket of a secret room, set by onSecretRoomCreated. cancelInvite falls back to the ticket
     * kept by AudioRoomManager while this is still empty.
     */
    private String mRoomTicketId;

    /**
     * One VerboseInfo reused for every red-pack notice; showHBQInfo overwrites its message each
     * time before handing it to the message list.
     */
    private VerboseInfo mVerboseInfo;
    private String mViewerCount;

    private String mSecretUserId;//私密的id
    /**
     * Nick of the other party in a secret room. It comes from the REMOTENICK extra or is restored
     * from RoomService, and showRoomTitle puts it into the room title.
     */
    private String mSecretNick;
    /**
     * Avatar URLs keyed by user number, filled lazily by getUserAvatar so a user keeps one URL
     * across many fly messages.
     */
    private HashMap<String, String> mAvatars;

    /**
     * Cached thread pool behind thisExeService, used for background loading and fly-message
     * formatting; onDestroy shuts it down and clears the field.
     */
    private ExecutorService mExecutorService;
    /**
     * Single-thread executor for OWT join and publish calls, so those calls run one at a time in
     * the order they were submitted.
     */
    private ExecutorService mOwtThread;

    private MicWaitUserRL micWaitUserRL;
    private GameChooseDialog mGameDialog;//游戏选择列表

    private MoreFunctionDialog mRoomFunctionDialog;
    private MixUserListView mixuserListView;
    /**
     * Id of the last red pack this user tapped; onTakeRedPackResult copies it into the result when
     * the server sends no sid.
     */
    private String hbUid;

    private String micPos;//当前请求上麦的麦位，

    private SecretUserView secretUserView;
    /**
     * Shares its type's name. In expressions, such as the null check in onMarryLoversStatus, the
     * simple name resolves to this field and not to the class.
     */
    private MarryChooserStatusData MarryChooserStatusData;
    private MarrySelfLoveData marrySelfLoveData;
    private MarryStartData marryStartData;
    private MarryReadyData marryReadyData;
    private MarryLoverValueData marryLoverValueData;
    private MarryLoverResultData marryLoverResultData;
    private MarryMvpData marryMvpData;
    private ShouHuKaiConfirmTip shouHuKaiTip;

    /**
     * Gate for realAfterOnCreate. afterOnCreate (only when RoomService.useService is set) and
     * onRoomServiceValied each add one, and the setup runs once the count passes 1, that is after
     * both have happened.
     */
    private int realAOCreateCheck = 0;
    /**
     * True while the room lives on in the floating window after moveToBack. onDestroy then keeps
     * RTC, push and the secret invite alive, and releaseRoomViews passes the flag to the marry
     * view.
     */
    private boolean isHoldRoom = false;
    /**
     * Start/stop balance for the room player. startVideo sets it to 1 and each stopVideo subtracts
     * one, so after repeated stops it can sit at 0 or below.
     */
    private int playcount = 0;
    /**
     * Set once the player has been given a data source, so startVideo resets the player before any
     * later source even when playcount is no longer positive.
     */
    private boolean videoSourceSet = false;

    /**
     * Gate for realResumed, counted by onResumed and onRoomServiceValied in the same way
     * realAOCreateCheck gates creation.
     */
    private int realResumeCheck = 0;
    /**
     * True between startRTC and stopRTC. startRTC returns at once while it is set, and the volume
     * keys and the settings observer act on the Agora publisher only while it is set.
     */
    private boolean isRtcOn = false;

    /**
     * Seat data from the latest mic status message. Entry i of mMicStatus and mMicValues belongs
     * to seat i of mOnMicUsers, and mWaitMicUsers is the wait list shown in the wait panel.
     */
    private ArrayList<MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private ArrayList<String> mMicStatus;
    private ArrayList<String> mMicValues;

    /**
     * Latest speaking list from the Agora volume callback, kept by onSpeakuserChange.
     */
    private ArrayList<SpeakUser> mSpeakUser;
    /**
     * OwtHelper instance used on resume and handed to AudioRoomManager for the floating window. It
     * is set only on the OWT path when RoomService.standaloneRtc is off.
     */
    private OwtHelper mOwtHelper;
    /**
     * Agora publisher. It stays null on the OWT path, and also when RoomService.standaloneRtc is
     * set but the service is not running.
     */
    private AgoraStreamerManager mPublisher;
    private PushParamCache mPushParam;

    private MusicPlayItem mPlayIngMusicBG;//当前播放的bgMusic

    private AlertInfo mAlertInfo;
    private HBQInfo mHoldHBQInfo;

    /**
     * Backgrounds for the anchor-leave and anchor-pause overlays, decoded lazily on the executor.
     * The toggle methods load them on first use and run again when the load event arrives.
     */
    private Bitmap mLeaveBitmap;
    private Bitmap mCloseBitmap;
    private AnchorLeaveData anchorLeaveData;
    private PlayListChangeData playListChangeData;
    /**
     * 需要提示的系统信息
     */
    private SysInfoData sysInfoData;
    private VoiceChangerDialog voiceChangerDialog;
    private EmojiSvgaListDialog emojiSvgaListDialog;
    private OrderUserView orderUserView;
    private ShouHuModeView shouhuModeView;
    private VoiceMarryView voiceMarryView;
    private FaHongBaoRL faHongBaoRL;
    private RtcVolumeStatus rtcVolumeStatus;
    private RoomVoiceTypeChangeData roomVoiceTypeChangeData;
    private RoomSettingChangedData roomSettingChangedData;
    private RoomUIInfoChangeData roomUIInfoChangeData;
    /**
     * Observer of system settings. startRTC registers it on the Agora path; stopRTC and onDestroy
     * release it.
     */
    private ContentObserver mSettingObserver;

    /**
     * Index of the current background track in the cached play list. -1 means no track has played
     * yet, which changeMusicBG treats as the position before the first item.
     */
    private int mNowMusicIndex = -1;

    /**
     * Aspect factor for the push preview. It is 0 until mesurePushViewSize picks 1.125 or 1.5, and
     * half of it is the width-to-height ratio used for the preview and push resolution.
     */
    private double lianmaiWindowRate;

    private ClearValueConfirmTip clearValueConfirmTip;
    private RoomHIndexView roomIndexView;
    private KeyboardHeightObserver keyboardHeightObserver;
    private TextView tv_room_type;


    /**
     * Duration in milliseconds of every panel slide animation in this class.
     */
    private long viewAniTime = 150;

    /**
     * Set once lockXY has fixed the gesture direction, so later move events keep that direction
     * until clearTouch.
     */
    private boolean lockXY = false;
    /**
     * Touch points of the current gesture on touchView, first to last. The done methods read it to
     * measure distance, time and turn-backs.
     */
    private ArrayList<Touch> mTouches;
    /**
     * Direction flags written only by lockXY; at most one is true, and onTouch routes each move to
     * the matching trans method.
     */
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * Side-panel state: hasTransViewRight once the user list has slid in, hasTransViewLeft once
     * the full message list has, and hasTransGameRight once a full-screen game has moved aside.
     */
    private boolean hasTransViewRight = false;
    private boolean hasTransViewLeft = false;
    private boolean hasTransGameRight = false;
    /**
     * True while the gift or game panel is pushed down out of view, which is the start state; the
     * up and down done methods and the game callbacks flip it.
     */
    private boolean hasTransViewDown = true;
    /**
     * Swipe distances in pixels that count as a completed horizontal or vertical move no matter
     * how slow the swipe was.
     */
    private float OFF_MOVE_X = 150f;
    private float OFF_MOVE_Y = 150f;

    /**
     * Set when the user confirms leaving the seat, so the next seat update treats the removal as
     * self-initiated and skips the removal alert; that update clears it again.
     */
    private boolean isSelfXiaMai = false;

    /**
     * Mic state for the legacy AudioUserView. When the controller is in use, isOnMic(), isCanMic()
     * and isVoicing() read the controller instead of these fields.
     */
    private boolean isOnMic = false;
    private boolean isCanMic = true;
    private boolean isVoicing = false; // 自身的说话状态
    /**
     * Event objects reused for every post, so subscribers always receive the same instances; the
     * mic data itself lives in this activity's fields, not in the events.
     */
    private NotifyMicUserData notifyMicUserData = new NotifyMicUserData();
    private NotifyMicValueData notifyMicValueData = new NotifyMicValueData();
    private VideoPauseData videoPauseData;

    /**
     * Anchor states from the leave and pause events; the toggle methods read them to choose
     * between showing the overlay and showing the player.
     */
    private boolean isAnchorLeave = false;//主播离开
    private boolean isAnchorPause = false;//主播暂停视频
    /**
     * Seat controller created in realAfterOnCreate. Server callbacks that may arrive before that
     * null-check it, while the seat helpers use it whenever useViewControl() holds.
     */
    private RoomMicController voiceUserViewControl;
    private DianZanData dianZanData = new DianZanData();
    private NotifyUserData notifyUserData;

    /**
     * Last speaking state sent to the server for this user, so voice-on and voice-off messages go
     * out only when the state changes.
     */
    private boolean lastSpeakStatus = false;
    private MaiWeiManageDialog maiWeiManageDialog;
    /**
     * Limits sendInvite to a single attempt per activity.
     */
    private boolean hasInvited = false;
    /**
     * Current background bitmaps, shared between executor threads and the main thread; clearBitmap
     * and loadBGfromFile hold the activity lock while they swap or drop this reference.
     */
    private BitmapData bitmapData;

    private MarryOverData marryOverData;
    private MarryEndData marryEndData;
    private TextView tv_haomapre;
    private NewMaiManageDialog newMaiManageDialog;


    /**
     * Appends the event position with the current time in milliseconds. The list is created on
     * first use and emptied by clearTouch when the gesture ends.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }

        Touch touch = new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS());
        mTouches.add(touch);
    }

    /**
     * Animates the online-user list to x over t milliseconds, but only outside secret rooms and
     * only while the list reports that it is showing.
     */
    private void animateRoomViewX(float x, long t) {
        if (isSecretRoom()) {
            return;
        }
        if (roomUserListRL == null) {
            return;
        }
        if (roomUserListRL.isShowing()) {
            roomUserListRL.moveTo(x, t);
        }
    }

    /**
     * Withdraws a secret-room invite by posting SendInviteData with valied and invite_type both
     * "0". Nothing is posted when no ticket is known here or in AudioRoomManager.
     */
    private void cancelInvite() {
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            mRoomTicketId = AudioRoomManager.getInstance().getTicketId();
        }
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            return;
        }
        SendInviteData sendInviteData = new SendInviteData();
        sendInviteData.ticketid = mRoomTicketId;
        sendInviteData.roomnumber = mRoomNumber;
        sendInviteData.valied = "0";
        sendInviteData.invite_type = "0";
        EventBus.getDefault().post(sendInviteData);
    }

    /**
     * Moves the background music to the next track by the cached play mode and marks the chosen
     * item as playing. Posting MusicLocalSelectData lets onMusicBGSelected start the file on a
     * background thread. An empty or missing play list changes nothing.
     */
    private void changeMusicBG() {
        ArrayList<MusicPlayItem> items = MusicPlayCache.getCache(getApplication());
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        // size is at least 1 from here on, so the modulo and nextInt below are always defined.
        int size = items.size();
        if (playListChangeData == null) {
            playListChangeData = new PlayListChangeData();
        }
        // The old index is captured before the mode changes it, so subscribers of
        // PlayListChangeData can redraw both the old and the new row.
        playListChangeData.old_index = mNowMusicIndex;

        int mode = MusicPlayCache.getPlayMode(getApplication()).playmode;
        // Mode 0 steps forward and wraps: with 3 items index 2 becomes 0, and the start value -1
        // also becomes 0.
        if (mode == 0) {
            mNowMusicIndex = (mNowMusicIndex + 1) % size;
        } else if (mode == 2) {
            if (mNowMusicIndex < 0) {
                mNowMusicIndex = 0;
            }
        } else if (mode == 1) {
            // Mode 1 picks any index from 0 to size - 1, which can be the current one again. Any
            // other mode leaves the index unchanged.
            mNowMusicIndex=new Random().nextInt(size);
        }
        playListChangeData.new_index = mNowMusicIndex;

        // Exactly one item, the one at the new index, ends up with isplaying set, and only that
        // item is announced through MusicLocalSelectData.
        for (int i = 0; i < size; i++) {
            MusicPlayItem item = items.get(i);
            if (i == mNowMusicIndex) {
                item.isplaying = true;

                MusicLocalSelectData localSelectData = new MusicLocalSelectData();
                localSelectData.index = i;
                localSelectData.item = item;
                EventBus.getDefault().post(localSelectData);
                continue;
            }
            item.isplaying = false;
        }
        // The change event is posted after the flags are set, and the list is then saved so the
        // flags persist into the next read of the cache.
        EventBus.getDefault().post(playListChangeData);
        MusicPlayCache.saveCache(getApplication(), items);
    }

    /**
     * Shows the password row only when mRoomInfo.pwd is set; INVISIBLE keeps the row's space in
     * the layout. Does nothing when either view is missing from the layout.
     */
    private void changeRoomPwd() {
        if (roompwdinLL != null && tv_roompwd != null) {
            if (StringUtil.isEmptyOrNull(mRoomInfo.pwd)) {
                roompwdinLL.setVisibility(View.INVISIBLE);
            } else {
                roompwdinLL.setVisibility(View.VISIBLE);
                tv_roompwd.setText(mRoomInfo.pwd);
            }
        }
    }

    // Takes the room back from the floating window and detaches the held room state.
    private void checkFloatView() {
        // Cleared first so a later finish or onDestroy tears the room down normally instead of
        // keeping it alive for the window.
        isHoldRoom = false;
        if (RoomService.isServiceRunning()) {
            // Detaches the service and points it at this room, removes the floating window, and
            // drops the controller and message view the service held, because this activity's own
            // views take over.
            RoomService.getInstance().setAttached(false);
            RoomService.getInstance().updateRoomNumber(mRoomNumber);
            RoomService.getInstance().stopFloat();
            RoomService.getInstance().setMicController((RoomMicController) null);
            RoomService.getInstance().setMsgView((RoomMsgRL) null);
        }
        // The same hand-back on the helper path: AudioRoomManager is pointed at this room and
        // refreshed, then loses every helper and view it held for the floating window and releases
        // this activity.
        if (roomConnectHelper != null) {
            roomConnectHelper.setAttached(false);
            AudioRoomManager.getInstance().setRoomNumber(mRoomNumber);
            AudioRoomManager.getInstance().refreshRoom();
            AudioRoomManager.getInstance().setRoomConnectHelper((RoomConnectHelper) null);
            AudioRoomManager.getInstance().setMicController((RoomMicController) null);
            AudioRoomManager.getInstance().setRoomMsgView((RoomMsgRL) null);
            AudioRoomManager.getInstance().setAgoraHelper((AgoraStreamerManager) null);
            AudioRoomManager.getInstance().setOwtHelper((OwtHelper) null);
            AudioRoomManager.getInstance().releaseActivity(this);
        }
    }

    /**
     * The settings icon is visible only to admins and the anchor; INVISIBLE keeps its place in the
     * header.
     */
    private void checkIvSettingShow() {
        if (isAdmin() || isAnchor()) {
            iv_setting.setVisibility(View.VISIBLE);
        } else {
            iv_setting.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard if the edit bar has it open; called when the touch layer is pressed
     * and when the web panel asks for it.
     */
    private void checkKeyBoard() {
        if (roomEditView.isKeyboardShow()) {
            roomEditView.hideKeyboard();
        }
    }

    /**
     * Binds the keyboard height observer to the edit field before the edit bar is shown, so
     * onKeyboardShow can lift the message list by the keyboard height.
     */
    private void checkKeyBoardObserver() {
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.bindEditView(roomEditView.getEt_content());
        }
    }

    /**
     * Applies balance and room-point changes carried in gift, fly, service and red-pack messages;
     * uid must not be null. If uid is this user, balance takes balance and, when given,
     * agent_balance fills balance2. Otherwise, if agent_user_id is this user, balance takes
     * sub_balance. Callers pass "" for unused ids, which matches no user with a non-empty id.
     */
    private void checkRefreshInfo(String uid, String balance, String agent_balance, String agent_user_id, String sub_balance, String totalpoint) {
        if (uid.equals(mUserInfo.userid)) {//自己
            mUserInfo.balance = balance;
            if (!StringUtil.isEmptyOrNull(agent_balance)) {
                mUserInfo.balance2 = agent_balance;
            }
            EventBus.getDefault().post(thisNotifyUserData());

            // Web games and the gift panel both display the balance, so both reload it; the agent
            // branch below refreshes only the web view.
            roomWebRL.refreshBalance();
            roomgiftRL.refreshBalance();

        } else if (agent_user_id.equals(mUserInfo.userid)) {
            mUserInfo.balance = sub_balance;
            EventBus.getDefault().post(thisNotifyUserData());

            roomWebRL.refreshBalance();
        }
        // A non-empty totalpoint also updates the room info and the shared UI data; onRoomUIChange
        // then writes it into tv_point on the main thread.
        if (!StringUtil.isEmptyOrNull(totalpoint)) {//直播间的点数改变
            mRoomInfo.totalpoint = totalpoint;
            thisRoomUIData().roompoint = totalpoint;
            thisRoomUIData().post();
        }
    }

    /**
     * Releases the background. The views are cleared first so none draws a recycled bitmap. bitmap
     * and bitmap1 can be the same object, and the isRecycled check on the second one prevents
     * recycling it twice. Setting bitmapData to null makes a load still running in loadBGfromFile
     * drop its result.
     */
    private synchronized void clearBitmap() {
        if (iv_bg != null) {
            iv_bg.setImageBitmap(null);
        }
        if (roomUserListRL != null) {
            roomUserListRL.setBgBm(null);
        }
        if (roomMsgFullRL != null) {
            roomMsgFullRL.setBgBm(null);
        }
        if (bitmapData != null) {
            if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                bitmapData.bitmap.recycle();
            }
            if (bitmapData.bitmap1 != null && !bitmapData.bitmap1.isRecycled()) {
                bitmapData.bitmap1.recycle();
            }
            bitmapData = null;
        }
    }


    /**
     * Ends a gesture by unlocking the direction and emptying the touch list; the direction flags
     * themselves are reset by the next call to lockXY.
     */
    private void clearTouch() {
        lockXY = false;

        if (mTouches == null) {
            return;
        }
        mTouches.clear();
    }

    /**
     * The no-argument forms pass zero offsets and no touches, which each done method treats as a
     * completed gesture: down and left always finish their move, right is taken as a right swipe,
     * and up always opens the panel.
     */
    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    private void doneTransViewLeft() {
        doneTransViewLeft(0, 0, null);
    }

    private void doneTransViewRight() {
        doneTransViewRight(0, 0, null);
    }

    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    /**
     * Builds a fly item on an executor thread and adds it to the normal fly view and, when
     * present, to firstPaoDao. uid is parsed as a number: "0" or a non-numeric id gives no avatar,
     * and any positive number gets one from getUserAvatar.
     */
    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String uid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            // Long.valueOf throws on null or non-numeric text, and the catch turns that case into
            // an item with no avatar.
            if (Long.valueOf(uid) <= 0) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(uid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        roomFlyMsgFL.addFlyMsg(extra, item);
        if (firstPaoDao != null) {
            firstPaoDao.addFlyMsg(extra, item);
        }
    }

    /**
     * Returns the room title, falling back to the text already shown in tv_roomname when the title
     * is empty; used as the floating window's label.
     */
    private String getRoomTitle() {
        if (StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle())) {
            if (tv_roomname != null) {
                return tv_roomname.getText().toString();
            }
        }
        return mRoomInfo.getRoomTitle();
    }

    /**
     * Prepares outgoing audio for whichever RTC backend useOwtRtc() selects. Init and join steps
     * are skipped when resuming from the floating window, because that connection was kept;
     * observers and listeners are bound again on every call so callbacks reach this activity.
     */
    private void initPush() {

        if (useOwtRtc()) {
            if (!isResumeFromFloat) {

                // With standaloneRtc the RoomService owns the OWT client and gets the room info;
                // otherwise this activity initialises the helper with the application context and
                // queues the join on the OWT thread.
                if (RoomService.standaloneRtc) {
                    if (RoomService.isServiceRunning()) {

                        RoomService.getInstance().initOwtHelper();
                        RoomService.getInstance().setRoomInfo(mRoomInfo);
                    }
                } else {
                    OwtHelper.init(getApplicationContext());
                    OwtHelper.getInstance().init(getApplicationContext());
                    OwtHelper.getInstance().setServerUrl(ApiUrls.rtcUrl);
                    owtThreadInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Joins the room's rtcroom with this user's number; it runs before any
                            // publish queued later on the same single-thread executor.
                            OwtHelper.getInstance().joinRoom(mRoomInfo.rtcroom, mUserInfo.usernumber, null);
                        }
                    });
                }

            }

            if (RoomService.standaloneRtc) {
                if (RoomService.isServiceRunning()) {

                    RoomService.getInstance().initOwtObserver();
                }
            } else {

                // The observer is replaced on each call so OWT callbacks reach this activity
                // rather than an earlier one.
                mOwtHelper = OwtHelper.getInstance();
                OwtHelper.getInstance().setObserver(new OWTClientObserver() {
                    // Answered on OWT's own schedule from the current seat state through
                    // isOnMic().
                    @Override
                    public boolean isPublishing() {
                        return isOnMic();
                    }

                    @Override
                    public void onVolumeChanged(double volumn) {
                        onSelfVolumnChange(volumn);
                    }

                    @Override
                    public void onMusicStatusChanged(OwtMusicStatus music) {

                        // Music statuses 2 and 3 both move on to the next background track,
                        // matching onAudioMixingStatus on the Agora path.
                        switch (music.status) {
                            case 2:
                                changeMusicBG();
                                break;
                            case 3:
                                changeMusicBG();

                                break;
                        }

                    }
                });

            }
        } else {
            // Agora path: the manager comes from RoomService when it owns the RTC, otherwise from
            // the shared instance. With neither available the method returns without configuring
            // anything.
            if (RoomService.standaloneRtc) {
                if (RoomService.isServiceRunning()) {

                    mPublisher = RoomService.getInstance().initAgora();
                }
            } else {

                mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
            }

            if (mPublisher == null) {
                return;
            }

            mPublisher.markStarted();

            // Push size, frame rate, bitrates and key-frame interval all come from the cached
            // PushParamCache.
            mPushParam = PushParamCache.getCache(getApplication());

            // 设置推流Id
            mPublisher.setAgoraId("YOUR_AGORA_APP_ID");


            // Must run before the resolutions below because it may set lianmaiWindowRate. Height
            // is width / (rate / 2): with push_video_w 720 and rate 1.5 the height is 960, with
            // rate 1.125 it is 1280.
            mesurePushViewSize();

            if (mGLView != null) {
                // The preview is attached only when a GL view exists.
                mPublisher.getStreamerUnchecked().setDisplayPreview(mGLView);
            }
            mPublisher.getStreamerUnchecked().setPreviewResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (lianmaiWindowRate / 2)));
            mPublisher.getStreamerUnchecked().setTargetResolution(mPushParam.push_video_w, (int) (mPushParam.push_video_w / (lianmaiWindowRate / 2)));
            mPublisher.getStreamerUnchecked().setPreviewFps(mPushParam.push_video_fps);
            mPublisher.getStreamerUnchecked().setTargetFps(mPushParam.push_video_fps); // 修改推流帧率
            // The cached middle, high and low video bitrates are passed in that order.
            mPublisher.getStreamerUnchecked().setVideoKBitrate(
                    mPushParam.push_video_KBitrate_m,
                    mPushParam.push_video_KBitrate_h,
                    mPushParam.push_video_KBitrate_l);
            // Fixed audio settings: a 44100 Hz sample rate and a 48 kbps bitrate.
            mPublisher.getStreamerUnchecked().setAudioSampleRate(44100);
            mPublisher.getStreamerUnchecked().setAudioKBitrate(48);
            mPublisher.getStreamerUnchecked().setEncodeMethod(3);
            mPublisher.getStreamerUnchecked().setRotateDegrees(0);
            mPublisher.getStreamerUnchecked().setIFrameInterval(mPushParam.push_video_IFrame);

            mPublisher.getStreamerUnchecked().setCameraFacing(1);
            // Each filter manager may be absent, so each one is cleared only when present;
            // clearing leaves outgoing audio and images without filters.
            if (mPublisher.getStreamerUnchecked().getImgTexFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
            }
            if (mPublisher.getStreamerUnchecked().getAudioFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getAudioFilterMgt().setFilter((List) null);
            }
            if (mPublisher.getStreamerUnchecked().getBGMAudioFilterMgt() != null) {
                mPublisher.getStreamerUnchecked().getBGMAudioFilterMgt().setFilter((List) null);
            }
            // With standaloneRtc the service binds the streamer callbacks; otherwise this activity
            // receives info, error and Agora events itself through the interfaces it implements.
            if (RoomService.standaloneRtc) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().bindAgoraStreamer();
                }

            } else {

                mPublisher.getStreamerUnchecked().setOnInfoListener(this);
                mPublisher.getStreamerUnchecked().setOnErrorListener(this);
                mPublisher.setListener(this);
            }


            // The room is audio only: the streamer sends no video and RTC video is off, while
            // volume callbacks feed onSpeakuserChange.
            mPublisher.getStreamerUnchecked().setAudioOnly(true);
            mPublisher.setVolumeCallbackEnabled(true);

            mPublisher.setRtcVideoEnabled(false);

            // The push address from the user profile is set last, after every other streamer
            // setting.
            mPublisher.getStreamerUnchecked().setUrl(mUserInfo.push_video_add);


        }
    }

    /**
     * Hands room data and this activity to each room view in dependency order: the message list is
     * sized before the fly and gift views read its top, and the base info bar is laid out before
     * its bottom bounds the fly area.
     */
    private void initRoomViews() {

        roomgiftRL.init(this);
        // The gift panel starts with no seat users; notifyMicUserView and restoreUserControl
        // supply the seated users later.
        roomgiftRL.setRoomInfo(mRoomInfo, null);

        roomWebRL.init(this, roomviewRL);
        roomWebRL.setRoomInfo(mRoomInfo);

        roomMsgRL.setRoomUerId(mRoomInfo.userid);
        roomMsgRL.initList();

        // The message list sits above the bottom bar and starts at one third of the screen height;
        // resizeMsgMaxHeight refines this once the seats are measured.
        roomMsgRL.setMarginBottom(bottomIconView.getHeight());
        roomMsgRL.setMaxHeight(DisplayUtil.getScreenHeight(this) / 3);
        if (roomMsgFullRL != null) {
            roomMsgRL.setRelativeView(roomMsgFullRL.getRecyclerView());
        }
        roomFlyMsgFL.init();
        roomFlyMsgFL.setBottomY(roomMsgRL.getMsgTop());
        roomFlyMsgFL.setTopY(DisplayUtil.getViewBottomY(room_baseinfo_ll));
        if (firstPaoDao != null) {
            firstPaoDao.init();
        }
        if (audioAUserView != null) {
            audioAUserView.setRoomInfo(mRoomInfo);
        }
        showingGiftRL.init();
        showingGiftRL.setGiftHeight(roomMsgRL.getMsgTop());

        serviceredpackFL.init();
        redpackFL.init();
        // Floating ads receive this activity for their clicks and the room's image list as
        // content.
        floatAdvFL.setActivity(this);
        floatAdvFL.setAdvs(mRoomInfo.img_list);

        if (tv_point != null) {
            tv_point.setText(mRoomInfo.getRoom_totalpoint());
        }
        if (roomUserListRL != null) {
            roomUserListRL.init();
            roomUserListRL.setActivity(this);
            roomUserListRL.setRoomnumber(mRoomNumber);
            roomUserListRL.setRoomUserid(mRoomInfo.userid);
        }
        // The mic icon starts off; it turns on only when a seat lets this user speak.
        bottomIconView.setMicState(false);

        if (luxGiftView != null) {
            luxGiftView.init();
            // Lux gift animations follow the user's saved isgift_ani_on preference.
            luxGiftView.setGiftEnabled((mUserInfo.isgift_ani_on));
        }
        if (room_profileView != null) {
            if (!StringUtil.isEmptyOrNull(mRoomInfo.room_intro)) {
                room_profileView.setText(mRoomInfo.room_intro);
            }
        }

        changeRoomPwd();
        if (mixuserListView != null) {
            mixuserListView.setActivity(this);
            mixuserListView.setAnchor(false);
        }

        if (voiceMarryView != null) {
            voiceMarryView.setHostActivity(this);
        }
        if (audioAUserView != null) {
            audioAUserView.setActivity(this);
        }
        if (shouhuModeView!=null){
            shouhuModeView.setActivity(this);
        }
        if (orderUserView != null) {
            orderUserView.setActivity(this);
        }

        // The mini rank view registers with this activity and loads this room's ranking.
        if (roomMiniRankView != null) {
            roomMiniRankView.regist(this);
            roomMiniRankView.refreshData(mRoomNumber);
        }

        // Index 1 is the main page; the online-user list sets 0 when opened and the full message
        // list sets 2.
        setRoomHIndex(1);
        // The count from allGuardNum() reaches the views through the shared UI data and
        // onRoomUIChange.
        thisRoomUIData().shouhunum = mRoomInfo.allGuardNum();
        thisRoomUIData().post();
        // Runs 500 ms later, after the seat views have been measured and realAfterOnCreate has
        // created the controller that resizeMsgMaxHeight reads.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                /**
                 * 测量房间消息列表最大高度
                 */
                resizeMsgMaxHeight();
            }
        }, 500);
        // Called last, so secret rooms end with the public controls hidden even though the steps
        // above made some of them visible.
        hideForSecret();
    }

    /**
     * In secret rooms hides the room info, settings, share, points and profile controls, stops the
     * profile marquee, hides the special bottom icons and shows the force-close button and the 1v1
     * timer.
     */
    private void hideForSecret() {
        if (isSecretRoom()) {
            if (room_baseinfo_ll != null) {
                room_baseinfo_ll.setVisibility(View.INVISIBLE);
            }
            if (iv_setting != null) {
                iv_setting.setVisibility(View.INVISIBLE);
            }
            if (iv_roomprofile != null) {
                iv_roomprofile.setVisibility(View.INVISIBLE);
            }
            if (pointLL != null) {
                pointLL.setVisibility(View.INVISIBLE);
            }
            if (iv_close_force != null) {
                iv_close_force.setVisibility(View.VISIBLE);
            }
            if (tv_time_1v1 != null) {
                tv_time_1v1.setVisibility(View.VISIBLE);
            }

            if (iv_share != null) {
                iv_share.setVisibility(View.INVISIBLE);
            }
            if (room_profileRL != null) {
                room_profileRL.setVisibility(View.INVISIBLE);
            }
            if (room_profileView != null) {
                room_profileView.setVisibility(View.INVISIBLE);
                room_profileView.stopMarquee();
            }
            if (roompwdLL != null) {
                roompwdLL.setVisibility(View.GONE);
            }
            if (bottomIconView != null) {
                bottomIconView.hideSecretIcons();
            }
        }
    }

    /**
     * A room is secret when voice_type is "secretchat"; many UI and signalling steps branch on
     * this result.
     */
    private boolean isSecretRoom() {
        if ("secretchat".equals(mRoomInfo.voice_type)) {
            return true;
        }
        return false;
    }


    /**
     * Toggles the gift panel. While panels are down it opens, after switching the bottom bar to
     * gifts if a web game is showing. While a panel is up it is closed first, and when a web game
     * is showing the bar switches to gifts and the panel opens again.
     */
    private void iconGiftClick() {
        if (hasTransViewDown) {
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGiftIcon();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGiftIcon();
                doneTransViewUp();
            }
        }
    }

    /**
     * Same flow as iconGiftClick, but switches the bottom bar to the game panel.
     */
    private void iconGameClick() {
        if (hasTransViewDown) {
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGameIcon();
            }
            doneTransViewUp();
        } else {
            doneTransViewDown();
            if (roomWebRL.isWebShowing()) {
                bottomIconView.clickGameIcon();
                doneTransViewUp();
            }
        }
    }

    /**
     * Plain open/close toggle of the bottom panel based on hasTransViewDown.
     */
    private void iconArrowClick() {
        if (hasTransViewDown) {
            doneTransViewUp();
        } else {
            doneTransViewDown();
        }
    }


    /**
     * Hides the room chrome while a full-screen game is in front. In secret rooms the share,
     * settings, info, ads and points are left alone, because hideForSecret already hid them.
     */
    private void hideRoomView() {
        bottomIconView.hideIcons();
        roomMsgRL.setVisibility(View.INVISIBLE);
        iv_close.setVisibility(View.INVISIBLE);
        tv_roomname.setVisibility(View.INVISIBLE);
        if (!isSecretRoom()) {
            iv_share.setVisibility(View.INVISIBLE);
            iv_setting.setVisibility(View.INVISIBLE);
            room_baseinfo_ll.setVisibility(View.INVISIBLE);
            floatAdvFL.setVisibility(View.INVISIBLE);
            pointLL.setVisibility(View.INVISIBLE);
            if (roompwdLL != null) {
                roompwdLL.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Returns an avatar URL for a user number. The anchor's URL uses update_avatar_time; any other
     * user gets the current time on first lookup, cached so later messages reuse the same URL.
     * Synchronized because fly items call it from executor threads.
     */
    private synchronized String getUserAvatar(String number) {
        String url = null;
        if (mRoomInfo.userid.equals(number)) {
            url = ApiUrls.avatarUrl(number, mRoomInfo.update_avatar_time);
        } else {
            if (mAvatars == null) {
                mAvatars = new HashMap<>();
            }
            url = mAvatars.get(number);
            if (StringUtil.isEmptyOrNull(url)) {
                url = ApiUrls.avatarUrl(number, DateUtil.getCurrentMS() + "");
            }
            // The put also runs on a cache hit, storing the same URL again.
            mAvatars.put(number, url);
        }

        return url;
    }

    /**
     * Seat index of a user number from the controller or the legacy view; it can be null when the
     * user holds no seat, which the voice-state senders check.
     */
    private String getUserPositionWiNumber(String usernumber) {
        if (useViewControl()) {
            return voiceUserViewControl.getSeatIndexByNumber(usernumber);
        } else {
            return audioUserView.getPositionByNumber(usernumber);
        }
    }

    /**
     * Lock state of a seat index, read from the controller or the legacy view.
     */
    private boolean isLockPosition(String position) {
        if (useViewControl()) {
            return voiceUserViewControl.isSeatLocked(position);
        } else {
            return audioUserView.isPositionLocked(position);
        }
    }

    /**
     * With the controller in use, isOnMic() reads isMicAllowed, isCanMic() reads isMicOn and
     * isVoicing() reads isSeatOpen; otherwise each returns its legacy field.
     */
    private boolean isOnMic() {
        if (useViewControl()) {
            return voiceUserViewControl.isMicAllowed();
        }
        return isOnMic;
    }

    private boolean isCanMic() {
        if (useViewControl()) {
            return voiceUserViewControl.isMicOn();
        }
        return isCanMic;
    }

    private boolean isVoicing() {
        if (useViewControl()) {
            return voiceUserViewControl.isSeatOpen();
        }
        return isVoicing;
    }

    /**
     * The legacy view uses seat "8" for this position, while the controller supplies its own index
     * text through getHostIndexText.
     */
    private boolean isZhuChiPosition(String positionIndex) {
        if (useViewControl()) {
            return voiceUserViewControl.getHostIndexText().equals(positionIndex);
        }

        return "8".equals(positionIndex);
    }

    /**
     * Opens the order editor as an H5 page for the current boss seat and, when present, the host
     * seat. Without a boss user it only shows a toast. The order id and begin time are passed as
     * null, and the token is read from UserCache.
     */
    private void gotoEditOrder() {
        MicStatusInfo.User checkUser = voiceUserViewControl.getBossUser();
        if (checkUser == null) {
            showToastLong(getResources().getString(R.string.orderroom_tip_noboss));
            return;
        }
        String p_userid = checkUser.userid;
        MicStatusInfo.User hostUser = voiceUserViewControl.getHostUser();
        String p_chouseid = null;
        if (hostUser != null) {
            p_chouseid = hostUser.userid;
        }
        String p_orderid = null;
        Intent intent = new Intent();
        UserCache cu = UserCache.getInstance().getCache();
        String begintime = null;

        String url = ApiUrls.orderEditQuery(p_orderid, cu.token, mRoomNumber, p_chouseid, p_userid, begintime);
        intent.putExtra("URL", ApiUrls.apiBaseUrl + url);
        H5SingleActivity.startFrom(this, intent);
    }

    /**
     * Decodes the background at path; it runs on an executor thread. The activity lock is held
     * only to read or swap bitmapData, never while a file is decoded.
     */
    private void loadBGfromFile(String path) { // 切换背景
        BitmapData data;
        synchronized (this) {
            if (bitmapData == null) {
                bitmapData = new BitmapData();
            }
            data = bitmapData;
        }
        Bitmap bitmap = data.bitmap;
        Bitmap oldBitmap = bitmap;
        if (bitmap != null) {
            bitmap = null;
        }
        // bitmap was set to null just above, so this branch always decodes the file again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtil.getBitmapHD(path);
            synchronized (this) {
                // If clearBitmap or another load replaced bitmapData during decoding, the new
                // bitmap is recycled and nothing is posted.
                if (bitmapData != data) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return;
                }
                data.bitmap = bitmap;
            }
        }

        Bitmap bitmap1 = data.bitmap1;
        Bitmap oldBitmap1 = bitmap1;
        if (bitmap1 != null) {
            bitmap1 = null;
        }
        // bitmap1 usually still refers to the bitmap loaded on the previous call. After this,
        // both fields refer to the same new bitmap.
        if (bitmap1 == null || bitmap1.isRecycled()) {
            data.bitmap1 = bitmap;
        }

        // Posting hands the data to onLoadBitmap on the main thread; the old bitmaps are recycled
        // only afterwards, through recycleReplaced.
        EventBus.getDefault().post(data);
        recycleReplaced(oldBitmap, bitmap);
        // oldBitmap and oldBitmap1 are often the same object; the isRecycled check inside the
        // posted runnable keeps the second call from recycling it again.
        recycleReplaced(oldBitmap1, bitmap);
    }

    /**
     * Recycles a previous background on the main thread, after the views have taken the new one.
     */
    private void recycleReplaced(final Bitmap old, Bitmap replacement) {
        // Nothing to recycle when there was no old bitmap, no new one, or the same object was
        // kept.
        if (old == null || replacement == null || old == replacement) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reapplies the current data on the main thread before recycling, so no view still
                // holds the old bitmap; onLoadBitmap ignores null when clearBitmap has run in the
                // meantime.
                onLoadBitmap(bitmapData);
                if (!old.isRecycled()) {
                    old.recycle();
                }
            }
        });
    }

    /**
     * Only the background image's visibility changes here; while the image is visible it covers
     * the player.
     */
    private void hideAnchorVideo() {
        iv_bg.setVisibility(View.VISIBLE);

    }

    /**
     * Shrinks both RTC windows to 0.01 of the screen at the origin, so no remote video is visible,
     * and selects screen 1 as the main one.
     */
    private void hideRemoteVideo() {
        mPublisher.setRtcMainScreenRect(0, 0, 0.01F, 0.01F, 0);
        mPublisher.setRtcSubScreenRect(0, 0, 0.01F, 0.01F, 0);
        mPublisher.setRtcMainScreen(1);
    }

    /**
     * Slides the online-user list back to offset 0 with the standard animation time.
     */
    private void hideRoomUserList() {
        if (roomUserListRL != null) {
            roomUserListRL.moveTo(0.0f, viewAniTime);
        }
    }

    /**
     * True on API 23 and later, where drawing a floating window requires the overlay permission.
     */
    private boolean isBuildVersionFloat() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the room background on the executor. An existing file is decoded at once. A missing
     * file or an empty path first reposts the current bitmapData so the views reapply what they
     * have; a missing file is then downloaded and loaded.
     */
    private void loadBg() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                // Path and URL both come from the room info; whether the file at path exists
                // decides if a download is needed.
                String path = mRoomInfo.getRoomBGPath();
                boolean needload = false;
                boolean useDefault = true;
                if (!StringUtil.isEmptyOrNull(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        loadBGfromFile(path);
                        useDefault = false;
                    } else {
                        needload = true;
                    }
                }
                if (useDefault) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    Bitmap old = bitmapData.bitmap;
                    if (old == null || old.isRecycled()) {
                        bitmapData.bitmap = old;
                    }
                    old = bitmapData.bitmap1;
                    if (old == null || old.isRecycled()) {
                        bitmapData.bitmap1 = old;
                    }
                    EventBus.getDefault().post(bitmapData);
                }

                if (needload) { // 需要下载

                    // The download blocks this executor thread; a failed download leaves the
                    // current background in place.
                    boolean result = HttpHelper.getInstance(getApplication()).download(mRoomInfo.getRoomBGURL(), path, null);
                    if (result) {
                        // A picture whose orientation is not a multiple of 360 degrees, 90 for
                        // example, is rotated and written back over the file, so every later load
                        // decodes it upright.
                        int degree = FileUtil.getPicDegree(path);
                        if (degree % 360 != 0) {
                            Bitmap bitmap = BitmapUtil.getBitmapHD(path);
                            bitmap = BitmapUtil.rotateBitMap(bitmap, degree);
                            try {
                                if (bitmap != null) {
                                    BitmapUtil.storeImage(bitmap, path);
                                }
                            } catch (FileNotFoundException e) {
                                // the rotated image is not kept; the file is loaded as downloaded
                            }
                            // The rotated copy was only needed for storing; loadBGfromFile decodes
                            // the file again.
                            if (bitmap != null) {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                        loadBGfromFile(path);
                    }
                }
            }
        });

    }


    /**
     * Decodes the common room background for the leave overlay and posts AnchorLeaveBitmapData,
     * whose subscriber runs toggleAnchorLeave again now that the bitmap exists.
     */
    private void loadLeaveBitmap() {
        //这里需要发EventBus加载离开的BITMAP
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mLeaveBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorLeaveBitmapData());
            }
        });
    }

    /**
     * Same as loadLeaveBitmap for the pause overlay; AnchorPauseBitmapData leads back to
     * toggleAnchorPause.
     */
    private void loadPauseBitmap() {
        thisExeService().submit(new Runnable() {
            @Override
            public void run() {
                mCloseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.room_common_bg);
                EventBus.getDefault().post(new AnchorPauseBitmapData());
            }
        });
    }

    /**
     * Fixes the gesture direction from the first and last touch. Moves under 10 px on both axes
     * stay undecided and are tried again on the next move event. The larger axis wins: dx -40 and
     * dy 15 give left.
     */
    private void lockXY() {
        if (lockXY) {
            return;
        }
        // Reset first so an undecided gesture leaves every direction flag false and onTouch moves
        // nothing.
        moveLeft = false;
        moveRight = false;
        moveUp = false;
        moveDown = false;
        if (mTouches == null || mTouches.size() < 2) {
            return;
        }
        // Measured from the first touch rather than the previous one, so a slow drift adds up
        // until it passes 10 px.
        float addx = mTouches.get(mTouches.size() - 1).x - mTouches.get(0).x;
        float addy = mTouches.get(mTouches.size() - 1).y - mTouches.get(0).y;
        if (Math.abs(addx) < 10 && Math.abs(addy) < 10) {
            return;
        }
        if (addx == 0) {
            if (addy != 0) {
                if (addy < 0) {//上
                    moveDown = false;
                    moveUp = true;
                    moveLeft = false;
                    moveRight = false;
                } else {//下
                    moveDown = true;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = false;
                }
            }
        } else {
            if (addy == 0) {
                if (addx < 0) {//左
                    moveDown = false;
                    moveUp = false;
                    moveLeft = true;
                    moveRight = false;
                } else {//右
                    moveDown = false;
                    moveUp = false;
                    moveLeft = false;
                    moveRight = true;
                }
            } else {
                // Strict comparison: when both axes move equally, as in a 45-degree swipe, the
                // vertical branch wins.
                if (Math.abs(addx) > Math.abs(addy)) {//左右滑动
                    if (addx < 0) {//左
                        moveDown = false;
                        moveUp = false;
                        moveLeft = true;
                        moveRight = false;
                    } else {//右
                        moveDown = false;
                        moveUp = false;
                        moveLeft = false;
                        moveRight = true;
                    }
                } else {//上下
                    if (addy < 0) {//上
                        moveDown = false;
                        moveUp = true;
                        moveLeft = false;
                        moveRight = false;
                    } else {//下
                        moveDown = true;
                        moveUp = false;
                        moveLeft = false;
                        moveRight = false;
                    }
                }
            }
        }
        // Locked until clearTouch, so a swipe that curves later keeps the direction it started
        // with.
        lockXY = true;
    }


    /**
     * Sizes the GL preview so it covers the screen at the push aspect ratio and crops the overflow
     * by centring it with a negative translation. Does nothing without a preview view.
     */
    private void mesurePushViewSize() {
        if (mGLView == null) {
            return;
        }
        DisplayMetrics outsideMetrics = DisplayUtil.getDisplayMetrics(this);
        int canvasWidth = outsideMetrics.widthPixels;
        int canvasHeight = ScreenCache.getCache(getApplication()).screenHeight;
        // The factor is chosen once, by whether the screen is closer to 3:4 or 9:16: a 1080x1920
        // screen (0.5625) gives 1.125 and a 1536x2048 screen (0.75) gives 1.5.
        if (lianmaiWindowRate == 0) {
            float hua = (float) canvasWidth / (float) canvasHeight;
            if (Math.abs(0.75f - hua) > Math.abs(0.5625f - hua)) {
                lianmaiWindowRate = 1.125;
            } else {
                lianmaiWindowRate = 1.5;
            }
        }
        // Translations are reset so a repeated call starts from zero instead of adding to an
        // earlier offset.
        mGLView.setTranslationY(0);
        mGLView.setTranslationX(0);
        double rx = canvasWidth;
        double ry = canvasHeight;
        double rate = lianmaiWindowRate / 2.0;
        int w = canvasWidth;
        int h = canvasHeight;
        // rate is the target width/height. With 1080x2340 and rate 0.5625, 2340 * 0.5625 = 1316 is
        // not below 1080, so the width becomes 1316 and the view shifts left by 118.
        if (ry * rate < rx) {//宽不足，需要填高才能填满，然后截一部分
            h = (int) (rx / rate);
            mGLView.setTranslationY(-(h - canvasHeight) / 2);
        } else {//高不足，需要填宽才能填满，然后截一部分
            w = (int) (ry * rate);
            mGLView.setTranslationX(-(w - canvasWidth) / 2);
        }
        ViewGroup.LayoutParams layoutParams = mGLView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mGLView.setLayoutParams(layoutParams);
    }


    /**
     * Keeps the room running in a floating window. The hold flag and attach state are set before
     * the window is built, and super.finish() is used because this class's finish() would clear
     * the hold and stop RoomService.
     */
    private void moveToBack() {
        isHoldRoom = true;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setAttached(true);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.setAttached(true);
        }
        realShowFloatView();
        super.finish();
    }


    /**
     * Mutes local audio. When this user holds a seat, the voicing state and mic icon are cleared;
     * with tip the server is also told voice is off and the sent speaking state is reset. The
     * backend mute at the end runs on every call, seated or not.
     */
    private void muteSelf(boolean tip) {
        if (isOnMic()) {
            if (useViewControl()) {
                voiceUserViewControl.setVoicing(false);
            } else {
                isVoicing = false;
            }
            bottomIconView.setMicState(false);
            if (tip) {
                if (RoomService.isServiceRunning()) {
                    // The seat index is looked up for each send and can be null when this user has
                    // no seat index.
                    RoomService.getInstance().sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                    RoomService.getInstance().speaking = false;
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                    lastSpeakStatus = false;
                }
            }
        }
        // OWT mutes its mic; Agora mutes local audio only when a publisher exists.
        if (useOwtRtc()) {
            OwtHelper.getInstance().setMicMuted(true);
        } else if (mPublisher != null) {
            mPublisher.muteLocalAudio(true);
        }
    }

    /**
     * OWT volume callback. Voice-on or voice-off is sent only when lastSpeakStatus changes:
     * volumes 0, 5, 7, 0 send one voice-on at 5 and one voice-off at the last 0. It acts only
     * while this user holds a seat.
     */
    private void onSelfVolumnChange(double sound) {
        if (useViewControl()) {
            if (voiceUserViewControl.isSelfOnMic()) {
                if (sound > 0) {//本人正在说话
                    if (!lastSpeakStatus) {
                        // Without a seat index nothing is sent, but lastSpeakStatus still changes.
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOn(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = true;
                } else {//本人未说话
                    if (lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = false;
                }
            }
        } else {
            if (isOnMic) {
                if (sound > 0) {//本人正在说话
                    if (!lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOn(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = true;
                } else {//本人未说话
                    if (lastSpeakStatus) {
                        if (getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                    }
                    lastSpeakStatus = false;
                }
            }
        }
    }

    /**
     * Pauses the Agora streamer and has it repeat the last frame meanwhile; resumePush undoes
     * both.
     */
    private void pausePush() {
        if (mPublisher != null && mPublisher.isRunning()) {
            mPublisher.getStreamerUnchecked().setEnableRepeatLastFrame(true);
            mPublisher.getStreamerUnchecked().onPause();
        }
    }

    /**
     * roomHelper receives the current admin list and room number before the admin panel is shown.
     */
    private void openAdminList() {
        roomHelper.showAdminList(mAdminList, mRoomNumber);
        adminUserRL.show(false);
    }

    /**
     * The blacklist panel receives this activity and the room number before it is shown.
     */
    private void openBlackList() {
        blackUserRL.setActivity(this);
        blackUserRL.setRoomNumber(mRoomNumber);
        blackUserRL.show();
    }

    /**
     * Routes a seat tap from the controller-driven views. Tapping one's own seat opens the XiaMai
     * prompt; any other or empty seat opens showMicUser with the lock and mute state read from the
     * controller for that seat index.
     */
    private void onUserClickCheck(final String userid, boolean isLock, boolean isKick, int position) {
        if (!StringUtil.isEmptyOrNull(userid)) {
            if (userid.equals(mUserInfo.userid)) {//点击本人在说话的头像，可以下麦
                showXiaMaiApplyTip();
            } else {
                showMicUser(userid, voiceUserViewControl.isSeatLocked(String.valueOf(position)), voiceUserViewControl.isSeatMuted(String.valueOf(position)), position);
            }
        } else {
            showMicUser(userid, voiceUserViewControl.isSeatLocked(String.valueOf(position)), voiceUserViewControl.isSeatMuted(String.valueOf(position)), position);
        }
    }


    /**
     * Sends a randomly chosen ShaiZi emoji tag as a message, picked on this device. It returns
     * through onGetPublicMessage, where the tag is resolved into an animation again. Does nothing
     * when no ShaiZi items exist.
     */
    private void randomShaiZi() {
        ArrayList<EmojiSvgaItem> svgaItems = EmojiSvgaFactory.getShaiZiItems(getResources());
        if (ListUtil.isEmptyOrNull(svgaItems)) {
            return;
        }
        Random random = new Random();
        int size = svgaItems.size(); //共size种表情
        // nextInt(size) returns 0 to size - 1, so every item can be picked.
        int r = random.nextInt(size);
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().sendShaiZi(svgaItems.get(r).tag);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.sendShaiZi(svgaItems.get(r).tag);
        }
    }

    /**
     * Opens a game from a floating ad. A positive height means a bottom web game: the same URL as
     * the current one only toggles the panel, a new one replaces bottom_url and clears game_url. A
     * height of 0 or less opens the URL in choujiangView instead.
     */
    private void openUrlGame(String url, float height) {
        if (height > 0) {
            String rurl = UrlBuilder.buildGameUrl(url, mUserInfo.token, mRoomNumber);
            // The comparison uses the URL as built with this user's token and room number, the
            // same way it was stored.
            if (rurl.equals(mRoomInfo.bottom_url)) {// 跟现在的游戏是同样的游戏
                iconGameClick();
            } else {
                mRoomInfo.game_url = "";
                mRoomInfo.bottom_url = rurl;
                mRoomInfo.bottom_url_height = String.valueOf(height);
                roomWebRL.setRoomInfo(mRoomInfo);
            }
        } else {
            if (choujiangView != null) {
                choujiangView.openGame(this, mRoomNumber, url);
            }
        }
    }

    private void openChouJiangGame() {
        if (choujiangView != null) {
            choujiangView.openChouJiang(this, mRoomNumber);
        }
    }

    private void openZaDanGame() {
        if (choujiangView != null) {
            choujiangView.openZaDan(this, mRoomNumber);
        }
    }

    /**
     * Hands the room to the floating window, but only when the hold flag is set, the API level is
     * 23 or higher and the overlay permission is granted. Both the service and the
     * AudioRoomManager paths receive cover, title, room number, seat users and messages; room type
     * 6 marks a secret room and 0 any other room.
     */
    @SuppressLint("NewApi")
    private void realShowFloatView() {
        if (isHoldRoom && isBuildVersionFloat() && Settings.canDrawOverlays(this)) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().setFloatPic(ApiUrls.imageUrl(getRoomCover()));
                RoomService.getInstance().setFloatName(getRoomTitle());
                RoomService.getInstance().setCurrentRoom(mRoomNumber);
                // The service stops pointing at this activity, which is about to finish.
                RoomService.getInstance().setActivity((RoomActivity) null);
                if (useViewControl()) {
                    // Only controller seat users are handed over; the legacy view has no list to
                    // pass.
                    RoomService.getInstance().setMicUserData(voiceUserViewControl.getOnMicUsers());
                }
                if (roomMsgRL != null) {
                    RoomService.getInstance().setRoomMessages(roomMsgRL.getMessages());
                }
                if (isSecretRoom()) {
                    RoomService.getInstance().setRoomType(6);
                    // Secret rooms also hand over the partner's id and nick, which
                    // restoreUserControl reads back on return.
                    RoomService.getInstance().setSecretUserId(mSecretUserId);
                    RoomService.getInstance().setSecretNick(mSecretNick);
                } else {
                    RoomService.getInstance().setRoomType(0);
                }
                RoomService.getInstance().startFloatService(getApplicationContext());
            }
            if (roomConnectHelper != null) {
                AudioRoomManager.getInstance().setCover(ApiUrls.imageUrl(getRoomCover()));
                AudioRoomManager.getInstance().setTitle(getRoomTitle());
                AudioRoomManager.getInstance().setRoomNumber(mRoomNumber);
                // bindActivity keeps this activity with the manager, and checkFloatView calls
                // releaseActivity to drop it again.
                AudioRoomManager.getInstance().bindActivity(this);
                roomConnectHelper.setActivity((RoomActivity) null);
                AudioRoomManager.getInstance().setRoomConnectHelper(roomConnectHelper);
                AudioRoomManager.getInstance().setAgoraHelper(mPublisher);
                AudioRoomManager.getInstance().setOwtHelper(mOwtHelper);
                if (useViewControl()) {
                    AudioRoomManager.getInstance().setMicUserData(voiceUserViewControl.getOnMicUsers());
                }
                if (roomMsgRL != null) {
                    AudioRoomManager.getInstance().setRoomMessages(roomMsgRL.getMessages());
                }
                if (isSecretRoom()) {
                    AudioRoomManager.getInstance().setRoomType(6);
                } else {
                    AudioRoomManager.getInstance().setRoomType(0);
                }
                AudioRoomManager.getInstance().showFloatView(getApplicationContext());
            }
        }
    }

    /**
     * Each operate method formats its message on the executor at thread priority 10, Android's
     * background level, so avatar lookups stay off the main thread. Type 2 is used for HBF, 1 for
     * SAN and 0 for SFM messages.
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

    /**
     * Created on first use and shut down in onDestroy.
     */
    private ExecutorService owtThreadInstance() {
        if (mOwtThread == null) {
            mOwtThread = Executors.newSingleThreadExecutor();
        }
        return mOwtThread;
    }

    /**
     * Prepares a jump to another room: marks this room ready, stops and releases the player and
     * disconnects signalling before the next room starts.
     */
    private void quickSkipPre() {
        roomInitOK();
        stopVideo();
        if (vv_live != null) {
            vv_live.release();
        }
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().disconnect();
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.disconnect();
        }
    }

    /**
     * Second stage of creation, gated by the counters in afterOnCreate and onRoomServiceValied.
     * Push and views are prepared before the controller exists. The controller is restored from
     * the floating window before the title is shown, because restoring fills the secret partner's
     * id and nick, and the room connects last.
     */
    private void realAfterOnCreate() {
        initPush();
        initRoomViews();
        // A new controller on every run; restoreUserControl copies a held one into it.
        voiceUserViewControl = new RoomMicController();
        voiceUserViewControl.setTitleView(tv_room_type);
        voiceUserViewControl.setAudioView(audioAUserView);
        voiceUserViewControl.setOrderView(orderUserView);
        voiceUserViewControl.setShouHuView(shouhuModeView);
        voiceUserViewControl.setSecretView(secretUserView);
        // 房间简介视图：按可用的顺序取第一个
        View profileView = room_profileRL;
        // The marry view is bound together with the profile view chosen here.
        if (profileView == null) {
            profileView = room_profileView;
            if (profileView == null) {
                profileView = v_roomprofile_base;
            }
        }
        voiceUserViewControl.bindMarryView(voiceMarryView, profileView);
        voiceUserViewControl.setOrderEditView(iv_order_edit);
        voiceUserViewControl.setOrderListBtn(tv_order_list);
        voiceUserViewControl.setPointView(pointLL);
        // The mode taken from voice_type decides which seat view the controller drives.
        voiceUserViewControl.setMode(mRoomInfo.voice_type);
        // The running service receives the new controller so its messages update these seats.
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setMicController(voiceUserViewControl);
        }
        if (isResumeFromFloat) {
            restoreUserControl();
        }
        showRoomTitle();
        roomInit();
    }

    /**
     * Resume work, gated like realAfterOnCreate when the service is used. Pushing, the web panel
     * and animations restart, and checkFloatView reclaims a room that was parked in the floating
     * window.
     */
    private void realResumed() {
        resumePush();
        roomWebRL.resume();
        luxGiftView.resumeAnimation();
        if (vv_live != null) {
            vv_live.runInForeground();
        }
        checkFloatView();
        if (room_profileView != null) {
            room_profileView.startMarquee();
        }
        if (mOwtHelper != null) {
            mOwtHelper.resume();
        }
    }

    /**
     * Releases the Agora publisher; onDestroy calls this only when the room is not held.
     */
    private void releasePush() {
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    /**
     * Sets the message list's maximum height to the space between the bottom of the seats and the
     * bottom of the screen, then moves the fly-message floor to the list's new top.
     */
    private void resizeMsgMaxHeight() {
        int heightCount;
        if (useViewControl()) {
            // A controller without a bottom view counts as no seats, which falls back to the cap
            // below.
            if (voiceUserViewControl.getBottomView() == null) {
                heightCount = 0;
            } else {
                int y = DisplayUtil.getViewBottomY(voiceUserViewControl.getBottomView());
                int height = ScreenCache.getCache(getApplication()).screenHeight;
                heightCount = height - y;
            }

        } else {
            if (audioUserView == null || audioUserView.getVisibility() != View.VISIBLE) {
                heightCount = 0;
            } else {
                int y = DisplayUtil.getViewBottomY(audioUserView);
                int height = ScreenCache.getCache(getApplication()).screenHeight;
                heightCount = height - y;
            }

        }
        // The message list takes the space below the seats, at most a third of the screen.
        int max = (int) (ScreenCache.getCache(getApplication()).screenHeight * 0.333f);
        // Capped at a third of the screen: on a 2000 px screen, seats ending at 1200 leave 800,
        // cut to 666; seats ending at 1500 leave 500, which is kept. A count of 0 also becomes
        // 666.
        if (heightCount == 0 || heightCount > max) {
            heightCount = max;
        }
        if (roomMsgRL != null) {
            roomMsgRL.applyMaxHeight(heightCount, true);
            if (roomFlyMsgFL != null) {
                roomFlyMsgFL.setBottomY(roomMsgRL.getMsgTop());
            }
        }
    }

    // Takes over the mic and message state kept by the room service or the held room.
    private void restoreUserControl() {
        // Prefers the service's controller when the service runs, otherwise AudioRoomManager's;
        // either may be null, and then the seats keep their fresh state.
        RoomMicController onMicController = null;
        if (RoomService.isServiceRunning()) {
            if (isSecretRoom()) {
                mSecretUserId = (RoomService.getInstance().secretUserId);
                mSecretNick = (RoomService.getInstance().secretNick);
            }
            onMicController = RoomService.getInstance().getMicController();
        } else {
            onMicController = AudioRoomManager.getInstance().getMicControl();
        }
        if (onMicController != null) {
            // copyTo fills the new controller and refreshAll redraws its seats; the local lists
            // then point at the controller's lists.
            onMicController.copyTo(voiceUserViewControl);
            voiceUserViewControl.refreshAll();
            mWaitMicUsers = voiceUserViewControl.getSeatUsers();
            mOnMicUsers = voiceUserViewControl.getOnMicUsers();
        }
        if (bottomIconView != null) {
            // isMax reports all seats filled only when the controller is in use; the legacy view
            // always passes false.
            boolean isMax;
            if (useViewControl()) {
                isMax = voiceUserViewControl.isAllSeatsFilled();
            } else {
                isMax = false;
            }
            if (ListUtil.isEmptyOrNull(mWaitMicUsers)) {
                bottomIconView.setWaitMicCount(0, isMax);
            } else {
                bottomIconView.setWaitMicCount(mWaitMicUsers.size(), isMax);
            }
        }

        // Messages shown in the floating window are copied into this list and scrolled to the end.
        RoomMsgRL tempmsg = null;
        if (RoomService.isServiceRunning()) {
            tempmsg = RoomService.getInstance().getMsgView();
        } else {
            tempmsg = AudioRoomManager.getInstance().getRoomMsgRL();
        }
        if (tempmsg != null) {
            tempmsg.copyStateTo(roomMsgRL);
            roomMsgRL.scrollToBottomDelayed();
        }
        if (roomgiftRL != null) {
            // Gift targets are rebuilt from the restored seat users.
            roomgiftRL.setRoomInfo(mRoomInfo, mOnMicUsers);
        }
    }

    /**
     * Opens the system overlay-permission page for this app with request code 24; onActivityResult
     * here only calls super, so the result starts nothing further in this class.
     */
    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 24);
    }

    /**
     * Connects signalling with the user's nick, token, ids and room number, using the secret or
     * the voice websocket URL by room type. The service path is chosen when RoomService.useService
     * is set, and then connects only if the service is running.
     */
    private void roomInit() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().setNickname(mUserInfo.nickname);
                if (isSecretRoom()) {
                    RoomService.getInstance().setWsUrl(ApiUrls.websocketSecretUrl);
                } else {
                    RoomService.getInstance().setWsUrl(ApiUrls.websocketVoiceUrl);
                }
                RoomService.getInstance().setRoomNumber(mRoomNumber);
                RoomService.getInstance().setToken(mUserInfo.token);
                RoomService.getInstance().setUserId(mUserInfo.userid);
                RoomService.getInstance().setUserNumber(mUserInfo.usernumber);
                RoomService.getInstance().connect();
            }
        } else {
            roomConnectHelper.setNickname(mUserInfo.nickname);
            if (isSecretRoom()) {
                roomConnectHelper.setWsUrl(ApiUrls.websocketSecretUrl);
            } else {
                roomConnectHelper.setWsUrl(ApiUrls.websocketVoiceUrl);
            }
            roomConnectHelper.setRoomNumber(mRoomNumber);
            roomConnectHelper.setToken(mUserInfo.token);
            roomConnectHelper.setUserId(mUserInfo.userid);
            roomConnectHelper.setUserNumber(mUserInfo.usernumber);
            roomConnectHelper.connect();
        }

        // Secret rooms use a channel of their own per user pair.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                if (isSecretRoom()) {
                    if (isAnchor()) {
                        startRTC(mRoomNumber + "v" + mSecretUserId);
                    } else {
                        startRTC(mRoomNumber + "v" + mUserInfo.userid);
                    }
                } else {
                    startRTC(mRoomNumber);
                }
            }
        }, 1000);
    }

    /**
     * Hiding the background image reveals the player behind it.
     */
    private void showAnchorVideo() {
        iv_bg.setVisibility(View.INVISIBLE);
    }

    /**
     * Game list dialog built once. A full-screen game fills game_url and touch_height and clears
     * bottom_url; any other game fills bottom_url and clears game_url. The game URL carries the
     * token, user ids and room number.
     */
    private void showGameList() {
        if (mGameDialog == null) {
            mGameDialog = new GameChooseDialog(this);
            mGameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {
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
                    roomWebRL.setRoomInfo(mRoomInfo);

                }
            });
        }
        mGameDialog.setRoomNumber(mRoomNumber);
        mGameDialog.show();
    }

    /**
     * Admin dialog for a user, built once. Its callbacks take the target user from their own
     * arguments, so each showing acts on the user set below. Every action is sent to RoomService
     * when it runs and to roomConnectHelper when present.
     */
    private void showGuanLiDilaog(String userId, boolean isAdminUser, boolean isBlackUser) {
        if (guanLiDialog == null) {
            guanLiDialog = new RoomManageDialog(this);
            guanLiDialog.setListener(new RoomManageDialog.RoomManageListener() {
                @Override
                public void onCloseRoom() {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().closeRoom();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.closeRoom();
                    }
                }

                @Override
                public void onAdminClick(String userId, boolean isAdmin) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendSetAdmin(userId, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendSetAdmin(userId, userId);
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
                public void onShutUpClick(String userId) {
                    super.onShutUpClick(userId);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().forbid(mRoomNumber, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.forbid(mRoomNumber, userId);
                    }
                }

                @Override
                public void onKickClick(String userId) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendKickout(mRoomNumber, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendKickout(mRoomNumber, userId);
                    }
                }
            });
        }
        // The target and the admin list are refreshed on each showing.
        guanLiDialog.setUserId(userId);
        guanLiDialog.setTargetAdmin(isAdminUser);
        guanLiDialog.setTargetBlack(isBlackUser);
        guanLiDialog.setAdminList(mAdminList);
        guanLiDialog.show();
    }

    /**
     * Confirm dialog for clearing a seat's points, offered only to admins and the anchor. The
     * value is set on each showing, and the confirm callback sends the value it receives.
     */
    private void showClearConfirm(int value) {
        if (isAdmin() || isAnchor()) {
            if (clearValueConfirmTip == null) {
                clearValueConfirmTip = new ClearValueConfirmTip(AudioPullActivity.this);
                clearValueConfirmTip.setListener(new ClearValueConfirmTip.ClearValueConfirmListener() {
                    @Override
                    public void onConfirm(int value) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendClearPosPoint(value);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendClearPosPoint(value);
                        }
                    }
                });
            }
            clearValueConfirmTip.setValue(value);
            clearValueConfirmTip.show();
        }
    }

    /**
     * Emoji picker built once; the chosen item's tag is sent as an ordinary public message, which
     * onGetPublicMessage later turns back into an animation.
     */
    private void showEmojiSvgaList() {
        if (emojiSvgaListDialog == null) {
            emojiSvgaListDialog = new EmojiSvgaListDialog(this);
            emojiSvgaListDialog.setListener(new EmojiSvgaListener() {
                @Override
                public void onEmojiSelected(EmojiSvgaItem emojiSvgaItem) {
                    super.onEmojiSelected(emojiSvgaItem);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendPublicMessage(emojiSvgaItem.tag);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendPublicMessage(emojiSvgaItem.tag);
                    }
                }
            });
        }
        emojiSvgaListDialog.show();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    /**
     * Shows the queue list in mode 1 filled with the controller's queue users; showMicWaitUser
     * uses mode 0 with the wait list.
     */
    private void showBossWaitUser() {
        micWaitUserRL.setAnchor(false);
        micWaitUserRL.setAdmin(isAdmin() || isAnchor());
        micWaitUserRL.setListMode(1);
        micWaitUserRL.setUsers(voiceUserViewControl.getQueueUsers());
    }

    /**
     * Posts a secret-room invite with valied "1". The flag is set before the ticket check, so only
     * the first call can post, whether or not a ticket was present then. invite_type is set to "0"
     * only for secret rooms.
     */
    private void sendInvite() {
        if (hasInvited) {
            return;
        }
        hasInvited = true;
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            return;
        }
        SendInviteData data = new SendInviteData();
        data.ticketid = mRoomTicketId;
        data.roomnumber = mRoomNumber;
        data.valied = "1";
        if (isSecretRoom()) {
            data.invite_type = "0";
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Passes the page index to the indicator when that view is present.
     */
    private void setRoomHIndex(int hindex) {
        if (roomIndexView != null) {
            roomIndexView.setIndex(hindex);

        }
    }

    /**
     * Close icon: below API 23 the activity simply finishes; from 23 on it asks for the overlay
     * permission when missing, and otherwise parks the room in the floating window.
     */
    private void showFloatView() {
        if (isBuildVersionFloat()) {
            if (!Settings.canDrawOverlays(this)) {
                requestFloatPer();
            } else {
                moveToBack();
            }
        } else {
            finish();
        }
    }

    /**
     * Agora path only. Registered once, it listens to every system setting, descendants included,
     * and on each change sets the publisher's speaker volume to the music-stream ratio while RTC
     * is on: level 7 of 15 gives 0.467.
     */
    private void registSettingChangeObserver() {
        if (useOwtRtc()) {
            return;
        }
        if (mSettingObserver == null) {
            // Follows the system music volume while RTC is on.
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mPublisher != null && isRtcOn) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mPublisher.setSpeakerphoneVolume(volume / maxVolume);
                    }
                }
            };
            // Registered on the application context, so only releaseSettingChangeObserver removes
            // it.
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingObserver);
        }
    }

    /**
     * Unregisters and drops the observer, so a later startRTC can register a new one.
     */
    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            mSettingObserver = null;
        }
    }

    /**
     * Releases every room view; optional views are checked for null. The marry view is told
     * whether the room is being held.
     */
    private void releaseRoomViews() {
        roomgiftRL.release();
        roomWebRL.release();
        roomMsgRL.onDestroy();
        roomFlyMsgFL.release();
        if (firstPaoDao != null) {
            firstPaoDao.release();
        }
        showingGiftRL.release();
        luxGiftView.releaseAll();
        blackUserRL.release();
        adminUserRL.release();
        micWaitUserRL.release();
        userCardRL.unregisterEventBus();
        serviceredpackFL.release();
        redpackFL.release();
        if (roomUserListRL != null) {
            roomUserListRL.release();
        }
        if (choujiangView != null) {
            choujiangView.release();
        }
        if (room_profileView != null) {
            room_profileView.release();
        }
        if (audioAUserView != null) {
            audioAUserView.releaseResources();
        }
        if (orderUserView != null) {
            orderUserView.releaseBitmaps();
        }
        if (shouhuModeView != null) {
            shouhuModeView.releaseResources();
        }
        if (voiceMarryView != null) {
            voiceMarryView.closeAndClearListener(isHoldRoom);
        }
        if (secretUserView != null) {
            secretUserView.releaseResources();
        }
        if (mixuserListView != null) {
            mixuserListView.release();
        }
        if (roomMiniRankView != null) {
            roomMiniRankView.release();
        }
    }

    /**
     * Resumes the Agora streamer and stops repeating the last frame set by pausePush.
     */
    private void resumePush() {
        if (mPublisher != null) {
            mPublisher.getStreamerUnchecked().onResume();
            mPublisher.getStreamerUnchecked().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * Red-pack result dialog built once. Its share action opens the share page in mode 5 with the
     * room number, title and nick. The held result is set on every showing.
     */
    private void showHBQDialog() {
        if (hongBaoQiangTip == null) {
            hongBaoQiangTip = new HongBaoQiangTip(AudioPullActivity.this);
            hongBaoQiangTip.setListener(new HongBaoQiangTip.HongBaoQiangListener() {
                @Override
                public void onShareClick() {
                    super.onShareClick();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("SHOWTITLE", mRoomInfo.getRoomTitle());
                    intent.putExtra("NICKNAME", mRoomInfo.nickname);
                    intent.putExtra("MODE", 5);
                    PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(AudioPullActivity.this, intent);
                }
            });
        }
        hongBaoQiangTip.setInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }

    /**
     * For this user's own grab, adds the amount to the local balance: balance "100" and get "20"
     * become "120", and an unparsable value counts as 0. A notice with the grabber's name, the
     * amount and the balance name then goes to the message list.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            long balance = 0;
            try {
                balance = Long.parseLong(mUserInfo.balance);
            } catch (Exception e) {
            }
            long got = 0;
            try {
                got = Long.parseLong(info.getGet());
            } catch (Exception e) {
            }
            // The agent and point arguments are empty, so only this user's balance changes.
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + got), null, "", "", "");
        }
        thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), info.getUsername(), info.getGet(), TxtCache.getCache(getApplication()).balance_name));
        roomMsgRL.addVerboseMsg(thisVerboseInfo());
    }

    /**
     * Handles a tap on a seat. micPos is stored first because the ShangMai prompt's confirm reads
     * it later. Admins and the anchor apply straight to the host seat when not seated, or get the
     * MaiWei dialog for any other seat. Others get nothing on the host seat or while seated, the
     * wait list on a locked seat, and the ShangMai prompt otherwise.
     */
    private void showMaiWeiManage(String pos) {
        micPos = pos;
        if (isAdmin(mUserInfo.userid) || isAnchor(mUserInfo.userid)) {
            if (isZhuChiPosition(pos)) {//主持麦位
                if (!isOnMic()) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, pos, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, pos, mUserInfo.gender);
                    }
                }
            } else {
                if (maiWeiManageDialog == null) {
                    maiWeiManageDialog = new MaiWeiManageDialog(this);
                    maiWeiManageDialog.setListener(new MaiWeiManageDialog.MaiWeiManageListener() {
                        @Override
                        public void onSeatToggle(String seatNum, boolean shouldCloseMic) {
                            super.onSeatToggle(seatNum, shouldCloseMic);
                            // shouldCloseMic true sends the unlock request and false sends the
                            // lock request.
                            if (shouldCloseMic) {
                                if (RoomService.isServiceRunning()) {
                                    RoomService.getInstance().sendMicUnlock(seatNum);
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.sendMicUnlock(seatNum);
                                }
                            } else {
                                if (RoomService.isServiceRunning()) {
                                    RoomService.getInstance().sendMicLock(seatNum);
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.sendMicLock(seatNum);
                                }
                            }
                        }

                        @Override
                        public void onApplyRequested() {
                            super.onApplyRequested();
                            showShangMaiApplyTip();
                        }
                    });
                }
                // The dialog is refreshed on each showing with the seat's lock state, the seat and
                // whether this user is seated.
                maiWeiManageDialog.setLockPosition(isLockPosition(pos));
                maiWeiManageDialog.setMicPos(pos);
                maiWeiManageDialog.setOnMic(isOnMic());
                maiWeiManageDialog.show();
            }
        } else {//会话者或普通用户

            if (isZhuChiPosition(pos)) {//主持麦位

            } else if (isOnMic()) {//已在麦上

            } else {

                // A locked seat shows the wait list instead of an apply prompt.
                if (isLockPosition(pos)) {//锁定的麦位
                    showMicWaitUser();
                } else {
                    showShangMaiApplyTip();
                }
            }
        }
    }

    private void showMessageActivity() {
        PageRegistry.getActivity("ROOMPRIVATEACTIVITY").start(this,null);
    }

    /**
     * Seat options. Admins and the anchor get the seat dialog, whose callbacks send mute, lock,
     * kick, invite and order requests. Others see the empty-seat flow or the occupant's card;
     * callers in this class pass a user id as userNum.
     */
    private void showMicUser(String userNum, boolean isLock, boolean isMute, int micPos) {
        if (isAdmin() || isAnchor()) {
            if (newMaiManageDialog == null) {
                newMaiManageDialog = new NewMaiManageDialog(this);
                newMaiManageDialog.setListener(new NewMaiManageDialog.NewMaiManageListener() {

                    @Override
                    public void onSeatStatusChanged(String seatNum, String nick, boolean shouldCloseMic) {
                        super.onSeatStatusChanged(seatNum, nick, shouldCloseMic);
                        // shouldCloseMic true mutes the seat, false unmutes it.
                        if (shouldCloseMic) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicMuteOn(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicMuteOn(seatNum);
                            }
                        } else {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicUnmute(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicUnmute(seatNum);
                            }
                        }
                    }

                    @Override
                    public void onSeatCleared(String seatNum) {
                        super.onSeatCleared(seatNum);

                    }

                    @Override
                    public void onSeatLock(String seatNum, String userNum) {
                        super.onSeatLock(seatNum, userNum);
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicLock(seatNum);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicLock(seatNum);
                        }
                    }

                    @Override
                    public void onSeatKick(String userNum) {
                        super.onSeatKick(userNum);
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicCancel(userNum);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicCancel(userNum);
                        }
                    }

                    @Override
                    public void onSeatToggle(String seatNum, boolean shouldCloseSeat) {
                        super.onSeatToggle(seatNum, shouldCloseSeat);
                        // Same lock mapping as showMaiWeiManage: true sends unlock, false sends
                        // lock.
                        if (shouldCloseSeat) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicUnlock(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicUnlock(seatNum);
                            }
                        } else {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().sendMicLock(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendMicLock(seatNum);
                            }
                        }

                    }

                    @Override
                    public void onSeatProfile(String seatNum) {
                        super.onSeatProfile(seatNum);
                        showUserInfo(seatNum, null, false);
                    }

                    @Override
                    public void onSeatInvited(String seatNum) {
                        super.onSeatInvited(seatNum);
                        // Invite places this user on the chosen seat by sending a full apply for
                        // it.
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, seatNum, mUserInfo.gender);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, seatNum, mUserInfo.gender);
                        }
                    }

                    @Override
                    public void onSeatSelected(String userNum) {
                        super.onSeatSelected(userNum);
                        // The seat user is looked up by number; with no user no request is sent.
                        MicStatusInfo.User u = voiceUserViewControl.getSeatUserByNumber(userNum);
                        if (u != null) {
                            roomHelper.requestShowerOrder(AudioPullActivity.this, u.userid, mRoomNumber);
                        }
                    }
                });
            }
            newMaiManageDialog.setTargetUser(userNum);
            newMaiManageDialog.setLocked(isLock);
            newMaiManageDialog.setMuted(isMute);
            newMaiManageDialog.setSeatIndex(String.valueOf(micPos));
            newMaiManageDialog.setVoiceType(mRoomInfo.voice_type);
            newMaiManageDialog.setOnMic(isOnMic());
            // Mic use is denied in the dialog when audioAUserView reports isOffRoomer and this
            // user's number equals the room number; in every other case it is allowed.
            if (audioAUserView != null) {
                if (audioAUserView.isOffRoomer() && mUserInfo.usernumber.equals(mRoomNumber)) {
                    newMaiManageDialog.setCanMic(false);
                } else {
                    newMaiManageDialog.setCanMic(true);
                }
            } else {
                newMaiManageDialog.setCanMic(true);
            }
            newMaiManageDialog.show();
        } else {
            // An empty id means the seat is free.
            if (StringUtil.isEmptyOrNull(userNum)) {//说明麦位空
                showMaiWeiManage(String.valueOf(micPos));
            } else {//说明麦位上有人
                showUserInfo(userNum, null, false);
            }
        }
    }

    private void showMicWaitUser() {//显示等待上麦的人列表
        // Mode 0 with the wait list; admins and the anchor see it with admin rights.
        micWaitUserRL.setAnchor(false);
        micWaitUserRL.setAdmin(isAdmin() || isAnchor());
        micWaitUserRL.setListMode(0);
        micWaitUserRL.setUsers(mWaitMicUsers);
    }

    /**
     * More-functions dialog built once. Its toggles flip luxGiftView's gift and sound switches,
     * toast the new state and sync the dialog. Switch states are refreshed before each showing,
     * and the Agora option is shown only when OWT is not used.
     */
    private void showMoreFunction() {//显示更多功能弹窗
        if (mRoomFunctionDialog == null) {
            mRoomFunctionDialog = new MoreFunctionDialog(this);
            mRoomFunctionDialog.setMicOptionVisible(false);
            mRoomFunctionDialog.setPageMode(1);
            mRoomFunctionDialog.setListener(new MoreFunctionDialog.MoreFunctionListener() {

                @Override
                public void onMusicShare() {
                    super.onMusicShare();
                    showMusicShare();
                }

                @Override
                public void onLuxToggled() {// 切换豪华礼物
                    super.onLuxToggled();
                    luxGiftView.setGiftEnabled(!luxGiftView.getGiftEnabled());
                    if (luxGiftView.getGiftEnabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_13));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_14));
                    }
                    mRoomFunctionDialog.setGiftOn(luxGiftView.getGiftEnabled());
                }

                @Override
                public void onMicToggle(boolean selected) {
                    super.onMicToggle(selected);
                    if (useOwtRtc()) {
                        // The mic toggle mutes or unmutes remote audio on the active backend.
                        OwtHelper.getInstance().setRemoteAudioMuted(selected);
                    } else {
                        mPublisher.setRemoteAudioMuted(selected);
                    }
                }

                @Override
                public void onGameSelected() {
                    super.onGameSelected();
                    showGameList();
                }

                @Override
                public void onSoundToggle() {
                    super.onSoundToggle();
                    luxGiftView.setMp3Enabled(!luxGiftView.getMp3Enabled());
                    if (luxGiftView.getMp3Enabled()) {
                        showToastShort(getResources().getString(R.string.ROOM_tip_11));
                    } else {
                        showToastShort(getResources().getString(R.string.ROOM_tip_12));
                    }
                    mRoomFunctionDialog.setSoundOn(luxGiftView.getMp3Enabled());
                }

            });
        }
        mRoomFunctionDialog.setSoundOn(luxGiftView.getMp3Enabled());
        mRoomFunctionDialog.setGiftOn(luxGiftView.getGiftEnabled());
        mRoomFunctionDialog.setAgoraOption(!useOwtRtc());
        mRoomFunctionDialog.show();
    }

    /**
     * Opens music sharing with the playing item, taken from RoomService when it runs, and the
     * current mix volume of the active backend.
     */
    private void showMusicShare() {
        Intent intent = new Intent();
        if (RoomService.isServiceRunning()) {
            mPlayIngMusicBG = RoomService.getInstance().currentMusicItem;
        }
        intent.putExtra("MUSICPLAYING", mPlayIngMusicBG);
        intent.putExtra("AUDIOMIXVOLUMN", useOwtRtc() ? OwtHelper.getInstance().getAudioMixVolume() : mPublisher.getBgMusicVolume());
        PageRegistry.getActivity("MUSICSHAREACTIVITY").start(this,intent);
    }

    /**
     * Shows the order success dialog and cancels it 1.5 seconds later.
     */
    private void showPaiDanSuccess() {
        if (orderPaiSuccessTip == null) {
            orderPaiSuccessTip = new OrderPaiSuccessDialog(this);
        }
        orderPaiSuccessTip.show();
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                orderPaiSuccessTip.cancel();
            }
        }, 1500);
    }

    private void showRankList() {
        Intent in = new Intent();
        in.putExtra("USERID", mRoomInfo.userid);
        in.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(this,in);
    }

    private void showRemoteVideo() {
        // The main window stays hidden at 0.01 of the screen while the sub window fills it.
        mPublisher.setRtcMainScreenRect(0, 0, 0.01f, 0.01f, 0);
        mPublisher.setRtcSubScreenRect(0, 0, 1, 1, 0); // fullscreen
        mPublisher.setRtcMainScreen(1);
    }

    /**
     * Shows the room intro popup. An empty intro becomes two spaces so the popup has text. Width
     * comes from the marquee view, then the profile base, then the screen; the popup anchors on
     * room_profileRL when present and does nothing when no anchor view exists.
     */
    private void showRoomProfile() {
        if (StringUtil.isEmptyOrNull(mRoomInfo.room_intro)) {
            mRoomInfo.room_intro = "  ";
        }
        int width = 0;
        View target = null;
        if (room_profileView != null) {
            width = room_profileView.getWidth();
            target = room_profileView;
        } else if (v_roomprofile_base != null) {
            width = v_roomprofile_base.getWidth();
            target = v_roomprofile_base;
        } else {
            width = DisplayUtil.getDisplayMetrics(this).widthPixels;
        }
        if (room_profileRL != null) {
            target = room_profileRL;
        }
        if (target == null) {
            return;
        }
        if (mRoomProfilePop == null) {
            // The popup keeps the width it was first built with.
            mRoomProfilePop = new RoomProfilePop(this, width);
        }
        mRoomProfilePop.setRoomIntro(mRoomInfo.room_intro);
        mRoomProfilePop.showAt(target, 0, 0, 1);
    }

    /**
     * Title: in a secret room with a known partner id, a partner who is the room owner gives the
     * owner's and this user's nicks; otherwise the owner with the partner's nick, or the owner
     * alone when that nick is empty. Other rooms show the title, or a default built from the
     * owner's nick.
     */
    private void showRoomTitle() {
        if (isSecretRoom() && mSecretUserId != null) {
            if (mSecretUserId.equals(mRoomInfo.userid)) {// 发起用户
                tv_roomname.setText(String.format(getResources().getString(R.string.secretroom_room_name), mRoomInfo.nickname, mUserInfo.nickname));
                return;
            } else {
                if (StringUtil.isEmptyOrNull(mSecretNick)) {
                    tv_roomname.setText(mRoomInfo.nickname);
                } else {
                    tv_roomname.setText(String.format(getResources().getString(R.string.secretroom_room_name), mRoomInfo.nickname, mSecretNick));
                }
                return;
            }
        }
        if (StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle())) {
            tv_roomname.setText(String.format(getResources().getString(R.string.audioroom_room_name), mRoomInfo.nickname));
        } else {
            tv_roomname.setText(mRoomInfo.getRoomTitle());
        }
    }

    private void showRoomUserList() {
        if (roomUserListRL != null) {
            roomUserListRL.moveTo(roomUserListRL.getWidth(), viewAniTime);
        }
    }

    /**
     * Shows the room chrome again. With panels down the message list is visible; with a panel up
     * it shows only while the active web or gift panel is showing. Header info stays hidden in
     * secret rooms.
     */
    private void showRoomView() {
        bottomIconView.refreshIcons();
        if (hasTransViewDown) {
            roomMsgRL.setVisibility(View.VISIBLE);
        } else {
            boolean showMsgView;
            // The game branch checks the web panel; the gift and default branches check the gift
            // panel.
            if (bottomIconView.isGameShowing()) {
                showMsgView = roomWebRL.isWebShowing();
            } else if (bottomIconView.isGiftShowing()) {
                showMsgView = roomgiftRL.isShowing();
            } else {
                showMsgView = roomgiftRL.isShowing();
            }
            if (showMsgView) {
                roomMsgRL.setVisibility(View.VISIBLE);
            } else {
                roomMsgRL.setVisibility(View.INVISIBLE);
            }
        }
        iv_close.setVisibility(View.VISIBLE);
        tv_roomname.setVisibility(View.VISIBLE);
        if (!isSecretRoom()) {//不是密聊才显示
            iv_share.setVisibility(View.VISIBLE);
            checkIvSettingShow();
            room_baseinfo_ll.setVisibility(View.VISIBLE);
            pointLL.setVisibility(View.VISIBLE);
            if (roompwdLL != null) {
                roompwdLL.setVisibility(View.VISIBLE);
            }
            floatAdvFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ShangMai prompt built once; confirm sends a full apply for micPos as it is at confirm time.
     */
    private void showShangMaiApplyTip() {
        if (shangMaiConfirmTip == null) {
            shangMaiConfirmTip = new OnMicApplyDialog(this);
            shangMaiConfirmTip.setListener(new OnMicApplyDialog.OnMicApplyDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, micPos, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, micPos, mUserInfo.gender);
                    }
                }

            });
        }
        shangMaiConfirmTip.show();
    }

    /**
     * Confirm prompt with the given fee text; confirm opens the KaiShouHu page for this room.
     */
    private void showShouHuAuthTip(String fee) {
        if (shouHuKaiTip == null) {
            shouHuKaiTip = new ShouHuKaiConfirmTip(this);
            shouHuKaiTip.setListener(new ShouHuKaiConfirmTip.ShouHuKaiListener() {

                @Override
                public void onConfirm() {
                    toKaiShouHu();
                }
            });
        }
        shouHuKaiTip.setTipText(fee);
        shouHuKaiTip.show();
    }

    /**
     * Plain tip dialog built once and reused with new text.
     */
    private void showSysTip(String content) {
        if (mSysTip == null) {
            mSysTip = new CommonTipDialog(this);
        }
        mSysTip.setTipText(content);
        mSysTip.show();
    }

    /**
     * Fills the user card and shows it. The anchor flag is decided by id when one is given, else
     * by number; with neither, the card keeps its previous anchor flag.
     */
    private void showUserInfo(String userId, String userNum, boolean isMicUser) {//显示用户面板
        userCardRL.setUserId(userId);
        userCardRL.setUserNumber(userNum);
        userCardRL.setIsMicUser(isMicUser);
        userCardRL.setRoomNumber(mRoomNumber);
        userCardRL.setAdmins(mAdminList);
        userCardRL.setSelfAdmin(isAdmin() || isAnchor());
        userCardRL.setActivity(this);
        userCardRL.setIsAudioRoom(true);
        if (!StringUtil.isEmptyOrNull(userId)) {
            userCardRL.setIsAnchor(userId.equals(mRoomInfo.userid));
        } else if (!StringUtil.isEmptyOrNull(userNum)) {
            userCardRL.setIsAnchor(userNum.equals(mRoomInfo.usernumber));
        }
        userCardRL.show();
    }

    /**
     * The background loads before the gate, so it appears even while setup waits for the room
     * service.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        loadBg();
        // With RoomService.useService set, the first call here only bumps the counter and
        // realAfterOnCreate runs from the second call on. The counter is not reset in this class,
        // so every later call (count 2, 3, ...) passes too.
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
     * Leaving the room for good: clears the hold flag, detaches the service and the helper and
     * stops RoomService, so onDestroy tears RTC and push down. moveToBack skips this through
     * super.finish().
     */
    @Override
    public void finish() {
        isHoldRoom = false;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setAttached(false);
            RoomService.getInstance().setActivity((RoomActivity) null);
        }

        if (roomConnectHelper != null) {
            roomConnectHelper.setAttached(false);
        }
        if (RoomService.isServiceRunning()) {
            // The service is stopped with an explicit intent for RoomService.
            Intent intent = new Intent(this, RoomService.class);
            stopService(intent);
        }
        super.finish();
    }

    /**
     * Voice changer, only while RTC is on. Roles 0 to 5 map to the six Agora voice presets; other
     * roles do nothing, and without a publisher, as on the OWT path, a choice has no effect.
     */
    private void showVoiceChanger() {
        if (!isRtcOn) {
            return;
        }
        if (voiceChangerDialog == null) {
            voiceChangerDialog = new VoiceChangerDialog(this);
            voiceChangerDialog.setListener(new VoiceChangerDialog.Listener() {
                @Override
                public void onVoiceChanged(VoiceChangerParam param) {
                    super.onVoiceChanged(param);
                    if (mPublisher == null) {
                        return;
                    }
                    switch (param.role) {
                        case 0:
                            mPublisher.applyVoiceNormal();
                            break;
                        case 1:
                            mPublisher.applyVoiceOldMan();
                            break;
                        case 2:
                            mPublisher.applyVoiceLittleBoy();
                            break;
                        case 3:
                            mPublisher.applyVoiceLittleGirl();
                            break;
                        case 4:
                            mPublisher.applyVoiceBajie();
                            break;
                        case 5:
                            mPublisher.applyVoiceKongLing();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        voiceChangerDialog.show();
    }

    /**
     * XiaMai prompt built once. Confirm marks the removal as self-initiated before sending the mic
     * cancel, so the next seat update shows no removal alert.
     */
    private void showXiaMaiApplyTip() {
        if (xiaMaiConfirmTip == null) {
            xiaMaiConfirmTip = new XiaMaiConfirmTip(this);
            xiaMaiConfirmTip.setListener(new XiaMaiConfirmTip.Listener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    isSelfXiaMai = true;
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicCancel(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicCancel(mUserInfo.usernumber);
                    }
                }

                @Override
                public void onShowInfo() {
                    super.onShowInfo();
                    // Shows this user's own card, read from UserCache.
                    showUserInfo(UserCache.getInstance().getCache().userid, null, false);
                }
            });
        }
        xiaMaiConfirmTip.show();
    }

    /**
     * Jumps to another room through WatchLiveActivity with the quick-skip flag, after quickSkipPre
     * has stopped this room's player and signalling.
     */
    private void skipToRoom(String roomNumber) {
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
        PageRegistry.getActivity("ROOMCHATACTIVITY").start(this, intent);
    }

    private void toKaiShouHu() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        PageRegistry.getActivity("KAISHOUHUACTIVITY").start(this, intent);
    }

    private void toLabaHall() {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("ISONMAI", isOnMic());
        PageRegistry.getActivity("LABALISTACTIVITY").start(this, intent);
    }

    /**
     * Shows or hides the pause overlay. Without the pause bitmap it loads it first, and the load
     * event calls this again. On resume the player restarts only when RTC is off.
     */
    private void toggleAnchorPause() {
        if (mCloseBitmap != null) {
            if (isAnchorPause) {
                stopVideo();
                videoPauseView.setVisibility(View.VISIBLE);
                // A recycled bitmap is not shown; the overlay stays visible without an image.
                if (mCloseBitmap != null && !mCloseBitmap.isRecycled()) {
                    videoPauseView.setImageBitmap(mCloseBitmap);
                }
            } else {
                if (!isRtcOn) {
                    startVideo();
                }
                // The overlay image is cleared when hidden so it holds no bitmap.
                videoPauseView.setImageBitmap(null);
                videoPauseView.setVisibility(View.INVISIBLE);
            }
        } else {
            loadPauseBitmap();
        }
    }

    /**
     * Same flow as toggleAnchorPause for the anchor-leave overlay and its bitmap.
     */
    private void toggleAnchorLeave() {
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

    /**
     * Flips between showing the player and showing the background image.
     */
    private void toggleVideoVisiable() {
        if (iv_bg.getVisibility() == View.VISIBLE) {
            showAnchorVideo();
        } else {
            hideAnchorVideo();
        }
    }


    /**
     * Each this* accessor creates its object on first use and returns the same one afterwards, so
     * every post of it sends the same instance.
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


    /**
     * Refreshes the userCache reference on each call so subscribers see the current profile
     * object.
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

    /**
     * Created on demand; onDestroy shuts it down and clears the field, so a later call starts a
     * new pool.
     */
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


    /**
     * Plays the room stream from download_video_add, only on the Agora path, when the player view
     * exists and an address is set. Preparation is asynchronous; the onPrepared listener starts
     * playback.
     */
    private void startVideo() {
        if (useOwtRtc()) {
            return;
        }
        if (vv_live != null) {
            if (StringUtil.isEmptyOrNull(mRoomInfo.download_video_add)) {
                return;
            }
            // A positive playcount means a previous start ran, so the player is stopped and reset
            // before it takes a new data source. A player that was given a source before is reset
            // too, even when its count has dropped to zero or below.
            if (playcount > 0 || videoSourceSet) {
                // Stops the player (counting one stop) and resets it before the new source.
                stopVideo();
                vv_live.reset();
            }
            try {
                vv_live.setDataSource(mRoomInfo.download_video_add);
                videoSourceSet = true;
            } catch (IOException e) {
                // A failed source leaves the player unprepared and playcount unchanged.
                Log.e(RTMP_TAG, "setDataSource failed", e);
                return;
            }


            // Hardware decoding is chosen only when the whitelist reports status 12 and supports
            // H.264 or H.265; otherwise the player keeps its default decoder.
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
            // Set to 1 rather than incremented, so one stopVideo brings it back to 0.
            playcount = 1;

        }
    }

    /**
     * Stops the player and counts one stop; repeated calls keep counting down.
     */
    private void stopVideo() {
        if (vv_live != null) {
            vv_live.stop();
            playcount--;
        }
    }


    /**
     * Joins audio RTC once; isRtcOn blocks repeats. Joins are skipped when resuming from the
     * floating window. A user whose seat is open starts unmuted; everyone else starts muted.
     */
    private void startRTC(final String channelName) {
        if (isRtcOn) {
            return;
        }
        if (useOwtRtc()) {
            // OWT: the service gets the room info, and the helper path publishes on the OWT
            // thread, muting the mic once publishing succeeds.
            if (!isResumeFromFloat) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().startRtcRoomInfo(mRoomInfo);
                }
                if (roomConnectHelper != null) {
                    // The single-thread executor runs this publish after the join queued by
                    // initPush.
                    owtThreadInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            OwtHelper.getInstance().publish(new OWTPublishListener() {
                                @Override
                                public void onPublishSuccess(OWTPublishListener.SuccessInfo info) {
                                    super.onPublishSuccess(info);
                                    OwtHelper.getInstance().setMicMuted(true);
                                }
                            });
                        }
                    });
                }
            }
            // The mic state is applied at once, without waiting for the publish result.
            if (useViewControl()) {
                if (voiceUserViewControl.isSeatOpen()) {
                    unMuteSelf();
                } else {
                    muteSelf(true);
                }
            } else {
                muteSelf(true);
            }
            isRtcOn = true;
            return;
        }
        // Agora: the remote sub window goes full screen before joining; the join uses the channel
        // name and this user's Agora uid.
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


        // The speaker starts at the music-stream ratio, for example level 10 of 15 gives 0.667;
        // the settings observer keeps it in step afterwards.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamMaxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPublisher.setSpeakerphoneVolume(streamVolume / streamMaxVolume);

        isRtcOn = true;

        registSettingChangeObserver();
    }

    /**
     * OWT is used when the helper is enabled and the room asks for it; otherwise Agora is used.
     */
    private boolean useOwtRtc() {
        return OwtHelper.enabled && mRoomInfo.useOwt();
    }

    /**
     * Controller-driven seats are used whenever the layout has no legacy AudioUserView.
     */
    private boolean useViewControl() {
        return audioUserView == null;
    }

    /**
     * Unmutes only when the seat lets this user speak: sets the voicing state and mic icon, then
     * unmutes the active backend.
     */
    private void unMuteSelf() {
        if (isCanMic()) {
            if (useViewControl()) {
                voiceUserViewControl.setVoicing(true);
            } else {
                isVoicing = true;
            }
            bottomIconView.setMicState(true);
            if (useOwtRtc()) {
                OwtHelper.getInstance().setMicMuted(false);
                return;
            }
            if (mPublisher != null) {
                mPublisher.muteLocalAudio(false);
            }
        }
    }

    /**
     * Leaves RTC when joined. The OWT branch returns before the observer release, which is
     * registered only on the Agora path. Either way the background image is shown again.
     */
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

        hideAnchorVideo();
    }


    /**
     * Starts this activity, reusing the caller's intent and its extras when one is given.
     */
    public static void startFrom(Context activity, Intent intent) {
        if (intent == null) {
            intent = new Intent(activity, AudioPullActivity.class);
        } else {
            intent.setClass(activity, AudioPullActivity.class);
        }
        activity.startActivity(intent);
    }


    /**
     * Drags the online-user list with the finger, outside secret rooms and only while the list is
     * showing.
     */
    private void transRoomViewX(float x) {
        if (isSecretRoom()) {
            return;
        }
        if (roomUserListRL != null && roomUserListRL.isShowing()) {
            roomUserListRL.translateX(x);
        }
    }

    /**
     * Follows a leftward drag. Offsets are negative, so adding touchView's width places a panel
     * that sat fully to the right: width 300 and a drag of -50 put it at 250. With the user list
     * in it slides back out; from the centre the full message list slides in.
     */
    private void transViewLeft(float x) {
        if (roomWebRL.isGameMode()) {//打开网页
            if (hasTransViewRight) {//人员面板+网页
                transRoomViewX(x + touchView.getWidth());
                roomWebRL.translateX(x + touchView.getWidth());
            } else if (!hasTransViewLeft) {//已得到正常状态
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x + touchView.getWidth());
                    roomWebRL.translateX(x);
                }
            }
        } else if (roomWebRL.isGameFullScreen()) {//打开了手游
            if (hasTransViewRight) {//人员面板+手游
                transRoomViewX(x + touchView.getWidth());
            } else if (hasTransGameRight) {
                roomWebRL.translateX(x + touchView.getWidth());
            }
        } else if (roomWebRL.isNoGame()) {//打开了直播1v1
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
     * Follows an upward drag (negative movey) while a panel is down. The panel sits its full
     * height below and rises by the drag; the bar and message list move with it only when the
     * panel floats above them.
     */
    private void transViewUp(float movey) {
        if (roomWebRL.isGameMode()) {//打开网页
            if (hasTransViewDown) {//打开底部元素
                if (bottomIconView.isGameShowing()) {
                    if (roomWebRL.isHalfScreen()) {//网页是浮窗模式
                        bottomIconView.translateY(movey);
                        roomMsgRL.translateY(movey);
                    }
                    // Panel y is its height plus movey, so it is fully hidden at movey 0 and rises
                    // as movey goes negative.
                    roomWebRL.translateY(movey + roomWebRL.getGameHeight());
                } else if (bottomIconView.isGiftShowing()) {//打开礼物列表
                    if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                        bottomIconView.translateY(movey);
                        roomMsgRL.translateY(movey);
                    }
                    roomgiftRL.translateY(movey + roomgiftRL.getViewHeight());
                }
            }
        } else if (roomWebRL.isGameFullScreen()) {//打开手游
            if (hasTransViewDown) {//打开底部元素
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey);
                    roomMsgRL.translateY(movey);
                }
                roomgiftRL.translateY(movey + roomgiftRL.getViewHeight());
            }
        } else if (roomWebRL.isNoGame()) {//打开直播1v1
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
     * Follows a downward drag (positive movey) while a panel is up; the bar and message list start
     * one panel height above and come down with it.
     */
    private void transViewDown(float movey) {
        if (roomWebRL.isGameMode()) {//打开网页
            if (!hasTransViewDown) {//已得到正常状态

                if (bottomIconView.isGameShowing()) {
                    if (roomWebRL.isHalfScreen()) {//网页是浮窗模式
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
        } else if (roomWebRL.isGameFullScreen()) {//打开手游
            if (!hasTransViewDown) {//已得到正常状态
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey - roomgiftRL.getViewHeight());
                    roomMsgRL.translateY(movey - roomgiftRL.getViewHeight());
                }
                roomgiftRL.translateY(movey);
            }
        } else if (roomWebRL.isNoGame()) {//打开直播1v1
            if (!hasTransViewDown) {//已得到正常状态
                if (roomgiftRL.isFloatMode()) {//礼物是浮窗模式
                    bottomIconView.translateY(movey - roomgiftRL.getViewHeight());
                    roomMsgRL.translateY(movey - roomgiftRL.getViewHeight());
                }
                roomgiftRL.translateY(movey);
            }
        }

    }

    /**
     * Follows a rightward drag: slides the full message list out when it is in, otherwise the user
     * list and the web game right. A full-screen game moves first; only after it is aside does the
     * user list follow.
     */
    private void transViewRight(float x) {
        if (roomWebRL.isGameMode()) {//打开网页
            if (hasTransViewLeft) {//人员面板+网页
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x);
                    roomWebRL.translateX(x - touchView.getWidth());
                }
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
                roomWebRL.translateX(x);
            }
        } else if (roomWebRL.isGameFullScreen()) {//打开手游
            if (!hasTransGameRight) {//游戏还未到达正确位置
                roomWebRL.translateX(x);
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
            }
        } else if (roomWebRL.isNoGame()) {//打开直播1v1
            if (hasTransViewLeft) {//人员面板+游戏面板
                if (roomMsgFullRL != null) {
                    roomMsgFullRL.translateX(x);
                }
            } else if (!hasTransViewRight) {//已得到正常状态
                transRoomViewX(x);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees an audio room during its own
        // creation steps.
        isAudioRoom = true;
        super.onCreate(savedInstanceState);

    }


    /**
     * Redraws seats after a mic change. The wait badge, wait list and gift targets update first.
     * Controller seats refresh themselves; the legacy view is rebuilt below from mOnMicUsers and
     * mMicStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMicUserView(NotifyMicUserData notifyMicUserData) {
        boolean noEmptyNocanMic = false;
        // The controller's isNoEmptyNoCanMic feeds the wait badge; the legacy view passes false.
        if (useViewControl()) {
            noEmptyNocanMic = voiceUserViewControl.isNoEmptyNoCanMic();
        }
        if (ListUtil.isEmptyOrNull(mWaitMicUsers)) {
            bottomIconView.setWaitMicCount(0, noEmptyNocanMic);
        } else {
            bottomIconView.setWaitMicCount(mWaitMicUsers.size(), noEmptyNocanMic);
        }

        micWaitUserRL.setWaitUsers(mWaitMicUsers);

        roomgiftRL.setRoomInfo(mRoomInfo, mOnMicUsers);

        if (useViewControl()) {
            micWaitUserRL.setQueueUsers(voiceUserViewControl.getQueueUsers());
            voiceUserViewControl.refreshMicUsers();
            voiceUserViewControl.applyMicStatuses();
        } else {
            // The seats are cleared before refilling, so seats that emptied are reset.
            audioUserView.clearSeats();
            boolean isOnMicFind = false;
            if (mOnMicUsers != null && mOnMicUsers.size() != 0) {
                int position = 0;
                for (MicStatusInfo.User user : mOnMicUsers) {
                    // Position 8 is the host seat in the legacy layout; a null user there draws
                    // "-" placeholders.
                    if (position == 8) {
                        if (user != null) {
                            String status = null;
                            try {
                                // A status list shorter than the seat list leaves status null; the
                                // catch covers only this lookup.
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
                        String status = null;
                        try {
                            status = mMicStatus.get(position);
                        } catch (Exception e) {
                        }
                        // An empty seat only shows its lock state; an occupied seat shows mute and
                        // speaking state, and this user's own seat sets isCanMic from its mute
                        // flag.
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

            // Compares the new result with the previous isOnMic. Newly seated: the mic indicator
            // turns on and the user starts muted. Still seated but muted while speaking: mute.
            // Removed: mute, an alert unless the user left by choice, and the indicator turns off.
            if (isOnMicFind && !isOnMic) {
                bottomIconView.setMicIndicator(true);
                if (isCanMic) {
                    // Both branches mute with a tip, so a new seat always starts muted whatever
                    // isCanMic says.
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
                muteSelf(true);
                if (!isSelfXiaMai) { //如果不是手动下麦，说明是被下麦
                    thisAlertInfo().setMsg(getResources().getString(R.string.audioroom_beixiamai_tip));
                    roomMsgRL.addAlertMsg(thisAlertInfo());
                }
                isSelfXiaMai = false;
                bottomIconView.setMicIndicator(false);
            }
            // Stored last so the comparison above used the previous value.
            isOnMic = isOnMicFind;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A notice tells this user when they become admin, and the settings icon is rechecked for any
     * admin change.
     */
    @Override
    public void onAddAdmin(AddAdmin addAdmin) {
        super.onAddAdmin(addAdmin);
        if (addAdmin.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.addNoticeMsg();
        }
        checkIvSettingShow();
    }

    /**
     * Shows the prompt posted by onGetAlertMsg for alerts with auth 1.
     */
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

    /**
     * isLeave decides whether the leave overlay is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorLeaveStatus(AnchorLeaveData anchorLeaveData) {
        isAnchorLeave = anchorLeaveData.isLeave;
        toggleAnchorLeave();
    }

    /**
     * isOn false means the anchor paused, so the pause overlay is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorPauseStatus(VideoPauseData videoPauseData) {
        isAnchorPause = !videoPauseData.isOn;
        toggleAnchorPause();
    }

    /**
     * Agora background-music callback; statuses 2 and 3 both move on to the next track.
     */
    @Override
    public void onAudioMixingStatus(MusicBgStatus musicBgStatus) {
        if (musicBgStatus.status == 2) { //切换背景音乐
            changeMusicBG();
        } else if (musicBgStatus.status == 3) {
            changeMusicBG();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing happens only when every non-null panel reports isShowing() true
        // (handleBackPress() true for the user card and the user list), and each check also needs
        // all earlier ones to have passed. One false result keeps the room open.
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
            if (roomUserListRL.handleBackPress() && canclose) {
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

        // A raised gift or game panel is closed first, and the room stays open on that press.
        if (!hasTransViewDown) {
            doneTransViewDown();
            canclose = false;
        }

        if (canclose) {
            // Leaving goes through the close icon, so it follows the same floating-window logic as
            // a tap on it.
            iv_close.callOnClick();
        }
    }

    /**
     * Header clicks. The settings tap is debounced; admins and the anchor open room settings with
     * title, intro, type, category, room number and whether a password exists, while others see
     * the admin list.
     */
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
                if (FastClickUtil.isFastClick(v.getId())) {
                    return;
                }
                if (isAdmin() || isAnchor()) {
                    Intent intent = new Intent();
                    intent.putExtra("SHOWTITLE", mRoomInfo.getRoomTitle());
                    intent.putExtra("ROOMPROFILE", mRoomInfo.room_intro);
                    intent.putExtra("ROOMTYPE", mRoomInfo.voice_type);
                    intent.putExtra("CATEID", mRoomInfo.showercateid);
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    intent.putExtra("ROOM_HAS_PWD", !StringUtil.isEmptyOrNull(mRoomInfo.pwd));
                    PageRegistry.getActivity("ROOMSETTINGACTIVITY").start(this, intent);
                } else {
                    openAdminList();
                }
                break;
            case R.id.iv_share:
                showRoomShare();
                break;

            // The close icon may keep the room in a floating window; the force-close icon always
            // finishes.
            case R.id.iv_close:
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

    /**
     * The leave bitmap is ready, so the toggle can now show or hide the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorLeaveBitmapData closeBitmapData) {
        toggleAnchorLeave();
    }

    /**
     * A notice tells this user when they lose admin, and the settings icon is rechecked.
     */
    @Override
    public void onDelAdmin(DelAdmin delAdmin) {
        super.onDelAdmin(delAdmin);
        if (delAdmin.getUserid().equals(mUserInfo.userid)) {
            roomMsgRL.addHintTip();
        }
        checkIvSettingShow();
    }

    /**
     * Teardown. Views, threads and bitmaps are always released; RTC, push, the OWT client and the
     * secret-room invite only when the room is not held in the floating window.
     */
    @Override
    protected void onDestroy() {
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.release();
        }
        releaseSettingChangeObserver();
        if (!isHoldRoom) {
            stopRTC();
        }
        if (vv_live != null) {
            vv_live.release();
        }

        // shutdown then shutdownNow stops new work and interrupts running tasks; the field is
        // cleared so nothing reuses the pool.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        if (mOwtThread != null) {
            mOwtThread.shutdown();
            mOwtThread.shutdownNow();
            mOwtThread = null;
        }

        // Bitmaps are cleared before the views are released.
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
            // An anchor leaving a secret room withdraws the invite and disconnects signalling.
            if (isSecretRoom() && isAnchor()) {
                cancelInvite();
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().disconnect();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.disconnect();
                }
            }
        }
        // The controller's timer stops in every case.
        if (voiceUserViewControl != null) {
            voiceUserViewControl.stopTimer();
        }

        super.onDestroy();
    }

    /**
     * Agora streamer error. A video-stop message goes out first for every code. Encoder, camera
     * and recorder codes go to onDeviceError; publish, connect, DNS, sync and unknown codes go to
     * onPushDisConnected.
     */
    @Override
    public void onError(int what, int msg1, int msg2) {
        roomConnectHelper.sendVideoStop();
        switch (what) {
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
            default:
                Log.d("RTMP_TAG", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                onPushDisConnected();
                break;
        }

    }

    /**
     * Finds views. vv_live is looked up only on the Agora path, so it stays null with OWT and the
     * player code skips it. findViewById returns null for ids a layout lacks, and later code
     * null-checks several of these.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);

        if (!useOwtRtc()) {
            vv_live = findViewById(R.id.vv_live);
        }
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_roomname = (TextView) findViewById(R.id.tv_roomname);
        tv_roomnumber = (TextView) findViewById(R.id.tv_roomnumber);
        tv_viewnum = (TextView) findViewById(R.id.tv_viewnum);
        viewnumLL = (LinearLayout) findViewById(R.id.viewnumLL);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        bottomIconView = (RoomBottomIconView) findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) findViewById(R.id.roomEditView);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        roomWebRL = findViewById(R.id.roomWebRL);
        roomviewRL = (RelativeLayout) findViewById(R.id.roomviewRL);
        touchView = findViewById(R.id.touchView);
        heartPL = (PeriscopeLayout) findViewById(R.id.heartPL);
        roomMsgRL = (RoomMsgRL) findViewById(R.id.roomMsgRL);
        roomIndexView = (RoomHIndexView) findViewById(R.id.roomIndexView);
        roomMsgFullRL = (RoomMsgFullRL) findViewById(R.id.roomMsgFullRL);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        room_baseinfo_ll = (LinearLayout) findViewById(R.id.room_baseinfo_ll);
        roomFlyMsgFL = (NormalFlyMsgView) findViewById(R.id.roomFlyMsgFL);
        showingGiftRL = (ShowingGiftRL) findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        audioUserView = (AudioUserView) findViewById(R.id.audioUserView);
        audioAUserView = (AudioAUserView) findViewById(R.id.audioAUserView);
        orderUserView = findViewById(R.id.orderUserView);
        shouhuModeView = (ShouHuModeView) findViewById(R.id.shouhuModeView);
        voiceMarryView = (VoiceMarryView) findViewById(R.id.voiceMarryView);
        userCardRL = (UserCardRL) findViewById(R.id.userCardRL);
        micWaitUserRL = (MicWaitUserRL) findViewById(R.id.micWaitUserRL);
        adminUserRL = (AdminUserRL) findViewById(R.id.adminUserRL);
        firstPaoDao = (FirstMarqueeFlyView) findViewById(R.id.firstPaoDao);
        room_profileView = (AlwaysMarqueeTextView) findViewById(R.id.room_profileView);
        iv_roomprofile = (ImageView) findViewById(R.id.iv_roomprofile);
        v_roomprofile_base = findViewById(R.id.v_roomprofile_base);
        room_profileRL = (RelativeLayout) findViewById(R.id.room_profileRL);
        blackUserRL = (BlackUserRL) findViewById(R.id.blackUserRL);
        redpackFL = (RedPackFramLayout) findViewById(R.id.redpackFL);
        serviceredpackFL = (ServiceRedPackFramLayout) findViewById(R.id.serviceredpackFL);
        faHongBaoRL = (FaHongBaoRL) findViewById(R.id.faHongBaoRL);
        floatAdvFL = (FloatAdvFL) findViewById(R.id.floatAdvFL);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_pointname = (TextView) findViewById(R.id.tv_pointname);
        roomUserListRL = findViewById(R.id.roomUserListRL);
        roomCloseView = (RoomCloseView) findViewById(R.id.roomCloseView);

        videoPauseView = (VideoPauseView) findViewById(R.id.videoPauseView);

        choujiangView = (ChouJiangGameWebRL) findViewById(R.id.choujiangView);

        iv_choujiang = (ImageView) findViewById(R.id.iv_choujiang);
        iv_shaizi = (ImageView) findViewById(R.id.iv_shaizi);
        iv_dtbq = (ImageView) findViewById(R.id.iv_dtbq);

        roompwdLL = (LinearLayout) findViewById(R.id.roompwdLL);
        roompwdinLL = (LinearLayout) findViewById(R.id.roompwdinLL);
        tv_roompwd = (TextView) findViewById(R.id.tv_roompwd);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);

        mixuserListView = (MixUserListView) findViewById(R.id.mixuserListView);
        secretUserView = (SecretUserView) findViewById(R.id.secretUserView);
        iv_close_force = (ImageView) findViewById(R.id.iv_close_force);
        tv_time_1v1 = findViewById(R.id.tv_time_1v1);

        iv_order_edit = findViewById(R.id.iv_order_edit);

        tv_order_list = findViewById(R.id.tv_order_list);
        roomMiniRankView = findViewById(R.id.roomMiniRankView);

    }

    /**
     * Alerts with auth 1 become a prompt through AlertShouHuData; any other alert goes to the
     * message list.
     */
    @Override
    public void onGetAlertMsg(AlertInfo alertInfo) {
        super.onGetAlertMsg(alertInfo);
        if (alertInfo.auth == 1) {
            if (alertShouHuData == null) {
                alertShouHuData = new AlertShouHuData();
            }
            alertShouHuData.tip = alertInfo.getMsg();
            EventBus.getDefault().post(alertShouHuData);
        } else {
            roomMsgRL.addAlertMsg(alertInfo);
        }
    }

    /**
     * Fly message. The anchor id is passed as the agent id only for this room's messages, so an
     * anchor viewer's balance becomes toyue, while the sender's balance becomes fromyue. Then the
     * fly item and the list entry are added.
     */
    @Override
    public void onGetFlyMsg(SFMInfo sfmInfo) {
        super.onGetFlyMsg(sfmInfo);
        String uid = "";
        if (mRoomNumber.equals(sfmInfo.getRoomnumber())) {
            uid = mRoomInfo.userid;
        }
        checkRefreshInfo(sfmInfo.getFromid(), sfmInfo.getFromyue(), null, uid, sfmInfo.getToyue(), sfmInfo.getRoomuserspoint());
        operateSFMInfo(sfmInfo);
        roomMsgRL.addSfmMsg(sfmInfo);
    }

    /**
     * Gift message: balances for sender and receiver (toyue when this user is the receiver), then,
     * for valid gifts only, the showing strip, the lux animation for lux gifts, and the list
     * entry.
     */
    @Override
    public void onGetGift(SGGInfo sggInfo) {
        super.onGetGift(sggInfo);
        checkRefreshInfo(sggInfo.getFromid(), sggInfo.getFromyue(), sggInfo.getFrombalance2(), sggInfo.getToid(), sggInfo.getToyue(), sggInfo.getRoomuserpoint());
        if (sggInfo.isValiedGift()) {
            showingGiftRL.addGift(sggInfo);
            if (sggInfo.isLuxGift()) {
                luxGiftView.playGiftInfo(sggInfo);
            }
            roomMsgRL.addGiftMsg(sggInfo);
        }
    }


    /**
     * Reads the secret partner's id and nick from the REMOTEUSER and REMOTENICK extras; both are
     * null when the extras are absent.
     */
    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);

        mSecretUserId = intent.getStringExtra("REMOTEUSER");
        mSecretNick = intent.getStringExtra("REMOTENICK");
    }

    /**
     * Public message. The sender's admin flag is set first. Emoji and ShaiZi tags are resolved to
     * animation assets; a seated sender plays it on their seat, otherwise the list shows it. Plain
     * text goes to the list.
     */
    @Override
    public void onGetPublicMessage(PublicMsg publicMsg) {
        super.onGetPublicMessage(publicMsg);
        publicMsg.isadmin = isAdmin(publicMsg.getFromid());
        String fromid = publicMsg.getFromid();

        EmojiSvgaItem item = null;
        if(publicMsg.isEmojiSvga()){
            item = EmojiSvgaFactory.getEmojiSvga(getResources(),publicMsg.getContent());
        }else if(publicMsg.isShaiziSvga()){
            item = EmojiSvgaFactory.getShaiziSvga(getResources(),publicMsg.getContent());
        }
        if (item != null) {
            publicMsg.svga_assets_path = item.svgaassetspath;
            publicMsg.svga_assets_png = item.pngassetspath;
            if (useViewControl()) {
                boolean userOnMic = voiceUserViewControl.isUserOnMic(fromid);
                if (userOnMic) {
                    voiceUserViewControl.applySeatCommand(fromid, publicMsg.svga_assets_path);
                } else {
                    roomMsgRL.addSvgaPublicMsg(publicMsg);
                }

            } else {
                boolean userOnMic = audioUserView.isUserOnMic(fromid);
                if (userOnMic) {
                    audioUserView.playUserSvga(fromid, publicMsg.svga_assets_path);
                } else {
                    roomMsgRL.addSvgaPublicMsg(publicMsg);
                }
            }
        } else {
            roomMsgRL.addChatMsg(publicMsg);
        }
    }

    /**
     * Room red pack: the sender's balance, the pack placed below the settings icon, and a list
     * entry.
     */
    @Override
    public void onGetRedPack(HBFInfo hbfInfo) {
        super.onGetRedPack(hbfInfo);
        checkRefreshInfo(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        redpackFL.setTopView(iv_setting);
        redpackFL.addRedPack(hbfInfo);
        roomMsgRL.addHbfMsg(hbfInfo);
    }

    @Override
    public void onGetRichMessage(RichTxtInfo textInfo) {
        super.onGetRichMessage(textInfo);
        roomMsgRL.addRichTxtMsg(textInfo);
    }

    /**
     * Service message, handled like a fly message: balances, a fly item of type 1 and a list
     * entry.
     */
    @Override
    public void onGetServiceMsg(SANInfo sanInfo) {
        super.onGetServiceMsg(sanInfo);
        String uid = "";
        if (mRoomNumber.equals(sanInfo.getRoomnumber())) {
            uid = mRoomInfo.userid;
        }
        checkRefreshInfo(sanInfo.getFromid(), sanInfo.getFromyue(), null, uid, sanInfo.getToyue(), sanInfo.getRoomuserspoint());
        operateSANInfo(sanInfo);
        roomMsgRL.addSanMsg(sanInfo);

    }

    /**
     * Service red pack: every one flies, but only a pack for this room appears as a pack and in
     * the list.
     */
    @Override
    public void onGetServiceRedPack(HBFInfo hbfInfo) {
        super.onGetServiceRedPack(hbfInfo);
        checkRefreshInfo(hbfInfo.getFromid(), hbfInfo.getFromyue(), null, "", "", "");
        operateHBFInfo(hbfInfo);
        if (mRoomNumber.equals(hbfInfo.getRoomnumber())) {
            serviceredpackFL.setTopView(iv_setting);
            serviceredpackFL.addRedPack(hbfInfo);
            roomMsgRL.addHbfMsg(hbfInfo);
        }
    }

    /**
     * System messages that need a tip show a dialog through SysInfoData; all others go to the
     * list.
     */
    @Override
    public void onGetSysMsg(SYSInfo sysInfo) {
        super.onGetSysMsg(sysInfo);
        if (sysInfo.isNeedTip()) {
            if (sysInfoData == null) {
                sysInfoData = new SysInfoData();
            }
            sysInfoData.tip = sysInfo.getMsg();
            EventBus.getDefault().post(sysInfoData);

        } else {
            roomMsgRL.addSysMsg(sysInfo);
        }
    }

    @Override
    public void onGetVerboseMsg(VerboseInfo verboseInfo) {
        super.onGetVerboseMsg(verboseInfo);
        roomMsgRL.addVerboseMsg(verboseInfo);

    }


    /**
     * Agora streamer info is only logged; bandwidth values in msg1 are divided by 1000 for the
     * log.
     */
    @Override
    public void onInfo(int what, int msg1, int msg2) {
        switch (what) {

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
            case 0:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 1:
                Log.d("RTMP_TAG", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                break;
            default:
                Log.d("RTMP_TAG", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                break;
        }
    }

    /**
     * Fills the number and point labels from TxtCache and shows the room number.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        TxtCache txtCache = TxtCache.getCache(this.getApplication());
        tv_haomapre.setText(txtCache.usernumber_name);
        if (tv_pointname != null) {
            tv_pointname.setText(txtCache.point_name);
        }
        tv_roomnumber.setText(mRoomNumber);


    }

    /**
     * While Agora RTC runs, the volume keys change the music stream with on-screen UI and a click
     * sound and the key is consumed; the settings observer then forwards the new level.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPublisher != null && isRtcOn) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mPublisher != null && isRtcOn) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Measures the screen height with the edit parent view once the layout is shown.
     */
    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        mesureScreenHeight(editParentView);
    }

    /**
     * 设置背景图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // bitmap fills the background image and bitmap1 the user list and full message panels;
        // null or recycled bitmaps are skipped, so each view keeps what it has.
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }

        Bitmap bitmap1 = bitmapData.bitmap1;
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            if (roomUserListRL != null) {
                roomUserListRL.setBgBm(bitmap1);
            }

            if (roomMsgFullRL != null) {
                roomMsgFullRL.setBgBm(bitmap1);
            }

        }
    }

    /**
     * Marry callbacks share one pattern: store the info in the controller, then post a reused
     * event whose MAIN-thread subscriber refreshes the marry views.
     */
    @Override
    public void onMarryEnd(MarryEndInfo endInfo) {
        super.onMarryEnd(endInfo);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setEndInfo(endInfo);
        }
        if (marryEndData == null) {
            marryEndData = new MarryEndData();
        }
        EventBus.getDefault().post(marryEndData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryEnded(MarryEndData marryEndData) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryLoverResult(MarryLoveResultInfo resultInfo) {
        super.onMarryLoverResult(resultInfo);
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setLoveResult(resultInfo);
        }
        if (marryLoverResultData == null) {
            marryLoverResultData = new MarryLoverResultData();
        }
        EventBus.getDefault().post(marryLoverResultData);
    }

    /**
     * Without the service a new room starts with no track marked playing or paused, and the
     * cleared flags are saved.
     */
    @Override
    protected void onRunOnCreateThread() {
        super.onRunOnCreateThread();
        if (!RoomService.useService) {
            ArrayList<MusicPlayItem> list = MusicPlayCache.getCache(getApplication());
            if (!ListUtil.isEmptyOrNull(list)) {
                for (MusicPlayItem item : list) {
                    item.ispause = false;
                    item.isplaying = false;
                }
                MusicPlayCache.saveCache(getApplication(), list);
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audiopull);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Service ready: counts toward both gates, so setup and resume run once the activity side has
     * counted as well.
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

    @Override
    protected void onPause() {
        super.onPause();
        if (room_profileView != null) {
            room_profileView.stopMarquee();
        }
    }

    /**
     * With the service, resume work waits for a running service and the second count; without it,
     * it runs on every resume.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (RoomService.useService) {
            realResumeCheck++;
            if (RoomService.isServiceRunning() && realResumeCheck > 1) {//当service有效，并且不是第一次执行oncreate时
                realResumed();
            }
        } else {
            realResumed();
        }
    }

    /**
     * Order result: success shows the success dialog; a failure with recreate reopens the order
     * editor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaiDanResult(OrderPaiResultData event) {
        if (event.success) {
            showPaiDanSuccess();
        } else {
            if (event.recreate) {
                gotoEditOrder();
            }
        }
    }

    /**
     * Runs on an EventBus async thread. Status 0 reports the share of the held pack; status 1
     * shows the grab result on the main thread. Both need mHoldHBQInfo to be set.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult event) {
        if (event.status == 0) {
            roomHelper.reportRedPackShare(mHoldHBQInfo.sid);
        } else if (event.status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQInfo(mHoldHBQInfo);
                }
            });
        }
    }

    /**
     * Room settings from the server: title, intro and, when changed, the password; the views
     * redraw in onRoomSettingChanged. An anchor also caches a non-empty title in the saved
     * profile.
     */
    @Override
    public void onRoomSettingChange(RoomSettingInfo roomSettingInfo) {
        super.onRoomSettingChange(roomSettingInfo);
        mRoomInfo.setRoomTitle(roomSettingInfo.showtitle);
        mRoomInfo.room_intro = roomSettingInfo.roomprofile;
        if (roomSettingInfo.pwdchanged) {
            mRoomInfo.pwd = roomSettingInfo.pwdnew;
        }
        if (roomSettingChangedData == null) {
            roomSettingChangedData = new RoomSettingChangedData();
        }
        EventBus.getDefault().post(roomSettingChangedData);
        if (isAnchor() && !StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle()))//主播缓存房间标题
        {
            mUserInfo.cacheKaiboTitle = mRoomInfo.getRoomTitle();
            UserCache.getInstance().saveCache(mUserInfo);
        }
    }

    /**
     * Ads reach floatAdvFL through the shared UI data; onRoomUIChange shows them once and clears
     * them.
     */
    @Override
    public void onRoomAdvChange(ArrayList<RoomAdv> roomadvs) {
        super.onRoomAdvChange(roomadvs);
        thisRoomUIData().roomadvs = roomadvs;
        thisRoomUIData().post();
    }

    /**
     * A new background value triggers a fresh load through loadBg.
     */
    @Override
    public void onRoomBGChange(String bg) {
        super.onRoomBGChange(bg);
        mRoomInfo.room_bg = bg;
        loadBg();

    }

    @Override
    public void onSecretRoomCreated(String ticketid) {
        super.onSecretRoomCreated(ticketid);
        // The ticket is kept locally and also handed to AudioRoomManager. Only the anchor sends
        // the invite.
        mRoomTicketId = ticketid;
        AudioRoomManager.getInstance().setTicketId(mRoomTicketId);
        if (isAnchor()) {
            sendInvite();
        }
    }

    /**
     * Runs on a background thread. Starts the selected file on the active backend and records the
     * index, also in RoomService when it runs. A null item changes nothing except the stored item.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMusicBGSelected(MusicLocalSelectData event) {//选择背景音乐
        mPlayIngMusicBG = event.item;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().currentMusicItem = mPlayIngMusicBG;
        }
        if (mPlayIngMusicBG != null) {
            String filePath = mPlayIngMusicBG.file;
            if (useOwtRtc()) {
                OwtHelper.getInstance().startBgMusic(filePath);
            } else {
                mPublisher.startBgMusic(filePath);
            }
            mNowMusicIndex = event.index;
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().musicIndex = mNowMusicIndex;
            }
        }
    }

    /**
     * Music controls on a background thread: 2 next track, 1 resume, 0 pause, 3 volume. Resume and
     * pause need a track to have been selected, and they set its ispause flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMusicControl(MusicControlData event) {
        if (event.type == 2) {//切歌
            changeMusicBG();
        } else if (event.type == 1) {//播放
            mPlayIngMusicBG.ispause = false;
            if (useOwtRtc()) {
                OwtHelper.getInstance().resumeBgMusic();
            } else {
                mPublisher.resumeBgMusic();
            }

        } else if (event.type == 0) {//暂停
            mPlayIngMusicBG.ispause = true;
            if (useOwtRtc()) {
                OwtHelper.getInstance().pauseBgMusic();
            } else {
                mPublisher.pauseBgMusic();
            }

        } else if (event.type == 3) {//调整音量
            if (useOwtRtc()) {
                OwtHelper.getInstance().setBgMusicVolume(event.volumn);
            } else {
                mPublisher.setBgMusicVolume(event.volumn);
            }
        }
    }

    /**
     * Applies the room settings to the title, the intro and the password row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSettingChanged(RoomSettingChangedData event) {
        tv_roomname.setText(mRoomInfo.getRoomTitle());
        if (room_profileView != null) {
            room_profileView.setText(mRoomInfo.room_intro);
        }
        changeRoomPwd();
    }

    /**
     * Redraws the viewer count ("0" when empty), the shouhu, user and guizu counts and the points.
     * Ads are shown once and cleared from the shared object so later posts do not show them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIChange(RoomUIInfoChangeData event) {
        if (StringUtil.isEmptyOrNull(event.viewnum)) {
            tv_viewnum.setText("0");
        } else {
            tv_viewnum.setText(event.viewnum);
        }
        if (mixuserListView != null) {
            mixuserListView.setShouHuNum(event.shouhunum);
            mixuserListView.setUserNum(event.viewnum);
            mixuserListView.setGuiZuNum(event.guizunum);
        }
        if (!ListUtil.isEmptyOrNull(event.roomadvs)) {
            floatAdvFL.showBannerAdvs(event.roomadvs);
            event.roomadvs = null;
        }
        if (!StringUtil.isEmptyOrNull(event.roompoint)) {//有点数就更新
            if (tv_point != null) {
                tv_point.setText(event.roompoint);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBlackList(OpenBlacklistClickData event) {
        openBlackList();
    }

    /**
     * Clears marry state in the controller before the subscriber refreshes the views.
     */
    @Override
    public void onMarryReady() {
        super.onMarryReady();
        if (voiceUserViewControl != null) {
            voiceUserViewControl.clearMarry();
        }
        if (marryReadyData == null) {
            marryReadyData = new MarryReadyData();
        }
        EventBus.getDefault().post(marryReadyData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryReadyed(MarryReadyData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryStart() {
        super.onMarryStart();
        if (voiceUserViewControl != null) {
            // The marry view refreshes here and again in onMarryStarted through refreshMarryInfo.
            voiceUserViewControl.refreshMarryView();//刷新下
        }
        if (marryStartData == null) {
            marryStartData = new MarryStartData();
        }
        EventBus.getDefault().post(marryStartData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryStarted(MarryStartData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onMarryOver() {
        super.onMarryOver();
        if (voiceUserViewControl != null) {
            // The controller resets its marry state before the event is posted.
            voiceUserViewControl.resetMarry();
        }
        if (marryOverData == null) {
            marryOverData = new MarryOverData();
        }
        EventBus.getDefault().post(marryOverData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryOvered(MarryOverData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Override
    public void onSelfLoverChange(MarryLoverInfo info) {
        super.onSelfLoverChange(info);
        if (voiceUserViewControl != null) {
            // The lover info goes to the controller; onSelfLover then syncs the lover mic.
            voiceUserViewControl.setLoverInfo(info);
        }
        if (marrySelfLoveData == null) {
            marrySelfLoveData = new MarrySelfLoveData();
        }
        EventBus.getDefault().post(marrySelfLoveData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfLover(MarrySelfLoveData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncLoverMic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverResulted(MarryLoverResultData data) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.refreshMarryInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoverValueChanged(MarryLoverValueData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncTeamValue();
        }
    }

    @Override
    public void onMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        super.onMarryLoverValue(loverValueInfo);
        if (voiceUserViewControl != null) {
            // Lover values reach the views through onMarryLoverValueChanged and syncTeamValue.
            voiceUserViewControl.setLoverValueInfo(loverValueInfo);
        }
        if (marryLoverValueData == null) {
            marryLoverValueData = new MarryLoverValueData();
        }
        EventBus.getDefault().post(marryLoverValueData);
    }

    @Override
    public void onMarryLoversStatus(ArrayList<Boolean> flags) {
        super.onMarryLoversStatus(flags);
        if (voiceUserViewControl != null) {
            // The flags reach the views through onMarryLoversStatusChange and syncVoiceFlags.
            voiceUserViewControl.setFlags(flags);
        }
        if (MarryChooserStatusData == null) {
            MarryChooserStatusData = new MarryChooserStatusData();
        }
        EventBus.getDefault().post(MarryChooserStatusData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryLoversStatusChange(MarryChooserStatusData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncVoiceFlags();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarryMvpChange(MarryMvpData event) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.syncMvps();
        }
    }

    @Override
    public void onMarryMvpInfo(MarryMvpInfo mvpInfo) {
        super.onMarryMvpInfo(mvpInfo);
        if (voiceUserViewControl != null) {
            // The MVP info reaches the views through onMarryMvpChange and syncMvps.
            voiceUserViewControl.setMvpInfo(mvpInfo);
        }
        if (marryMvpData == null) {
            marryMvpData = new MarryMvpData();
        }
        EventBus.getDefault().post(marryMvpData);
    }

    /**
     * 处理上麦回调的所有逻辑
     * 更新视图显示
     * 更新voiceControl数据
     * 发送EventBus通知更新
     */
    @Override
    public void onMicStatusChange(MicStatusInfo micStatusInfo) {
        // Stores users, statuses and the wait list and gives them to the controller along with the
        // queue map, then posts one event; notifyMicUserView does all the drawing.
        super.onMicStatusChange(micStatusInfo);
        mOnMicUsers = micStatusInfo.users;
        mMicStatus = micStatusInfo.status;
        mWaitMicUsers = micStatusInfo.waitusers;
        if (useViewControl()) {
            voiceUserViewControl.setSeatData(mOnMicUsers, mMicStatus);
            voiceUserViewControl.setSeatUsers(mWaitMicUsers);
            voiceUserViewControl.setQueueMap(micStatusInfo.waitspos);
            // Until the controller reports isFriendReady, the wait list is emptied.
            if (!voiceUserViewControl.isFriendReady())
            {
                if (mWaitMicUsers != null) {
                    mWaitMicUsers.clear();
                }
            }
        }

        EventBus.getDefault().post(notifyMicUserData);
    }

    /**
     * Secret-room handshake after connecting: the anchor sends the room change for the partner's
     * id, and the guest asks to start the chat.
     */
    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
        if (isSecretRoom()) {
            if (isAnchor()) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendChangeRoomSecret(mSecretUserId, false);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendChangeRoomSecret(mSecretUserId, false);
                }
            } else {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendStartSecretChat();
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendStartSecretChat();
                }
            }
        }
    }

    /**
     * 麦上贡献值变化
     */
    @Override
    public void onMicValueChange(MicValueInfo micValueInfo) {
        // Seat values go to the controller now and to its views in onMicValueChanged.
        super.onMicValueChange(micValueInfo);
        mMicValues = micValueInfo.values;
        if (useViewControl()) {
            voiceUserViewControl.setSeatValues(mMicValues);
        }
        EventBus.getDefault().post(notifyMicValueData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicValueChanged(NotifyMicValueData event) {
        if (useViewControl()) {
            voiceUserViewControl.applySeatValues();
        }
    }

    /**
     * Seat mute update. The controller gets "4" or "-4"; the legacy list has the entry at that
     * index replaced with "4" or "". position must be a number within the list: "3" rewrites the
     * fourth entry.
     */
    @Override
    public void onMicMute(String position, boolean mute) {
        super.onMicMute(position, mute);
        if (useViewControl()) {
            if (mute) {
                voiceUserViewControl.setSeatStatus(position, "4");
            } else {
                voiceUserViewControl.setSeatStatus(position, "-4");
            }
        } else {
            if (mute) {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    // Integer.valueOf throws on non-numeric text, and remove throws when the index
                    // is past the end of the list.
                    int index = Integer.valueOf(position);
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "4");
                }
            } else {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "");
                }
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    /**
     * Seat speaking update, "2" or "-2" for the controller. The legacy list gets "2" when speaking
     * and "" when not, but a muted "4" is left as it is.
     */
    @Override
    public void onMicVoice(String position, String enable, boolean voice) {
        super.onMicVoice(position, enable, voice);
        if (useViewControl()) {
            if (voice) {
                voiceUserViewControl.setSeatStatus(position, "2");
            } else {
                voiceUserViewControl.setSeatStatus(position, "-2");
            }
        } else {
            if (voice) {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    mMicStatus.remove(index);
                    mMicStatus.add(index, "2");
                }
            } else {
                if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                    int index = Integer.valueOf(position);
                    String status = mMicStatus.get(index);
                    if (!"4".equals(status)) {
                        mMicStatus.remove(index);
                        mMicStatus.add(index, "");
                    }
                }
            }
        }

        EventBus.getDefault().post(notifyMicUserData);
    }

    /**
     * Lock is "1" for both the controller and the legacy list; unlock below uses "-1" and "".
     */
    @Override
    public void onMicLock(String position) {
        super.onMicLock(position);
        if (useViewControl()) {
            voiceUserViewControl.setSeatStatus(position, "1");
        } else {
            if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                int index = Integer.valueOf(position);
                mMicStatus.remove(index);
                mMicStatus.add(index, "1");
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicUnLock(String position) {
        super.onMicUnLock(position);
        if (useViewControl()) {
            voiceUserViewControl.setSeatStatus(position, "-1");
        } else {
            if (!ListUtil.isEmptyOrNull(mMicStatus)) {
                int index = Integer.valueOf(position);
                mMicStatus.remove(index);
                mMicStatus.add(index, "");
            }
        }
        EventBus.getDefault().post(notifyMicUserData);
    }

    /**
     * Shows the secret-chat timer text when the timer view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecretTimeTask(SecretTimeData event) {
        if (tv_time_1v1 != null) {
            tv_time_1v1.setText(event.time);
        }
    }


    /**
     * Wires every view's callbacks. Almost every action that reaches the server is sent to
     * RoomService when it runs and to roomConnectHelper when present.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Header icons share onClick; the optional icons are wired only when present.
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        pointLL.setOnClickListener(this);
        if (iv_choujiang != null) {
            iv_choujiang.setOnClickListener(this);
        }
        if (viewnumLL != null) {
            viewnumLL.setOnClickListener(this);
        }

        if (iv_shaizi != null) {
            iv_shaizi.setOnClickListener(this);
        }

        if (iv_dtbq != null) {
            iv_dtbq.setOnClickListener(this);
        }

        if (iv_close_force != null) {
            iv_close_force.setOnClickListener(this);
        }

        // The touch layer drives all panel gestures through onTouch.
        touchView.setOnTouchListener(this);

        // Closing the leave overlay finishes the room.
        roomCloseView.setListener(new RoomCloseView.RoomCloseListener() {
            @Override
            public void onClose() {
                super.onClose();
                finish();
            }
        });

        // Floating ad actions: the emoji picker, the game list, and the game tags choujiang,
        // shaizi, zadan and url.
        floatAdvFL.setListener(new FloatAdvFL.AdvListener() {
            @Override
            public void onEmojiSvga() {
                super.onEmojiSvga();
                showEmojiSvgaList();
            }

            @Override
            public void onOpenGame() {
                super.onOpenGame();
                showGameList();
            }

            @Override
            public void onGame(FloatAdvFL.GameInfo gameInfo) {
                super.onGame(gameInfo);
                if ("choujiang".equals(gameInfo.game_tag)) {
                    openChouJiangGame();
                } else if ("shaizi".equals(gameInfo.game_tag)) {
                    randomShaiZi();
                } else if ("zadan".equals(gameInfo.game_tag)) {
                    openZaDanGame();
                } else if ("url".equals(gameInfo.game_tag)) {
                    openUrlGame(gameInfo.game_url, gameInfo.getGameHW());
                }
            }
        });
        // Full message list: drags follow transViewRight; opening sets index 2, and closing
        // finishes the right slide and returns to index 1.
        if (roomMsgFullRL != null) {
            roomMsgFullRL.setListener(new RoomMsgFullRL.RoomMsgFullListener() {
                @Override
                public void onTranslate(float offset) {
                    transViewRight(offset);
                }

                @Override
                public void onOpened() {
                    super.onOpened();
                    setRoomHIndex(2);
                }

                @Override
                public void onClosed() {
                    super.onClosed();
                    // The no-argument call counts as a right swipe, which clears hasTransViewLeft.
                    doneTransViewRight();
                    setRoomHIndex(1);
                }
            });
        }
        if (roomUserListRL != null) {
            // Online user list: a tap shows the user's card and then closes the list; opening sets
            // index 0.
            roomUserListRL.setListener(new OnlineUserListener() {
                @Override
                public void onUserClick(String uid) {
                    super.onUserClick(uid);
                    showUserInfo(uid, null, false);
                    onClose();
                }

                @Override
                public void onClose() {
                    super.onClose();
                    // In slide mode a list that a right swipe opened is closed by finishing the left
                    // translation. Otherwise it is hidden directly. Both paths then return the room
                    // to index 1.
                    if (roomUserListRL.isSlideMode() && hasTransViewRight) {
                        doneTransViewLeft();
                    } else {
                        hideRoomUserList();
                    }
                    setRoomHIndex(1);
                }

                @Override
                public void onOpened() {
                    super.onOpened();
                    setRoomHIndex(0);
                }

                @Override
                public void onTranslate(float offset) {
                    // A list that the viewer count opened follows the finger alone.
                    if (hasTransViewRight) {
                        transViewLeft(offset);
                    } else {
                        roomUserListRL.translateX(roomUserListRL.getWidth() + offset);
                    }
                }
            });

        }

        // Sending a red pack: the password flag goes out as "1" or "0".
        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSend(String typeStr, String money, boolean password, String pwd) {
                super.onSend(typeStr, money, password, pwd);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendHongbaoFa(mRoomNumber, typeStr, (password ? "1" : "0"), money, pwd);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongbaoFa(mRoomNumber, typeStr, (password ? "1" : "0"), money, pwd);
                }
            }
        });

        // Grabbing a pack remembers its id for onTakeRedPackResult, then asks the server.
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
        // Unblacklisting and admin removal go out with the room number and user id.
        blackUserRL.setListener(new BlackUserRL.BlackUserListener() {
            @Override
            public void onUnBlackClick(String uid) {
                super.onUnBlackClick(uid);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().unBlackUser(mRoomNumber, uid);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.unBlackUser(mRoomNumber, uid);
                }

            }
        });

        adminUserRL.setListener(new AdminUserRL.AdminUserListener() {
            @Override
            public void onRemoveAdminClick(String uid) {
                super.onRemoveAdminClick(uid);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().removeAdmin(mRoomNumber, uid);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.removeAdmin(mRoomNumber, uid);
                }
            }
        });

        // Wait list actions: a simple apply, cancel, agree and refuse.
        micWaitUserRL.setListener(new MicWaitUserRL.MicWaitUserListener() {

            @Override
            public void onApplyClick() {
                super.onApplyClick();
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicApplySimple(mUserInfo.usernumber, mUserInfo.nickname);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicApplySimple(mUserInfo.usernumber, mUserInfo.nickname);
                }
            }

            @Override
            public void onCancelClick() {
                super.onCancelClick();
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicCancel(mUserInfo.usernumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicCancel(mUserInfo.usernumber);
                }
            }

            @Override
            public void onAgreeClick(String number) {
                super.onAgreeClick(number);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicAgree1(number);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicAgree1(number);
                }
            }

            @Override
            public void onRefuseClick(String number) {
                super.onRefuseClick(number);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicRemoveWait(number);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicRemoveWait(number);
                }
            }
        });
        // User card actions: manage, private chat, gift, mention, seat removal, follow and mute.
        userCardRL.setListener(new UserCardRL.CardListener() {
            @Override
            public void onManageClick(String uid, boolean mute, boolean huxi) {
                super.onManageClick(uid, mute, huxi);
                // The mute and huxi flags become the dialog's admin and black flags.
                showGuanLiDilaog(uid, mute, huxi);
            }

            @Override
            public void onPrivateClick(String uid, String nickname) {
                super.onPrivateClick(uid, nickname);
                toChatActivity(uid, nickname);
            }

            @Override
            public void onGiftClick(String uid, String nickname) {
                super.onGiftClick(uid, nickname);
                // The gift panel opens aimed at this user.
                roomgiftRL.setToUser(uid, nickname);
                iconGiftClick();
            }

            @Override
            public void onAttentionClick(String uid, String nickname) {
                super.onAttentionClick(uid, nickname);
                checkKeyBoardObserver();
                // A mention fills "@nick " into the edit bar and opens it.
                roomEditView.setText("@" + nickname + " ");
                roomEditView.showEdit();
            }

            // Removes a user from a seat only when a seat index is found for them.
            @Override
            public void onXiamaiClick(String uid) {
                super.onXiamaiClick(uid);
                String position;
                if (useViewControl()) {
                    position = voiceUserViewControl.getSeatIndexByNumber(uid);
                } else {
                    position = audioUserView.getSeatIndex(uid);
                }
                if (StringUtil.isEmptyOrNull(position)) {
                    return;
                }
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMicCancel(uid);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMicCancel(uid);
                }
            }

            @Override
            public void onFollowClick(String uid, String showid, String nikename) {
                super.onFollowClick(uid, showid, nikename);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendAddFav(showid, nikename);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendAddFav(showid, nikename);
                }
            }

            // Flips the seat's mute: a muted seat is unmuted and vice versa; with no seat index
            // nothing is sent.
            @Override
            public void onMuteClick(String uid) {
                super.onMuteClick(uid);
                boolean muted;
                String position;
                if (useViewControl()) {
                    position = voiceUserViewControl.getSeatIndexByNumber(uid);
                    muted = voiceUserViewControl.isSeatMuted(position);
                } else {
                    muted = audioUserView.isUserMuted(uid);
                    position = audioUserView.getSeatIndex(uid);
                }

                if (StringUtil.isEmptyOrNull(position)) {
                    return;
                }
                if (muted) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicUnmute(position);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicUnmute(position);
                    }
                } else {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicMuteOn(position);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicMuteOn(position);
                    }
                }

            }
        });

        // Tapping a fly message jumps to the room it names, unless it names this room.
        roomFlyMsgFL.setListener(new NormalFlyMsgView.FlyMsgListener() {
            @Override
            public void onFlyMsgClick(FlyMsgItem item) {
                if (!StringUtil.isEmptyOrNull(item.skiproomnumber)) {
                    if (!mRoomNumber.equals(item.skiproomnumber)) {
                        skipToRoom(item.skiproomnumber);
                    }
                }
            }
        });

        // Playback starts once the player is prepared, and the room then counts as ready.
        if (vv_live != null) {
            vv_live.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    vv_live.start();
                    roomInitOK();
                }
            });
        }

        // Legacy seat taps: an empty or placeholder id ("-" or "--") opens seat management, one's
        // own seat the XiaMai prompt, anyone else the card. The host seat does the same, using
        // seat "8" when empty.
        if (audioUserView != null) {
            audioUserView.setListener(new AudioUserView.AudioUserListener() {
                @Override
                public void onSeatClick(String uid, String showid, String num) {
                    super.onSeatClick(uid, showid, num);
                    if (StringUtil.isEmptyOrNull(uid) || "-".equals(uid) || "--".equals(uid)) {
                        showMaiWeiManage(num);
                    } else {
                        if (uid.equals(mUserInfo.userid)) {
                            showXiaMaiApplyTip();
                        } else {
                            showUserInfo(uid, showid, true);
                        }
                    }
                }

                @Override
                public void onZhuChiClick() {
                    super.onZhuChiClick();
                    boolean hasZhuChi = audioUserView.hasZhuChi();
                    if (hasZhuChi) {
                        if (mUserInfo.userid.equals(audioUserView.getZhuChiUserid())) {
                            showXiaMaiApplyTip();
                        } else {
                            showUserInfo(audioUserView.getZhuChiUserid(), null, false);
                        }
                    } else {
                        showMaiWeiManage("8");
                    }
                }
            });
        }
        // Web game panel callbacks: gifts from a game go to the anchor with count 1, and the drag
        // callbacks reuse the touch methods.
        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {
            @Override
            public void onCheckKeyBoard() {
                checkKeyBoard();
            }

            @Override
            public void onSendGift(String giftId) {
                super.onSendGift(giftId);
                String position = null;
                if (useViewControl()) {
                    // The anchor's seat index is added only when the controller is in use.
                    position = voiceUserViewControl.getSeatIndexByUserId(mRoomInfo.userid);
                }
                SendGiftInfo sendGiftInfo = new SendGiftInfo();
                sendGiftInfo.giftId = giftId;
                sendGiftInfo.count = 1;
                sendGiftInfo.attach = 1;
                sendGiftInfo.toId = mRoomInfo.userid;
                sendGiftInfo.toName = "";
                sendGiftInfo.fromId = mUserInfo.userid;
                sendGiftInfo.fromname = mUserInfo.nickname;
                sendGiftInfo.giftWord = "";
                sendGiftInfo.showid = mRoomInfo.showid;
                sendGiftInfo.roomnumber = mRoomNumber;
                sendGiftInfo.roadpath = null;
                sendGiftInfo.position = position;

                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGift(sendGiftInfo);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGift(sendGiftInfo);
                }
            }

            @Override
            public void onShowEdit() {
                checkKeyBoardObserver();
                roomEditView.showEdit();
            }

            @Override
            public void onPlayLuxGift(String flag) {
                super.onPlayLuxGift(flag);
                luxGiftView.playGiftByIdFlag(flag, true);
            }

            @Override
            public void onGameOpened() {
                bottomIconView.stopAnimation();
                // In half-screen mode, the icon bar and message list slide up by the game height
                // so they stay visible above the game. In full-screen mode they are hidden
                // instead, and the matching restore in onGameClosed and onGameMinimized must use
                // the same branch.
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                    roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                } else {
                    roomMsgRL.setVisibility(View.INVISIBLE);
                    bottomIconView.setVisibility(View.INVISIBLE);
                }
                // A gift panel with a measured height is pushed down out of view when a game opens
                // or closes.
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                // An open game counts as a raised panel, so back presses and taps close it.
                hasTransViewDown = false;
                showRoomView();
            }

            @Override
            public void onGameClosed() {
                bottomIconView.stopAnimation();
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(0, viewAniTime);
                    roomMsgRL.animateTranslateY(0, viewAniTime);
                } else {
                    bottomIconView.setVisibility(View.VISIBLE);
                    roomMsgRL.setVisibility(View.VISIBLE);
                }
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                // Closing resets both gesture flags so the next swipe starts from the default
                // layout, then shows the room view again.
                hasTransViewDown = true;
                hasTransGameRight = false;
                showRoomView();
            }

            @Override
            public void onGameMinimized() {
                bottomIconView.stopAnimation();
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(0, viewAniTime);
                    roomMsgRL.animateTranslateY(0, viewAniTime);
                } else {
                    roomMsgRL.setVisibility(View.VISIBLE);
                    bottomIconView.setVisibility(View.VISIBLE);
                }
                // Minimizing restores the bar and list but, unlike closing, leaves
                // hasTransGameRight as it was.
                hasTransViewDown = true;
                showRoomView();
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onCloseBottom() {
                super.onCloseBottom();
                // Closing the bottom web panel clears its URL and reapplies the room info.
                mRoomInfo.bottom_url = null;
                roomWebRL.setRoomInfo(mRoomInfo);
            }

            @Override
            public void onRequestGiftPanel() {
                // A game asking for the gift panel opens it the way an up swipe would.
                doneTransViewUp();
            }


            @Override
            public void onMoveDown(float offset) {
                transViewDown(offset);
            }

            @Override
            public void onMoveDownDone(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewDown(offset, viewVelocity, list);
            }

            @Override
            public void onMoveUp(float offset) {
                transViewUp(offset);
            }

            @Override
            public void onMoveRightDone(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewRight(offset, viewVelocity, list);
            }

            @Override
            public void onMoveUpDone(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewUp(offset, viewVelocity, list);
            }
        });

        // Bottom bar: edit closes any raised panel first; mic toggles voicing when seated and
        // opens the wait list otherwise.
        bottomIconView.setListener(new RoomBottomIconView.BottomIconListener() {

            @Override
            public void onEditClick() {
                super.onEditClick();
                checkKeyBoardObserver();
                doneTransViewDown();
                roomEditView.showEdit();
            }

            @Override
            public void onGameClick() {
                super.onGameClick();
                iconGameClick();
            }

            @Override
            public void onGiftClick() {
                super.onGiftClick();
                iconGiftClick();
            }

            @Override
            public void onLabaClick() {
                super.onLabaClick();
                toLabaHall();
            }

            @Override
            public void onMicClick() {
                super.onMicClick();
                if (isOnMic()) {
                    if (isVoicing()) {
                        muteSelf(true);
                    } else {
                        unMuteSelf();
                    }
                } else {
                    showMicWaitUser();
                }
            }

            @Override
            public void onMicWaitClick() {
                super.onMicWaitClick();
                showMicWaitUser();
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMoreFunction();
            }

            @Override
            public void onMessageClick() {
                super.onMessageClick();
                showMessageActivity();
            }

            @Override
            public void onMusicClick() {
                super.onMusicClick();
                showMusicShare();
            }

            @Override
            public void onEmojiClick() {
                super.onEmojiClick();
                showEmojiSvgaList();
            }

            @Override
            public void onVoiceChangerClick() {
                super.onVoiceChangerClick();
                showVoiceChanger();
            }
        });

        roomMsgRL.setListener(new RoomMsgRL.UserClickListener() {
            @Override
            public void onUserClick(String userid) {
                showUserInfo(userid, null, false);
            }
        });

        // Gift panel sends: an empty target means the anchor, and the target's seat index is added
        // when the controller is in use.
        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            @Override
            public void onSendGift(String toid, String toname, String giftId, int count, int attach, String order, String group) {
                super.onSendGift(toid, toname, giftId, count, attach, order, group);
                String giftToid, giftToname;
                if (StringUtil.isEmptyOrNull(toid)) {
                    giftToid = mRoomInfo.userid;
                } else {
                    giftToid = toid;
                }
                if (StringUtil.isEmptyOrNull(toname)) {
                    giftToname = mRoomInfo.nickname;
                } else {
                    giftToname = toname;
                }
                String position = null;
                if (useViewControl()) {
                    position = voiceUserViewControl.getSeatIndexByUserId(giftToid);
                }

                SendGiftInfo sendGiftInfo = new SendGiftInfo();
                sendGiftInfo.giftId = giftId;
                sendGiftInfo.count = count;
                sendGiftInfo.attach = attach;
                sendGiftInfo.toId = giftToid;
                sendGiftInfo.toName = giftToname;
                sendGiftInfo.fromId = mUserInfo.userid;
                sendGiftInfo.fromname = mUserInfo.nickname;
                sendGiftInfo.giftWord = "";
                sendGiftInfo.showid = mRoomInfo.showid;
                sendGiftInfo.roomnumber = mRoomNumber;
                sendGiftInfo.roadpath = null;
                sendGiftInfo.position = position;
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendGift(sendGiftInfo);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendGift(sendGiftInfo);
                }
            }

            @Override
            public void onFaHongBaoClick() {
                super.onFaHongBaoClick();
                showFaHongBao();
            }

            @Override
            public void onClose() {
                super.onClose();
                doneTransViewDown();
            }
        });

        // Keyboard: the edit bar sits on top of the keyboard, and a visible message list rises by
        // the keyboard height less the edit bar's extra height over the bottom bar; keyboard 800,
        // edit bar 150 and bottom bar 100 give -750.
        keyboardHeightObserver = new com.bratetix.commonapp.widget.view.edit.KeyboardHeightObserver(this);
        keyboardHeightObserver.setListener(new com.bratetix.commonapp.widget.view.edit.EditStateListener() {
            @Override
            public void onKeyboardShow(int height) {
                super.onKeyboardShow(height);
                roomEditView.setEditBottom(height);
                if (roomMsgRL.isMsgVisible()) {
                    roomMsgRL.translateY(-height + (roomEditView.getHeight() - bottomIconView.getHeight()));
                }
            }

            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                roomEditView.setEditBottom(0);
                if (roomMsgRL.isMsgVisible()) {
                    roomMsgRL.translateY(0);
                }
            }
        });

        // Edit bar sends: chat, danmu and fly messages carry the anchor's and sender's names and
        // ids; laba sends only the text.
        roomEditView.setListener(new RoomEditView.RoomEditListener() {
            @Override
            public void onSendMsg(String msg) {
                super.onSendMsg(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onSendDanmu(String msg) {
                super.onSendDanmu(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendDanmu(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendDanmu(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onSendLaba(String msg) {
                super.onSendLaba(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendLaba(msg);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendLaba(msg);
                }
            }

            @Override
            public void onSendFlyMsg(String msg) {
                super.onSendFlyMsg(msg);
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendFlyMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendFlyMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }
        });
        // Profile taps are wired on the first present of room_profileRL, the marquee view and the
        // profile icon.
        if (room_profileRL != null) {
            room_profileRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomProfile();
                }
            });
        } else if (room_profileView != null) {
            room_profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomProfile();
                }
            });
        } else if (iv_roomprofile != null) {
            iv_roomprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomProfile();
                }
            });
        }

        // A seat view: a user on the host seat who is the room owner while isOffRoomer holds gets
        // the card instead of the XiaMai prompt; an empty host seat opens seat management at the
        // controller's host index.
        if (audioAUserView != null) {
            audioAUserView.setListener(new AudioAUserView.SeatListener() {
                @Override
                public void onZhuChiClick(String uid, String showid) {
                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (mUserInfo.userid.equals(uid)) {
                            if (audioAUserView.isOffRoomer() && mRoomNumber.equals(mUserInfo.usernumber)) {
                                showUserInfo(uid, null, false);
                            } else {
                                showXiaMaiApplyTip();
                            }
                        } else {
                            showUserInfo(uid, null, false);
                        }
                    } else {
                        showMaiWeiManage(voiceUserViewControl.getHostIndexText());
                    }
                }

                @Override
                public void onSelfOnMicChanged(boolean isOnMic) {
                    super.onSelfOnMicChanged(isOnMic);
                    // Seat and mute changes from these views only mute locally, with tip false, so
                    // no voice-off message is sent.
                    bottomIconView.setMicState(isOnMic);
                    if (isOnMic) {
                        muteSelf(false);
                    } else {
                        muteSelf(false);
                    }
                }

                @Override
                public void onSeatClick(int position) {
                    super.onSeatClick(position);
                    // A seat tap passes the seat position as the value of the clear-points prompt.
                    showClearConfirm(position);
                }

                @Override
                public void onSelfMuteChanged(boolean isSelf) {
                    super.onSelfMuteChanged(isSelf);
                    if (isSelf) {
                        muteSelf(false);
                    }
                }

                @Override
                public void onSeatOptions(String userId, boolean isManager, boolean isHost, int position) {
                    onUserClickCheck(userId, isManager, isHost, position);
                }
            });
        }
        // Order view: boss actions, the order pages and an apply to the boss seat index.
        if (orderUserView != null) {
            orderUserView.setListener(new OrderUserView.OrderActionListener() {
                @Override
                public void onMicValueClick(int value) {
                    super.onMicValueClick(value);
                    showClearConfirm(value);
                }

                @Override
                public void onBossWaitClick() {
                    super.onBossWaitClick();
                    showBossWaitUser();
                }

                @Override
                public void onBossDownClick() {
                    super.onBossDownClick();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicCancel(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicCancel(mUserInfo.usernumber);
                    }
                }

                @Override
                public void onOrderEditClick() {
                    super.onOrderEditClick();
                    gotoEditOrder();
                }

                @Override
                public void onOrderListClick() {
                    super.onOrderListClick();
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    OrderListH5Activity.startFrom(AudioPullActivity.this, intent);
                }

                @Override
                public void onArrangeClick() {
                    super.onArrangeClick();
                    Intent intent = new Intent();
                    UserCache userCache = UserCache.getInstance().getCache();
                    // The arrange page opens with the token and room number in its URL.
                    intent.putExtra("URL", ApiUrls.apiBaseUrl + ApiUrls.thumb1Url(userCache.token, mRoomNumber));
                    H5SingleActivity.startFrom(AudioPullActivity.this, intent);
                }

                @Override
                public void onPointClick() {
                    super.onPointClick();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, voiceUserViewControl.getBossIndexText(), mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicApplyFull(mUserInfo.usernumber, mUserInfo.nickname, voiceUserViewControl.getBossIndexText(), mUserInfo.gender);
                    }
                }

                @Override
                public void onOrderStateChanged(boolean isOrder) {
                    super.onOrderStateChanged(isOrder);
                    bottomIconView.setMicState(isOrder);
                    if (isOrder) {
                        muteSelf(false);
                    } else {
                        muteSelf(false);
                    }
                }

                @Override
                public void onZhuChiClick(String uid, String showid) {
                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (mUserInfo.userid.equals(uid)) {
                            showXiaMaiApplyTip();
                        } else {
                            showUserInfo(uid, null, false);
                        }
                    } else {
                        showMaiWeiManage(voiceUserViewControl.getHostIndexText());
                    }
                }

                @Override
                public void onMuteChanged(boolean isSelfMute) {
                    super.onMuteChanged(isSelfMute);
                    if (isSelfMute) {
                        muteSelf(false);
                    }
                }

                @Override
                public void onMicSeatClick(String uid, boolean block, boolean mute, int position) {
                    onUserClickCheck(uid, block, mute, position);
                }
            });
        }
        // ShouHu view: the same seat callbacks as the order view, plus the mixed user list.
        if (shouhuModeView != null) {
            shouhuModeView.setListener(new ShouHuModeView.ShouHuModeListener() {
                @Override
                public void onSeatClick(int position) {
                    super.onSeatClick(position);
                    showClearConfirm(position);
                }

                @Override
                public void onShouHuListClick() {
                    super.onShouHuListClick();
                    if (mixuserListView != null) {
                        mixuserListView.show(mRoomNumber);
                    }
                }

                @Override
                public void onSelfMuteChanged(boolean isOnMic) {
                    super.onSelfMuteChanged(isOnMic);
                    if (isOnMic) {
                        muteSelf(false);
                    }
                }

                @Override
                public void onSeatOptions(String uid, boolean block, boolean mute, int position) {
                    onUserClickCheck(uid, block, mute, position);
                }

                @Override
                public void onZhuChiClick(String uid, String showid) {
                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (mUserInfo.userid.equals(uid)) {
                            showXiaMaiApplyTip();
                        } else {
                            showUserInfo(uid, null, false);
                        }
                    } else {
                        showMaiWeiManage(voiceUserViewControl.getHostIndexText());
                    }
                }

                @Override
                public void onSelfOnMicChanged(boolean isSelfMute) {
                    super.onSelfOnMicChanged(isSelfMute);
                    bottomIconView.setMicState(isSelfMute);
                    if (isSelfMute) {
                        muteSelf(false);
                    } else {
                        muteSelf(false);
                    }
                }
            });
        }

        // Marry view: its actions map to marry ready, start, choose, public result, add time, join
        // and leave requests.
        if (voiceMarryView != null) {
            voiceMarryView.setListener(new VoiceMarryView.VoiceMarryListener() {
                @Override
                public void onAgainGame() {
                    super.onAgainGame();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMarryReady();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMarryReady();
                    }
                }

                @Override
                public void onValueClick(int position) {
                    super.onValueClick(position);
                    showClearConfirm(position);
                }

                @Override
                public void onMicMuteChanged(boolean isOnMic) {
                    super.onMicMuteChanged(isOnMic);
                    if (isOnMic) {
                        muteSelf(false);
                    }
                }

                @Override
                public void onCanMicChanged(boolean canMic) {
                    super.onCanMicChanged(canMic);
                    bottomIconView.setMicState(canMic);
                    if (canMic) {
                        muteSelf(false);
                        // Once mic access is granted, a host whose wedding view is still at the
                        // idle stage sends sendMarryReady automatically. This is the same request
                        // that onStartGame sends.
                        if (voiceUserViewControl.isSelfHost()) {
                            if (voiceMarryView.isIdleStage()) {
                                if (RoomService.isServiceRunning()) {
                                    RoomService.getInstance().sendMarryReady();
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.sendMarryReady();
                                }
                            }
                        }
                    } else {
                        muteSelf(false);
                    }
                }

                @Override
                public void onStartWedding() {
                    super.onStartWedding();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendStartMarry();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendStartMarry();
                    }
                }

                @Override
                public void onLayoutReady() {
                    super.onLayoutReady();
                    // The list is resized once the marry view has laid out.
                    resizeMsgMaxHeight();
                }

                @Override
                public void onStartGame() {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMarryReady();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMarryReady();
                    }
                }

                @Override
                public void onPublic() {
                    super.onPublic();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendPublicResult();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendPublicResult();
                    }
                }

                @Override
                public void onExtra() {
                    super.onExtra();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendApplyAddtime(mRoomNumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendApplyAddtime(mRoomNumber);
                    }
                }

                @Override
                public void onJoinGame() {
                    super.onJoinGame();
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMicApplyWithGender(mUserInfo.usernumber, mUserInfo.nickname, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicApplyWithGender(mUserInfo.usernumber, mUserInfo.nickname, mUserInfo.gender);
                    }
                }

                @Override
                public void onByeGame() {
                    super.onByeGame();
                    if (RoomService.isServiceRunning()) {
                        // Leaving the wedding game sends the same microom_cancel request as
                        // cancelling a mic application.
                        RoomService.getInstance().sendMicCancel(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMicCancel(mUserInfo.usernumber);
                    }
                }

                @Override
                public void onSeatClick(String uid, boolean block, boolean mute, int position) {
                    super.onSeatClick(uid, block, mute, position);
                    onUserClickCheck(uid, block, mute, position);
                }

                @Override
                public void onChooseUser(String uid) {
                    super.onChooseUser(uid);
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().sendMarryChoose(uid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendMarryChoose(uid);
                    }
                }

                @Override
                public void onZhuChiClick(String uid, String showid) {
                    super.onZhuChiClick(uid, showid);

                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (mUserInfo.userid.equals(uid)) {
                            showXiaMaiApplyTip();
                        } else {
                            showUserInfo(uid, null, false);
                        }
                    } else {
                        showMaiWeiManage(voiceUserViewControl.getHostIndexText());
                    }

                }

                @Override
                public void onStatusChanged(VoiceMarryStatus status) {
                    super.onStatusChanged(status);
                    // When the marry view hides the wait list, the wait count is set to 0.
                    if (!status.canShowWait) {
                        boolean isOnMicCheck = false;
                        if (useViewControl()) {
                            isOnMicCheck = voiceUserViewControl.isSelfOnMic();
                        }
                        bottomIconView.setWaitMicCount(0, isOnMicCheck);
                    }
                }
            });
        }
        // Mixed user list: a tap shows the card and hides the list.
        if (mixuserListView != null) {
            mixuserListView.setListener(new OnlineUserListener() {
                @Override
                public void onUserClick(String uid) {
                    super.onUserClick(uid);
                    showUserInfo(uid, null, false);
                    mixuserListView.hide();
                }

                @Override
                public void onKaiShouHuClick() {
                    super.onKaiShouHuClick();
                    toKaiShouHu();
                }
            });
        }
        // Secret view: a tap shows the card, with the number looked up by id for the partner.
        if (secretUserView != null) {
            secretUserView.setListener(new SecretUserView.SecretUserListener() {
                @Override
                public void onSeatOptions(String uid, boolean block, boolean mute, int position) {
                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (uid.equals(mUserInfo.userid)) {
                            showUserInfo(uid, null, false);
                        } else {
                            showUserInfo(uid, voiceUserViewControl.getNumberByUserId(uid), false);
                        }
                    }
                }

                @Override
                public void onSelfOnMicChanged(boolean isSelfMute) {
                    super.onSelfOnMicChanged(isSelfMute);
                    bottomIconView.setMicState(isSelfMute);
                    if (isSelfMute) {
                        muteSelf(false);
                    } else {
                        muteSelf(false);
                    }
                }

                @Override
                public void onSelfMuteChanged(boolean isOnMic) {
                    super.onSelfMuteChanged(isOnMic);
                    if (isOnMic) {
                        muteSelf(false);
                    }
                }
            });
        }
    }

    /**
     * Adds one heart for each like event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData data) {
        heartPL.addHeart();
    }


    /**
     * Own welcome refreshes both balances when the server sent one. A car entrance plays when it
     * has a gift name and canShowCar allows it. The welcome line always goes to the list.
     */
    @Override
    public void onSomeOneConnected(WelcomInfo ui) {
        super.onSomeOneConnected(ui);
        if (mUserInfo.userid.equals(ui.getUserinfo().getUserid())) {
            if (!StringUtil.isEmptyOrNull(ui.getUserinfo().getBalance())) {
                mUserInfo.balance = ui.getUserinfo().getBalance();
                mUserInfo.balance2 = ui.getUserinfo().getBalance2();
                EventBus.getDefault().post(thisNotifyUserData());
            }
        }
        WelcomInfo.Car car = ui.getCar();
        if (car != null&&!StringUtil.isEmptyOrNull(car.getGiftname())&&ui.canShowCar()) {
            luxGiftView.playGiftByIdFlag(car.getGiftid(),true);
        }
        roomMsgRL.addWelcomeMsg(ui);
    }

    /**
     * Like: a list entry and a heart event.
     */
    @Override
    public void onSomeOneDianZan(SKKInfo skk) {
        super.onSomeOneDianZan(skk);
        roomMsgRL.addSkkMsg(skk);
        EventBus.getDefault().post(dianZanData);
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo bye) {
        super.onSomeOneDisConnected(bye);
        roomMsgRL.addByeMsg(bye);
    }

    @Override
    public void onSomeOneKaiShouhu() {
        super.onSomeOneKaiShouhu();
        if (mixuserListView != null) {
            mixuserListView.refreshData();
        }
    }

    /**
     * Agora speaking list, with the same transition logic as onSelfVolumnChange applied to the
     * local user's entry.
     */
    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> speakUser) {
        this.mSpeakUser = speakUser;
        if (useViewControl()) {
            if (voiceUserViewControl.isSelfOnMic() && !ListUtil.isEmptyOrNull(mSpeakUser)) {
                for (SpeakUser user : mSpeakUser) {
                    // "0" stands for the local user
                    if ("0".equals(user.uid)) {
                        if (user.volume > 0) {
                            if (!lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                                roomConnectHelper.sendMicVoiceOn(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                            }
                            lastSpeakStatus = true;
                        } else {
                            if (lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                                roomConnectHelper.sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                            }
                            lastSpeakStatus = false;
                        }
                    }
                }
            }
        } else if (isOnMic && !ListUtil.isEmptyOrNull(mSpeakUser)) {
            for (SpeakUser user : mSpeakUser) {
                // "0" stands for the local user
                if ("0".equals(user.uid)) {
                    if (user.volume > 0) {
                        if (!lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOn(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                        lastSpeakStatus = true;
                    } else {
                        if (lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendMicVoiceOff(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                        lastSpeakStatus = false;
                    }
                }
            }
        }
    }


    /**
     * Pauses pushing and animations; the player is switched to background mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pausePush();
        luxGiftView.pauseAnimation();

        if(vv_live!=null){
            vv_live.runInBackground(true);
        }

    }

    /**
     * Background thread: stores the category locally and sends the settings change.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSureChangeRoomSetting(ChangeRoomSettingData event) {
        mRoomInfo.showercateid=event.cateid;

        if(RoomService.isServiceRunning()){
            RoomService.getInstance().sendRoomSettingChange(event);
        }

        if (roomConnectHelper != null) {
            roomConnectHelper.sendRoomSettingChange(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSureExitRoom(ExitRoomClickData event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSureOpenAdminList(OpenAdminClickData event) {
        openAdminList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData data) {
        showSysTip(data.tip);
    }

    /**
     * Own grab result: keeps it, fills a missing sid from hbUid, and shows the dialog on the main
     * thread.
     */
    @Override
    public void onTakeRedPackResult(HBQInfo hbqInfo) {
        super.onTakeRedPackResult(hbqInfo);
        if (hbqInfo.getUserid().equals(mUserInfo.userid)) {
            mHoldHBQInfo = hbqInfo;
            if(StringUtil.isEmptyOrNull(mHoldHBQInfo.sid)){
                mHoldHBQInfo.sid=hbUid;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHBQDialog();
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData unread) {
        if (bottomIconView != null) {
            bottomIconView.setUnReadCount(unread.unread);
        }
    }

    /**
     * Toggles remote video only for the uid equal to the room number.
     */
    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {
        if (uid.equals(mRoomNumber)) {
            if (enabled) {
                showRemoteVideo();
            } else {
                hideRemoteVideo();
            }
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    @Override
    public void onVideoRestart() {
        super.onVideoRestart();
    }

    /**
     * The viewer count goes to the shared UI data and to the user list.
     */
    @Override
    public void onViewerCountChanged(String viewerCount) {
        super.onViewerCountChanged(viewerCount);
        this.mViewerCount = viewerCount;
        thisRoomUIData().viewnum = mViewerCount;
        thisRoomUIData().post();
        if (roomUserListRL != null) {
            roomUserListRL.setViewerCount(mViewerCount);
        }
    }

    /**
     * Voice type changes are ignored in secret rooms; otherwise the type and role codes are
     * stored, and the subscriber switches the controller's mode and resizes the list.
     */
    @Override
    public void onVoiceTypeChange(VoiceTypeInfo info) {
        super.onVoiceTypeChange(info);
        if (isSecretRoom()) {
            return;
        }
        mRoomInfo.voice_type = info.type;
        if (voiceUserViewControl != null) {
            voiceUserViewControl.setRoleCodes(info.auths);
        }
        if (roomVoiceTypeChangeData == null) {
            roomVoiceTypeChangeData = new RoomVoiceTypeChangeData();
        }
        EventBus.getDefault().post(roomVoiceTypeChangeData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTypeChanged(RoomVoiceTypeChangeData data) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.changeMode(mRoomInfo.voice_type, true);
        }
        resizeMsgMaxHeight();
    }

    /**
     * Finishes a left swipe. A move needs x at most -150, or a path with no rightward step and a
     * speed below -4 px per ms: -100 px in 20 ms is -5, a move. A move slides the user list out or
     * the full message list in; otherwise panels snap back.
     */
    private void doneTransViewLeft(float x, float t, ArrayList<Touch> touches) {
        // a long leftward swipe, or a fast one that never turns back, counts as a move
        boolean move = false;
        if (x != 0 || t != 0 || touches != null) {
            if (x <= -OFF_MOVE_X) {
                move = true;
            } else {
                boolean fast = true;
                // Any rightward step between consecutive touches rules out the speed test.
                for (int i = 1; i < touches.size(); i++) {
                    Touch touch = touches.get(i);
                    Touch last = touches.get(i - 1);
                    if (touch.x > last.x) {
                        fast = false;
                    }
                }
                if (fast) {
                    // x over t is pixels per millisecond, negative for leftward motion.
                    double value = (double) x / (double) t;
                    if (value < -4) {
                        move = true;
                    }
                }
            }
        } else {
            move = true;
        }
        if (!move) {
            if (roomWebRL.isGameMode()) {

                if (hasTransViewRight) {
                    // Snapping back returns the user list to fully right, the touchView width,
                    // with the game following.
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                        roomWebRL.animateGameX(0, viewAniTime);
                    }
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
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                    }
                }
            }
        } else {
            if (roomWebRL.isGameMode()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                        roomWebRL.animateGameX(-touchView.getWidth(), viewAniTime);
                    }
                    hasTransViewLeft = true;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (hasTransGameRight) {
                    roomWebRL.animateGameX(0, viewAniTime);
                    hasTransGameRight = false;
                    // Moving a full-screen game back also hides the room chrome again.
                    hideRoomView();
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                    }
                    hasTransViewLeft = true;
                }
            }
        }
    }

    /**
     * Finishes a down swipe: 150 px, or a path with no upward step and a speed above 3 px per ms,
     * such as 90 px in 25 ms (3.6). A move drops the raised panel and restores the bar and list;
     * otherwise everything snaps back up.
     */
    private void doneTransViewDown(float y, float t, ArrayList<Touch> touches) {
        // a long downward swipe, or a fast one that never turns back, counts as a move
        boolean move = false;

        if (y != 0 || t != 0 || touches != null) {
            if (y >= OFF_MOVE_Y) {
                move = true;
            } else {
                boolean fast = true;
                for (int i = 1; i < touches.size(); i++) {
                    Touch touch = touches.get(i);
                    Touch last = touches.get(i - 1);
                    if (touch.y < last.y) {
                        fast = false;
                    }
                }
                if (fast) {
                    double value = (double) y / (double) t;
                    if (value > 3) {
                        move = true;
                    }
                }
            }
        } else {
            move = true;
        }
        if (!move) {
            // not far or fast enough: bring the panels back up
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {
                        // When the game has not loaded, the bar and list are hidden rather than
                        // moved.
                        if (roomWebRL.isGameLoaded()) {
                            bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }

                        roomWebRL.animateGameY(0, viewAniTime);
                    } else if (bottomIconView.isGiftShowing()) {
                        if (roomgiftRL.isGiftLoaded()) {
                            bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }

                        roomgiftRL.animateY(0, viewAniTime);
                    }
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }

                    roomgiftRL.animateY(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }

                    roomgiftRL.animateY(0, viewAniTime);
                }
            }
        } else {
            //快速向下移动
            if (roomWebRL.isGameMode()) {
                if (!hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {
                        if (roomWebRL.isGameLoaded()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }

                        roomWebRL.animateGameY(roomWebRL.getGameHeight(), viewAniTime);
                        // The panel is now down.
                        hasTransViewDown = true;
                    } else if (bottomIconView.isGiftShowing()) {
                        if (roomgiftRL.isGiftLoaded()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }

                        roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                        hasTransViewDown = true;
                    }
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }

                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isNoGame()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }

                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }
        }
    }

    /**
     * Touch layer: records points, locks a direction, drags panels during moves and finishes them
     * on release. A release within 10 px on both axes counts as a tap: it closes any raised panel
     * and sends a room click. Always returns true, consuming every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.touchView) {
            // Without room info no gesture is processed.
            if (mRoomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    addTouch(event);
                    lockXY();
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch current = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            transViewRight(current.x - start.x);
                        } else if (moveLeft) {
                            transViewLeft(current.x - start.x);
                        } else if (moveDown) {
                            transViewDown(current.y - start.y);
                        } else if (moveUp) {
                            transViewUp(current.y - start.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A press first hides the keyboard.
                    checkKeyBoard();
                    addTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    if (mTouches.size() >= 2) {
                        Touch start = mTouches.get(0);
                        Touch current = mTouches.get(mTouches.size() - 1);
                        if (moveRight) {
                            doneTransViewRight(current.x - start.x, current.time - start.time, mTouches);
                        } else if (moveLeft) {
                            doneTransViewLeft(current.x - start.x, current.time - start.time, mTouches);
                        } else if (moveDown) {
                            doneTransViewDown(current.y - start.y, current.time - start.time, mTouches);
                        } else if (moveUp) {
                            doneTransViewUp(current.y - start.y, current.time - start.time, mTouches);
                        }
                        // Runs after any done call, so a short swipe can also count as a tap.
                        float x_move = current.x - start.x;
                        float y_move = current.y - start.y;
                        if (Math.abs(x_move) < 10 && Math.abs(y_move) < 10) {
                            //点击
                            doneTransViewDown();
                            if(RoomService.isServiceRunning()){
                                RoomService.getInstance().notifyRoomClick(mRoomInfo.userid,mRoomNumber);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.notifyRoomClick(mRoomInfo.userid,mRoomNumber);
                            }
                        }
                    }
                    // Cleared on both release and cancel.
                    clearTouch();
                    break;
            }
        }

        return true;
    }

    /**
     * Finishes a right swipe. It counts at 150 px, or with no leftward step and a
     * distance-over-time ratio above 4, as in 100 px in 20 ms (5). The no-argument call counts
     * too. A right swipe closes the full message list, slides in the user list, or moves a
     * full-screen game aside.
     */
    private void doneTransViewRight(float curxoff, float yoff, ArrayList<Touch> touchList) {


        boolean right = true;
        if (curxoff != 0 || yoff != 0 || touchList != null) {
            if (curxoff >= OFF_MOVE_X) {
                right = true;
            } else {
                // 轨迹中有向左的一段，不算向右滑
                for (int i = 1; i < touchList.size(); i++) {
                    if (touchList.get(i).x < touchList.get(i - 1).x) {
                        right = false;
                    }
                }
                if (right) {//看tan值
                    // yoff carries the elapsed time, so k is pixels per millisecond.
                    double k = (double) curxoff / yoff;
                    if (k > 4) {
                        right = true;
                    } else {
                        right = false;
                    }
                }
            }
        }


        if (!right) {//未向右滑，显示
            if (roomWebRL.isGameMode()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                        roomWebRL.animateGameX(-touchView.getWidth(), viewAniTime);// 游戏层向左移动info 框宽度，避免显示在msg下面
                    }
                } else if (hasTransViewRight) {
                    //view 在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                        //view 在右侧
                    } else {
                        //view 在中间
                        animateRoomViewX(0, viewAniTime);
                    }
                } else {
                    // A full-screen game not yet moved aside snaps back to 0.
                    roomWebRL.animateGameX(0, viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewLeft) {
                    //msg view 在左侧
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                    }
                } else if (hasTransViewRight) {
                    //view 在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(0, viewAniTime);
                }
            }


        } else {//向右滑，隐藏

            if (roomWebRL.isGameMode()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                        roomWebRL.animateGameX(0, viewAniTime);//游戏层 回到原位
                    }
                    hasTransViewLeft = false;
                } else if (hasTransViewRight) {
                    //view 已在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                    hasTransViewRight = true;
                }
            } else if (roomWebRL.isGameFullScreen()) {
                if (hasTransGameRight) {
                    if (hasTransViewRight) {
                        //view 已在右侧
                    } else {
                        //view 在中间
                        animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                        hasTransViewRight = true;
                    }
                } else {
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);//移动到右侧
                    // Moving the game aside also shows the room chrome again.
                    hasTransGameRight = true;
                    showRoomView();
                }
            } else if (roomWebRL.isNoGame()) {
                if (hasTransViewLeft) {
                    //msg view在左侧,响应滑动
                    if (roomMsgFullRL != null) {//如果之前没有创建过显示全屏消息的view，就无须响应
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);//到右侧
                    }
                    hasTransViewLeft = false;
                } else if (hasTransViewRight) {
                    //view 已在右侧
                } else {
                    //view 在中间
                    animateRoomViewX(touchView.getWidth(), viewAniTime);//移动到右侧
                    hasTransViewRight = true;
                }
            }
        }
    }

    /**
     * Finishes an up swipe, with curxoff as the vertical offset and yoff as the time. Up counts at
     * -150 px, or with no downward step and a speed below -3 px per ms (-80 px in 20 ms is -4). Up
     * opens the gift or game panel; down closes it.
     */
    private void doneTransViewUp(float curxoff, float yoff, ArrayList<Touch> touchList) {


        boolean down = false;
        if (curxoff != 0 || yoff != 0 || touchList != null) {
            if (curxoff <= -OFF_MOVE_Y) {//向上滑动超出阈值，认为是向上
                down = false;
            } else {
                // 轨迹中有向下的一段，认为是向下
                for (int i = 1; i < touchList.size(); i++) {
                    if (touchList.get(i).y > touchList.get(i - 1).y) {
                        down = true;
                    }
                }
                if (!down) {//看tan值
                    double k = (double) curxoff / yoff;
                    if (k < -3) {
                        down = false;
                    } else {
                        down = true;
                    }
                }
            }
        }


        if (!down) {//向上滑，显示
            // A gift panel without a target is aimed at the anchor before it opens.
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setToUser(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isGameMode()) {//游戏跑车
                if (hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {//工具栏在游戏上
                        if (roomWebRL.isHalfScreen()) {//游戏横屏
                            bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                        } else {//竖屏
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }
                        roomWebRL.animateGameY(0, viewAniTime);//游戏回到原位
                        hasTransViewDown = false;
                    } else if (bottomIconView.isGiftShowing()) {//礼物布局显示中
                        if (roomgiftRL.isFloatMode()) {//礼物布局在跑车上
                            bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        } else {//跑车在下面,隐藏
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }
                        roomgiftRL.animateY(0, viewAniTime);
                        hasTransViewDown = false;
                    }
                }
            } else if (roomWebRL.isGameFullScreen()) {//礼物跑车
                if (hasTransViewDown) {
                    if (roomgiftRL.isFloatMode()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isNoGame()) {//小偶像
                if (hasTransViewDown) {
                    if (roomgiftRL.isFloatMode()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }
                    roomgiftRL.animateY(0, viewAniTime);
                    hasTransViewDown = false;
                }
            }
        } else {//向下滑，隐藏

            if (roomWebRL.isGameMode()) {//游戏跑车
                if (hasTransViewDown) {
                    if (bottomIconView.isGameShowing()) {//工具栏在游戏上
                        if (roomWebRL.isHalfScreen()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }
                        roomWebRL.animateGameY(roomWebRL.getGameHeight(), viewAniTime);//游戏移走
                    } else if (bottomIconView.isGiftShowing()) {//礼物布局显示中
                        if (roomgiftRL.isFloatMode()) {//礼物布局在跑车上
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {//跑车在下面
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }
                        roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                    }
                }
            } else if (roomWebRL.isGameFullScreen()) {//礼物跑车
                if (hasTransViewDown) {
                    if (roomgiftRL.isFloatMode()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isNoGame()) {//小偶像
                if (hasTransViewDown) {
                    if (roomgiftRL.isFloatMode()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }
                    roomgiftRL.animateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        }
    }

    /**
     * The pause bitmap is ready, so the toggle can now show or hide the pause overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(AnchorPauseBitmapData data) {
        toggleAnchorPause();
    }

    /**
     * Device error handler for the streamer error codes routed here by onError.
     */
    private void onDeviceError() {
    }

    /**
     * Disconnect handler for the streamer error codes routed here by onError.
     */
    private void onPushDisConnected() {
    }

    @Override
    public void onSelfLeave() {
    }

    @Override
    public void onUserJoin(String islandid) {
    }

    @Override
    public void onUserLeave(String islandid) {
    }

}
