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
import com.bratetix.commonapp.module.room.manage.redpack.HongBaoQiangTip;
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

/**
 * Audience screen for an audio room. It takes stream info and error callbacks, Agora callbacks,
 * and touch events on its views. Room state can be handed to and taken back from a floating
 * window.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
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
    private RoomManageDialog guanLiDialog;
    private RoomWebRL roomWebRL;
    private RoomGiftRL roomgiftRL;
    private AlwaysMarqueeTextView room_profileView;
    private RelativeLayout room_profileRL;

    private RoomMsgRL roomMsgRL;

    private UserCardRL userCardRL;
    private ShowingGiftRL showingGiftRL;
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
    private ImageView iv_close_force;
    private AudioUserView audioUserView;
    private AudioAUserView audioAUserView;
    private View touchView;
    private ImageView iv_choujiang;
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
    private ImageView iv_shaizi;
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
    private View v_roomprofile_base;
    private HongBaoQiangTip hongBaoQiangTip;
    private AlertShouHuData alertShouHuData;
    private BlackUserRL blackUserRL;
    private AdminUserRL adminUserRL;
    private VideoPauseView videoPauseView;

    private UserCache mUserInfo;
    private String mRoomTicketId;

    private VerboseInfo mVerboseInfo;
    private String mViewerCount;
    private String mSecretUserId;
    private String mSecretNick;
    private HashMap<String, String> mAvatars;

    private ExecutorService mExecutorService;
    private ExecutorService mOwtThread;

    private MicWaitUserRL micWaitUserRL;
    private GameChooseDialog mGameDialog;//游戏选择列表

    private MoreFunctionDialog mRoomFunctionDialog;
    private MixUserListView mixuserListView;
    private String hbUid;


    private String micPos;

    private SecretUserView secretUserView;
    private MarryChooserStatusData MarryChooserStatusData;
    private MarrySelfLoveData marrySelfLoveData;
    private MarryStartData marryStartData;
    private MarryReadyData marryReadyData;
    private MarryLoverValueData marryLoverValueData;
    private MarryLoverResultData marryLoverResultData;
    private MarryMvpData marryMvpData;
    private ShouHuKaiConfirmTip shouHuKaiTip;

    private int realAOCreateCheck = 0;
    private boolean isHoldRoom = false;
    private int playcount = 0;

    private int realResumeCheck = 0;
    private boolean isRtcOn = false;

    private ArrayList<MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private ArrayList<String> mMicStatus;
    private ArrayList<String> mMicValues;

    private ArrayList<SpeakUser> mSpeakUser;
    private OwtHelper mOwtHelper;
    private AgoraStreamerManager mPublisher;
    private PushParamCache mPushParam;
    private MusicPlayItem mPlayIngMusicBG;

    private AlertInfo mAlertInfo;
    private HBQInfo mHoldHBQInfo;

    private Bitmap mLeaveBitmap;
    private Bitmap mCloseBitmap;
    private AnchorLeaveData anchorLeaveData;
    private PlayListChangeData playListChangeData;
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
    private ContentObserver mSettingObserver;

    /**
     * -1 means no track has been picked yet. changeMusicBG turns it into 0 in modes 0 and 2.
     */
    private int mNowMusicIndex = -1;

    private double lianmaiWindowRate;

    private ClearValueConfirmTip clearValueConfirmTip;
    private RoomHIndexView roomIndexView;
    private KeyboardHeightObserver keyboardHeightObserver;
    private TextView tv_room_type;

    private long viewAniTime = 150;

    private boolean lockXY = false;
    private ArrayList<Touch> mTouches;
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private boolean hasTransViewRight = false;
    private boolean hasTransViewLeft = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = true;
    private float OFF_MOVE_X = 150f;
    private float OFF_MOVE_Y = 150f;

    private boolean isSelfXiaMai = false;

    private boolean isOnMic = false;
    private boolean isCanMic = true;
    private boolean isVoicing = false;
    /**
     * Created once and reused for every mic user and mic value notification, instead of allocating
     * one per event.
     */
    private NotifyMicUserData notifyMicUserData = new NotifyMicUserData();
    private NotifyMicValueData notifyMicValueData = new NotifyMicValueData();
    private VideoPauseData videoPauseData;
    private boolean isAnchorLeave = false;
    private boolean isAnchorPause = false;
    private RoomMicController voiceUserViewControl;
    private DianZanData dianZanData = new DianZanData();
    private NotifyUserData notifyUserData;
    private boolean lastSpeakStatus = false;
    private MaiWeiManageDialog maiWeiManageDialog;
    private boolean hasInvited = false;
    private BitmapData bitmapData;

    private MarryOverData marryOverData;
    private MarryEndData marryEndData;
    private TextView tv_haomapre;
    private NewMaiManageDialog newMaiManageDialog;


    /**
     * Each touch is stored with its position and the current time in milliseconds. The list is
     * created on first use.
     */
    private void addTouch(MotionEvent event) {
        if (mTouches == null) {
            mTouches = new ArrayList<>();
        }

        Touch touch = new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS());
        mTouches.add(touch);
    }

    /**
     * Secret rooms never slide the user list, and it only moves while it is showing.
     */
    private void animateRoomViewX(float x, long t) {
        if (isSecretRoom()) {
            return;
        }
        if (roomUserListRL == null) {
            return;
        }
        if (roomUserListRL.isShowing()) {
            roomUserListRL.animateX(x, t);
        }
    }

    private void cancelInvite() {
        // Falls back to the ticket held by the floating-room holder. If both are empty, no event
        // is posted.
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            mRoomTicketId = AudioFloatRoomHolder.getInstance().getTicketId();
        }
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            return;
        }
        // Posts a SendInviteData with valied and invite_type both set to "0" for this ticket and
        // room number.
        SendInviteData sendInviteData = new SendInviteData();
        sendInviteData.ticketid = mRoomTicketId;
        sendInviteData.roomnumber = mRoomNumber;
        sendInviteData.valied = "0";
        sendInviteData.invite_type = "0";
        EventBus.getDefault().post(sendInviteData);
    }

    private void changeMusicBG() {
        ArrayList<MusicPlayItem> items = MusicPlayCache.getCache(getApplication());
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        int size = items.size();
        if (playListChangeData == null) {
            playListChangeData = new PlayListChangeData();
        }
        // The previous index is captured before it is changed, so listeners get both ends of the
        // switch, -1 included on the first call.
        playListChangeData.old_index = mNowMusicIndex;

        int mode = MusicPlayCache.getPlayMode(getApplication()).playmode;
        // Mode 0 steps forward and wraps: with size 3, index 2 becomes 0, and the starting -1
        // becomes 0. Mode 2 keeps the current index and only moves off -1 to 0. Mode 1 picks any
        // index in [0, size), which may repeat the current one. Any other mode leaves the index
        // unchanged.
        if (mode == 0) {
            mNowMusicIndex = (mNowMusicIndex + 1) % size;
        } else if (mode == 2) {
            if (mNowMusicIndex < 0) {
                mNowMusicIndex = 0;
            }
        } else if (mode == 1) {
            mNowMusicIndex=new Random().nextInt(size);
        }
        playListChangeData.new_index = mNowMusicIndex;

        // Exactly one item ends up flagged as playing and gets a MusicLocalSelectData event. Every
        // other item is cleared, so stale flags from an earlier pick do not survive. The
        // list-change event and the save come only after this pass.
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
        EventBus.getDefault().post(playListChangeData);
        MusicPlayCache.saveCache(getApplication(), items);
    }

    private void changeRoomPwd() {
        if (roompwdinLL != null && tv_roompwd != null) {
            // INVISIBLE keeps the password row's space in the layout, so nothing shifts when a
            // password is added or removed.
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
        // Cleared first, so the activity no longer counts as holding the room even when neither
        // service nor helper is present.
        isHoldRoom = false;
        // Hides the floating window and drops the service's references to the mic controller and
        // message list, but only if the service is running.
        if (RoomService.isRunning()) {
            RoomService.getInstance().setShowFloat(false);
            RoomService.getInstance().updateRoomNumber(mRoomNumber);
            RoomService.getInstance().hideFloatView();
            RoomService.getInstance().setVoiceUserViewControl((RoomMicController) null);
            RoomService.getInstance().setRoomMsgRL((RoomMsgRL) null);
        }
        // The holder is pointed at this room number and refreshed before its references are
        // dropped. The activity then unbinds, so the holder keeps no mic controller, message list,
        // publisher, helper or OWT helper from this screen. All of this runs only while
        // roomConnectHelper is set.
        if (roomConnectHelper != null) {
            roomConnectHelper.setShowFloat(false);
            AudioFloatRoomHolder.getInstance().setRoomNumber(mRoomNumber);
            AudioFloatRoomHolder.getInstance().refreshRoom();
            AudioFloatRoomHolder.getInstance().setRoomConnectHelper((RoomConnectHelper) null);
            AudioFloatRoomHolder.getInstance().setVoiceUserViewControl((RoomMicController) null);
            AudioFloatRoomHolder.getInstance().setRoomMsgRL((RoomMsgRL) null);
            AudioFloatRoomHolder.getInstance().setPublisher((AgoraStreamerManager) null);
            AudioFloatRoomHolder.getInstance().setOwtHelper((OwtHelper) null);
            AudioFloatRoomHolder.getInstance().unbindActivity(this);
        }
    }

    private void checkIvSettingShow() {
        // Only admins and the anchor see the setting button. INVISIBLE keeps its space for
        // everyone else.
        if (isAdmin() || isAnchor()) {
            iv_setting.setVisibility(View.VISIBLE);
        } else {
            iv_setting.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the soft keyboard only if it is currently up.
     */
    private void checkKeyBoard() {
        if (roomEditView.isKeyboardShow()) {
            roomEditView.hideKeyboard();
        }
    }

    /**
     * Re-binds the keyboard height observer to the current input field. Nothing happens before the
     * observer exists.
     */
    private void checkKeyBoardObserver() {
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.bindEditView(roomEditView.getEt_content());
        }
    }

    private void checkRefreshInfo(String uid, String balance, String agent_balance, String agent_user_id, String sub_balance, String totalpoint) {
        // uid must be non-null here, and agent_user_id must be non-null whenever uid is not our
        // own id, or equals throws.
        if (uid.equals(mUserInfo.userid)) {//自己
            mUserInfo.balance = balance;
            // An empty agent balance keeps the old balance2 instead of blanking it.
            if (!StringUtil.isEmptyOrNull(agent_balance)) {
                mUserInfo.balance2 = agent_balance;
            }
            EventBus.getDefault().post(thisNotifyUserData());

            roomWebRL.refreshUserInfo();
            roomgiftRL.refreshBalance();

        } else if (agent_user_id.equals(mUserInfo.userid)) {
            mUserInfo.balance = sub_balance;
            EventBus.getDefault().post(thisNotifyUserData());

            roomWebRL.refreshUserInfo();
        }
        // The room point total is updated whichever user the message was about, as long as it is
        // non-empty.
        if (!StringUtil.isEmptyOrNull(totalpoint)) {//直播间的点数改变
            mRoomInfo.totalpoint = totalpoint;
            thisRoomUIData().roompoint = totalpoint;
            thisRoomUIData().post();
        }
    }

    /**
     * Views let go of the bitmaps before they are recycled, so nothing is left pointing at a
     * recycled bitmap. Already recycled ones are skipped. bitmapData is dropped so a second call
     * does nothing to them.
     */
    private void clearBitmap() {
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
     * lockXY is reset even when no touches were ever recorded.
     */
    private void clearTouch() {
        lockXY = false;

        if (mTouches == null) {
            return;
        }
        mTouches.clear();
    }

    /**
     * Finishes the downward transition with zero offsets and no callback. The three methods below
     * do the same for the other directions.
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

    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String uid, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            // Non-numeric, null or overflowing uids throw here and, like ids of 0 or below, get no
            // avatar. For example "0" and "abc" both give a null avatar.
            if (Long.valueOf(uid) <= 0) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(uid);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        // roomFlyMsgFL must already exist. The pinned marquee view is optional and gets the same
        // item only when present.
        roomFlyMsgFL.addFlyMsg(extra, item);
        if (firstPaoDao != null) {
            firstPaoDao.addFlyMsg(extra, item);
        }
    }

    /**
     * An empty title from the room info falls back to whatever the name view shows. Without that
     * view, the empty or null title is returned as is.
     */
    private String getRoomTitle() {
        if (StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle())) {
            if (tv_roomname != null) {
                return tv_roomname.getText().toString();
            }
        }
        return mRoomInfo.getRoomTitle();
    }

}
