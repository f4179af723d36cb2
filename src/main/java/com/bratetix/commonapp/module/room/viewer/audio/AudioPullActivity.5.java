package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.morefunction.MoreFunctionDialog;
import com.bratetix.commonapp.module.room.extra.audio.dialog.NewMaiManageDialog;
import com.bratetix.commonapp.module.room.extra.audio.dialog.OrderPaiSuccessDialog;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.mic.dialog.MaiWeiManageDialog;
import com.bratetix.commonapp.module.room.mic.dialog.OnMicApplyDialog;
import com.bratetix.commonapp.module.room.mic.dialog.ShouHuKaiConfirmTip;
import com.bratetix.commonapp.module.room.profile.RoomProfilePop;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.rtcowt.OwtHelper;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Viewer-side audio room. Receives KSY streamer info and errors, Agora events and touch events.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener
        , KSYStreamerJava.OnErrorListener
        , AgoraListener , View.OnTouchListener {

    private View v_roomprofile_base;//资讯容器的基础layout
    private TextView tv_roomname;
    private LinearLayout room_baseinfo_ll;
    private RoomMsgRL roomMsgRL;//消息列表
    private UserCardRL userCardRL;//用户资料卡
    private RoomBottomIconView bottomIconView;
    private RoomGiftRL roomgiftRL;
    private LuxGiftView luxGiftView;
    private RoomWebRL roomWebRL;
    private AlwaysMarqueeTextView room_profileView;//主播简介
    private RelativeLayout room_profileRL;//主播简介点击View
    private RoomProfilePop mRoomProfilePop;
    private MicWaitUserRL micWaitUserRL;
    private AudioRoomUserListRL roomUserListRL;
    private MoreFunctionDialog mRoomFunctionDialog;
    private RoomMicController voiceUserViewControl;

    private ImageView iv_close;
    private ImageView iv_share;
    private long viewAniTime = 150;
    private boolean hasTransViewDown = true;

    private MusicPlayItem mPlayIngMusicBG;//当前播放的bgMusic

    private String micPos;//当前请求上麦的麦位，
    private OnMicApplyDialog shangMaiConfirmTip;
    private ShouHuKaiConfirmTip shouHuKaiTip;
    private OrderPaiSuccessDialog orderPaiSuccessTip;
    private MaiWeiManageDialog maiWeiManageDialog;
    private NewMaiManageDialog newMaiManageDialog;

    private LinearLayout pointLL;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private LinearLayout roompwdLL;
    private AgoraStreamerManager mPublisher;
    private boolean isOnMic = false;
    private AudioAUserView audioAUserView;
    private FloatAdvFL floatAdvFL;
    private UserCache mUserInfo;
    private CommonTipDialog mSysTip;
    private String mSecretUserId;
    private String mSecretNick;

    /**
     * Shows the red-packet message for every grab. When the grabber is the current user, the
     * cached balance is first refreshed with the amount just received.
     */
    private void showHBQInfo(HBQInfo info) {
        if (info.getUserid().equals(mUserInfo.userid)) {
            // Each value is parsed on its own, and an unparsable or null string counts as 0
            // instead of dropping the message. For example, balance "120" and get "30" give "150",
            // while balance "abc" and get "30" give "30".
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
            checkRefreshInfo(info.getUserid(), String.valueOf(balance + got), null, "", "", "");
        }
        // Formatted with the grabber name, the amount and the currency name from TxtCache.
        thisVerboseInfo().setMsg(String.format(getResources().getString(R.string.qianghongbao_tip_format), info.getUsername(), info.getGet(), TxtCache.getCache(getApplication()).balance_name));
        roomMsgRL.addVerboseMsg(thisVerboseInfo());
    }

    private void showMaiWeiManage(String pos) {
        // Stored before any branch because the apply dialog's confirm callback sends the field
        // micPos. A later tap on another seat changes which seat that dialog applies for.
        micPos = pos;
        // Admins and the anchor apply for the host seat directly, with no confirm dialog and only
        // when not already on mic. Other seats open the seat management dialog.
        if (isAdmin(mUserInfo.userid) || isAnchor(mUserInfo.userid)) {
            if (isZhuChiPosition(pos)) {//主持麦位
                if (!isOnMic()) {
                    // Requests go through both RoomService, when it is running, and
                    // roomConnectHelper, when it is set. Either may be absent, and when both exist
                    // each one receives the request.
                    if (RoomService.isServiceActive()) {
                        RoomService.getService().applyMic(mUserInfo.usernumber, mUserInfo.nickname, pos, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyMic(mUserInfo.usernumber, mUserInfo.nickname, pos, mUserInfo.gender);
                    }
                }
            } else {
                // Dialog and listener are built once and reused. Lock state, position and on-mic
                // state are set before every show so they match the seat just tapped.
                if (maiWeiManageDialog == null) {
                    maiWeiManageDialog = new MaiWeiManageDialog(this);
                    maiWeiManageDialog.setListener(new MaiWeiManageDialog.MaiWeiManageListener() {
                        @Override
                        public void onSeatToggle(String seatNum, boolean shouldCloseMic) {
                            super.onSeatToggle(seatNum, shouldCloseMic);
                            if (shouldCloseMic) {
                                if (RoomService.isServiceActive()) {
                                    RoomService.getService().allowMic(seatNum);
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.allowMic(seatNum);
                                }
                            } else {
                                if (RoomService.isServiceActive()) {
                                    RoomService.getService().forbidMic(seatNum);
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.forbidMic(seatNum);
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
                maiWeiManageDialog.setLockPosition(isLockPosition(pos));
                maiWeiManageDialog.setMicPos(pos);
                maiWeiManageDialog.setOnMic(isOnMic());
                maiWeiManageDialog.show();
            }
        } else {//会话者或普通用户

            // For other users, taps on the host seat or while already on mic do nothing. Only free
            // seats reach the lock check.
            if (isZhuChiPosition(pos)) {//主持麦位

            } else if (isOnMic()) {//已在麦上

            } else {

                // A locked seat opens the waiting list instead of the apply prompt.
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
     * The int micPos parameter shadows the String field micPos, so this method never updates the
     * field. Non-admins tapping an empty seat reach showMaiWeiManage, which stores
     * String.valueOf(micPos) in the field.
     */
    private void showMicUser(String userNum, boolean isLock, boolean isMute, int micPos) {
        if (isAdmin() || isAnchor()) {
            if (newMaiManageDialog == null) {
                newMaiManageDialog = new NewMaiManageDialog(this);
                newMaiManageDialog.setListener(new NewMaiManageDialog.NewMaiManageListener() {

                    @Override
                    public void onSeatStatusChanged(String seatNum, String nick, boolean shouldCloseMic) {
                        super.onSeatStatusChanged(seatNum, nick, shouldCloseMic);
                        if (shouldCloseMic) {
                            if (RoomService.isServiceActive()) {
                                RoomService.getService().muteSeat(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.muteSeat(seatNum);
                            }
                        } else {
                            if (RoomService.isServiceActive()) {
                                RoomService.getService().unmuteSeat(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.unmuteSeat(seatNum);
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
                        if (RoomService.isServiceActive()) {
                            RoomService.getService().lockSeat(seatNum);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.lockSeat(seatNum);
                        }
                    }

                    @Override
                    public void onSeatToggle(String seatNum, boolean shouldCloseSeat) {
                        super.onSeatToggle(seatNum, shouldCloseSeat);
                        if (shouldCloseSeat) {
                            if (RoomService.isServiceActive()) {
                                RoomService.getService().allowMic(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.allowMic(seatNum);
                            }
                        } else {
                            if (RoomService.isServiceActive()) {
                                RoomService.getService().forbidMic(seatNum);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.forbidMic(seatNum);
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
                        if (RoomService.isServiceActive()) {
                            RoomService.getService().applyMic(mUserInfo.usernumber, mUserInfo.nickname, seatNum, mUserInfo.gender);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.applyMic(mUserInfo.usernumber, mUserInfo.nickname, seatNum, mUserInfo.gender);
                        }
                    }

                    @Override
                    public void onSeatSelected(String userNum) {
                        super.onSeatSelected(userNum);
                        // An order request is sent only if a user currently sits on that seat.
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
            // Mic control is disabled only when audioAUserView reports the room owner off and the
            // current user is the room owner. A null view leaves it enabled.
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
            // Null or empty userNum is treated as an empty seat.
            if (StringUtil.isEmptyOrNull(userNum)) {//说明麦位空
                showMaiWeiManage(String.valueOf(micPos));
            } else {//说明麦位上有人
                showUserInfo(userNum, null, false);
            }
        }
    }

    /**
     * The anchor flag is always false here; the admin flag covers both admins and the anchor.
     */
    private void showMicWaitUser() {//显示等待上麦的人列表
        micWaitUserRL.setAnchor(false);
        micWaitUserRL.setAdmin(isAdmin() || isAnchor());
        micWaitUserRL.setListMode(0);
        micWaitUserRL.setUsers(mWaitMicUsers);
    }

    private void showMoreFunction() {//显示更多功能弹窗
        // Built once; the sound, gift and Agora flags are re-read on every show so the dialog
        // matches the current luxGiftView state.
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
                    // Toggles, then reads the value back; the toast and the dialog icon both
                    // follow the new value.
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
                    // Remote audio is muted through whichever RTC backend is active: OwtHelper or
                    // the Agora publisher.
                    if (useOwtRtc()) {
                        OwtHelper.instance().setRemoteAudioMuted(selected);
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
        // The Agora option is offered only when OWT is not in use.
        mRoomFunctionDialog.setAgoraOption(!useOwtRtc());
        mRoomFunctionDialog.show();
    }

    private void showMusicShare() {
        Intent intent = new Intent();
        // Uses the live background track from RoomService when it is running. Otherwise the last
        // cached mPlayIngMusicBG is sent, which may be null.
        if (RoomService.isServiceActive()) {
            mPlayIngMusicBG = RoomService.getService().bgMusic;
        }
        intent.putExtra("MUSICPLAYING", mPlayIngMusicBG);
        // Volume is read from the same backend that plays audio.
        intent.putExtra("AUDIOMIXVOLUMN", useOwtRtc() ? OwtHelper.instance().getAudioMixVolume() : mPublisher.getBgMusicVolume());
        PageRegistry.getActivity("MUSICSHAREACTIVITY").start(this,intent);
    }

    private void showPaiDanSuccess() {
        if (orderPaiSuccessTip == null) {
            orderPaiSuccessTip = new OrderPaiSuccessDialog(this);
        }
        orderPaiSuccessTip.show();
        // Auto-dismissed 1500 ms after showing, through the activity handler.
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

    /**
     * The remote stream fills the whole area, while the main screen is shrunk to a 0.01 by 0.01
     * rect at the origin instead of being removed.
     */
    private void showRemoteVideo() {
        mPublisher.setRtcMainScreenRect(0, 0, 0.01f, 0.01f, 0);
        mPublisher.setRtcSubScreenRect(0, 0, 1, 1, 0); // fullscreen
        mPublisher.setRtcMainScreen(1);
    }

    private void showRoomProfile() {
        // Writes the two-space text back into mRoomInfo, so the popup always receives non-empty
        // intro text.
        if (StringUtil.isEmptyOrNull(mRoomInfo.room_intro)) {
            mRoomInfo.room_intro = "  ";
        }
        // Width comes from the profile view, then the base layout, then the screen width. The
        // anchor view room_profileRL is preferred when present, and if no view exists nothing is
        // shown.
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
        // The popup is created once, so the width chosen on the first call is kept for every later
        // call.
        if (mRoomProfilePop == null) {
            mRoomProfilePop = new RoomProfilePop(this, width);
        }
        mRoomProfilePop.setRoomIntro(mRoomInfo.room_intro);
        mRoomProfilePop.showAt(target, 0, 0, 1);
    }

    private void showRoomTitle() {
        // In a secret room with a known initiator, the title pairs the owner nickname with a
        // second nickname. Both branches return, so the room title is never used there.
        if (isSecretRoom() && mSecretUserId != null) {
            if (mSecretUserId.equals(mRoomInfo.userid)) {// 发起用户
                tv_roomname.setText(String.format(getResources().getString(R.string.secretroom_room_name), mRoomInfo.nickname, mUserInfo.nickname));
                return;
            } else {
                // A null or empty mSecretNick falls back to the owner nickname alone.
                if (StringUtil.isEmptyOrNull(mSecretNick)) {
                    tv_roomname.setText(mRoomInfo.nickname);
                } else {
                    tv_roomname.setText(String.format(getResources().getString(R.string.secretroom_room_name), mRoomInfo.nickname, mSecretNick));
                }
                return;
            }
        }
        // An empty title falls back to the formatted owner nickname.
        if (StringUtil.isEmptyOrNull(mRoomInfo.getRoomTitle())) {
            tv_roomname.setText(String.format(getResources().getString(R.string.audioroom_room_name), mRoomInfo.nickname));
        } else {
            tv_roomname.setText(mRoomInfo.getRoomTitle());
        }
    }

    private void showRoomUserList() {
        if (roomUserListRL != null) {
            // Slides in by its own width; does nothing if the list view is absent.
            roomUserListRL.slideIn(roomUserListRL.getWidth(), viewAniTime);
        }
    }

    private void showRoomView() {
        bottomIconView.refreshIcons();
        // When hasTransViewDown is true the message list always shows. Otherwise it follows
        // whether the game web panel or the gift panel is open.
        if (hasTransViewDown) {
            roomMsgRL.setVisibility(View.VISIBLE);
        } else {
            boolean showMsgView;
            if (bottomIconView.isGameSelected()) {
                showMsgView = roomWebRL.isOpen();
            } else if (bottomIconView.isGiftSelected()) {
                showMsgView = roomgiftRL.isOpen();
            } else {
                showMsgView = roomgiftRL.isOpen();
            }
            if (showMsgView) {
                roomMsgRL.setVisibility(View.VISIBLE);
            } else {
                roomMsgRL.setVisibility(View.INVISIBLE);
            }
        }
        iv_close.setVisibility(View.VISIBLE);
        tv_roomname.setVisibility(View.VISIBLE);
        // In secret rooms these views are not touched here, so they keep whatever visibility they
        // already had.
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

    private void showShangMaiApplyTip() {
        if (shangMaiConfirmTip == null) {
            shangMaiConfirmTip = new OnMicApplyDialog(this);
            shangMaiConfirmTip.setListener(new OnMicApplyDialog.OnMicApplyDialogListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (RoomService.isServiceActive()) {
                        RoomService.getService().applyMic(mUserInfo.usernumber, mUserInfo.nickname, micPos, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyMic(mUserInfo.usernumber, mUserInfo.nickname, micPos, mUserInfo.gender);
                    }
                }

            });
        }
        shangMaiConfirmTip.show();
    }

    /**
     * The fee text is shown as the message, and confirming calls toKaiShouHu.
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
        shouHuKaiTip.setMessage(fee);
        shouHuKaiTip.show();
    }

    private void showSysTip(String content) {
        if (mSysTip == null) {
            mSysTip = new CommonTipDialog(this);
        }
        mSysTip.setTipText(content);
        mSysTip.show();
    }

    /**
     * Either userId or userNum may be null. The anchor flag is matched by id first, then by
     * number. If both are empty, setIsAnchor is not called and the card keeps its previous value.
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

}
