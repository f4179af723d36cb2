package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.audio.activity.OrderListH5Activity;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.VoiceMarryStatus;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.OnlineUserListener;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.SendGiftInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.StringUtil;

/**
 * Viewer screen for audio rooms. It binds seat views, message, gift, red pack and game panels to
 * room actions, which are sent through RoomService and roomConnectHelper.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {


    /**
     * This is the duration passed to the slide animations for the icon bar, message list and gift
     * panel when the game panel opens, closes or folds.
     */
    private long viewAniTime = 150;

    private UserCache mUserInfo;
    private AudioRoomUserListRL roomUserListRL;
    private MicWaitUserRL micWaitUserRL;
    private BlackUserRL blackUserRL;
    private AdminUserRL adminUserRL;
    private RoomCloseView roomCloseView;
    private UserCardRL userCardRL;
    private NormalFlyMsgView roomFlyMsgFL;
    private RoomWebRL roomWebRL;
    private FloatAdvFL floatAdvFL;
    private LinearLayout viewnumLL;
    private LinearLayout pointLL;
    private ImageView iv_close;
    private ImageView iv_setting;
    private ImageView iv_shaizi;
    private ImageView iv_choujiang;
    private ImageView iv_share;
    private ImageView iv_close_force;
    private ImageView iv_dtbq;

    private LuxGiftView luxGiftView;
    private KSYTextureView vv_live;
    private View touchView;
    /**
     * This is reset to false when the game panel closes.
     */
    private boolean hasTransGameRight = false;
    /**
     * True while the room views are in their resting position. It is cleared when a game opens and
     * set again on close or fold.
     */
    private boolean hasTransViewDown = true;
    private boolean isOnMic = false;
    private boolean isVoicing = false;
    private String hbUid;

    private ImageView iv_roomprofile;

    private RoomBottomIconView bottomIconView;

    private RoomMsgRL roomMsgRL;

    private RoomGiftRL roomgiftRL;

    private com.bratetix.commonapp.widget.view.edit.KeyboardHeightObserver keyboardHeightObserver;//键盘监听
    private RoomEditView roomEditView;

    private AudioAUserView audioAUserView;
    private AudioUserView audioUserView;
    private com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController voiceUserViewControl;

    private RedPackFramLayout redpackFL;

    private RoomMsgFullRL roomMsgFullRL;
    private AlwaysMarqueeTextView room_profileView;
    private RelativeLayout room_profileRL;
    private FaHongBaoRL faHongBaoRL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private OrderUserView orderUserView;
    private ShouHuModeView shouhuModeView;
    private MixUserListView mixuserListView;
    private SecretUserView secretUserView;
    private VoiceMarryView voiceMarryView;


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These views are used without a null check, so every layout bound to this activity must
        // contain them. The views checked below are optional.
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

        // touchView is the swipe surface. Its touch events go to this activity's onTouch.
        touchView.setOnTouchListener(this);

        roomCloseView.setListener(new RoomCloseView.RoomCloseListener() {
            @Override
            public void onClose() {
                super.onClose();
                finish();
            }
        });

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
                // game_tag values other than the four handled here are ignored.
                if ("choujiang".equals(gameInfo.game_tag)) {
                    openChouJiangGame();
                } else if ("shaizi".equals(gameInfo.game_tag)) {
                    randomShaiZi();
                } else if ("zadan".equals(gameInfo.game_tag)) {
                    openZaDanGame();
                } else if ("url".equals(gameInfo.game_tag)) {
                    // A "url" game opens the given URL using the height that the game info
                    // reports.
                    openUrlGame(gameInfo.game_url, gameInfo.getGameHW());
                }
            }
        });
        if (roomMsgFullRL != null) {
            roomMsgFullRL.setListener(new RoomMsgFullRL.RoomMsgFullListener() {
                @Override
                public void onTranslate(float offset) {
                    transViewRight(offset);
                }

                @Override
                public void onOpened() {
                    super.onOpened();
                    // Room index values used here are 0 while the online user list is open, 1 for
                    // the default state, and 2 while the full message panel is open.
                    setRoomHIndex(2);
                }

                @Override
                public void onClosed() {
                    super.onClosed();
                    // The right translation is finished first, so the view is back in place before
                    // the index returns to 1.
                    doneTransViewRight();
                    setRoomHIndex(1);
                }
            });
        }
        if (roomUserListRL != null) {
            roomUserListRL.setListener(new OnlineUserListener() {
                @Override
                public void onUserClick(String uid) {
                    super.onUserClick(uid);
                    showUserInfo(uid, null, false);
                    // After showing the card, the list is closed through the same path as a
                    // user-initiated close.
                    onClose();
                }

                @Override
                public void onClose() {
                    super.onClose();
                    // In slide mode the list is closed by finishing the left translation.
                    // Otherwise it is hidden directly. Both paths then return the room to index 1.
                    if (roomUserListRL.isSlideMode()) {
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
                    transViewLeft(offset);
                }
            });

        }

        faHongBaoRL.setListener(new FaHongBaoRL.FaHongBaoListener() {
            @Override
            public void onSend(String typeStr, String money, boolean password, String pwd) {
                super.onSend(typeStr, money, password, pwd);
                // Every room action in this class goes through both channels. The RoomService
                // check and the roomConnectHelper check are independent, so when both are present
                // the same request is sent on each. When neither is present, nothing is sent and
                // no error is shown.
                if (RoomService.isRunning()) {
                    // The password flag is sent as the string "1" or "0", and pwd is passed as
                    // given.
                    RoomService.getInstance().sendHongBao(mRoomNumber, money, typeStr, (password ? "1" : "0"), pwd);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendHongBao(mRoomNumber, money, typeStr, (password ? "1" : "0"), pwd);
                }
            }
        });

        redpackFL.setListener(new RedPackFramLayout.RedPackListener() {
            @Override
            public void onOpenRedPack(String uid) {
                // The uid of the red pack being opened is stored in hbUid before the open request
                // goes out on either channel.
                hbUid = uid;
                if (RoomService.isRunning()) {
                    RoomService.getInstance().openHongBao(mRoomNumber, uid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.openHongBao(mRoomNumber, uid, true);
                }
            }
        });

        serviceredpackFL.setListener(new ServiceRedPackFramLayout.ServiceRedPackListener() {
            @Override
            public void onOpenRedPack(String uid) {
                hbUid = uid;
                if (RoomService.isRunning()) {
                    RoomService.getInstance().openHongBao(mRoomNumber, uid, true);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.openHongBao(mRoomNumber, uid, true);
                }
            }
        });
        blackUserRL.setListener(new BlackUserRL.BlackUserListener() {
            @Override
            public void onUnBlackClick(String uid) {
                super.onUnBlackClick(uid);
                if (RoomService.isRunning()) {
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
                if (RoomService.isRunning()) {
                    RoomService.getInstance().removeAdmin(mRoomNumber, uid);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.removeAdmin(mRoomNumber, uid);
                }
            }
        });

        micWaitUserRL.setListener(new MicWaitUserRL.MicWaitUserListener() {

            @Override
            public void onApplyClick() {
                super.onApplyClick();
                if (RoomService.isRunning()) {
                    // Mic application and cancellation identify the user by usernumber, with the
                    // nickname sent only on apply.
                    RoomService.getInstance().applyMic(mUserInfo.usernumber, mUserInfo.nickname);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.applyMic(mUserInfo.usernumber, mUserInfo.nickname);
                }
            }

            @Override
            public void onCancelClick() {
                super.onCancelClick();
                if (RoomService.isRunning()) {
                    RoomService.getInstance().leaveMic(mUserInfo.usernumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.leaveMic(mUserInfo.usernumber);
                }
            }

            @Override
            public void onAgreeClick(String number) {
                super.onAgreeClick(number);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().agreeMic(number);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.agreeMic(number);
                }
            }

            @Override
            public void onRefuseClick(String number) {
                super.onRefuseClick(number);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().refuseMic(number);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.refuseMic(number);
                }
            }
        });
        userCardRL.setListener(new UserCardRL.CardListener() {
            @Override
            public void onManageClick(String uid, boolean mute, boolean huxi) {
                super.onManageClick(uid, mute, huxi);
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
                roomgiftRL.setGiftUser(uid, nickname);
                iconGiftClick();
            }

            @Override
            public void onAttentionClick(String uid, String nickname) {
                super.onAttentionClick(uid, nickname);
                checkKeyBoardObserver();
                // This prefills the edit box with "@nickname " (with a trailing space) and opens
                // it for typing.
                roomEditView.setText("@" + nickname + " ");
                roomEditView.showEdit();
            }

            @Override
            public void onXiamaiClick(String uid) {
                super.onXiamaiClick(uid);
                String position;
                // Seat lookup depends on the mode. In controller mode the seat is found by user
                // number through voiceUserViewControl; otherwise audioUserView finds it by uid.
                if (useViewControl()) {
                    position = voiceUserViewControl.getSeatIndexByNumber(uid);
                } else {
                    position = audioUserView.getSeatIndex(uid);
                }
                // A user with no seat index is not on a mic. In that case nothing is sent, so an
                // empty position never reaches the kick request.
                if (StringUtil.isEmptyOrNull(position)) {
                    return;
                }
                if (RoomService.isRunning()) {
                    RoomService.getInstance().kickFromMic(position);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.kickFromMic(position);
                }
            }

            @Override
            public void onFollowClick(String uid, String showid, String nikename) {
                super.onFollowClick(uid, showid, nikename);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendFollowMsg(showid, nikename);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendFollowMsg(showid, nikename);
                }
            }

            @Override
            public void onMuteClick(String uid) {
                super.onMuteClick(uid);
                boolean muted;
                String position;
                // In controller mode, the mute state is read from the seat that the position
                // resolves to. In the older view it is read from the user directly.
                if (useViewControl()) {
                    position = voiceUserViewControl.getSeatIndexByNumber(uid);
                    muted = voiceUserViewControl.isSeatMuted(position);
                } else {
                    muted = audioUserView.isUserMuted(uid);
                    position = audioUserView.getSeatIndex(uid);
                }

                // The mute state has already been read, but without a seat position there is
                // nothing to toggle, so the method returns before sending anything.
                if (StringUtil.isEmptyOrNull(position)) {
                    return;
                }
                // This toggles the seat: a muted seat is unmuted and any other seat is muted.
                if (muted) {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().unMuteSeat(position);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.unMuteSeat(position);
                    }
                } else {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().muteSeat(position);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.muteSeat(position);
                    }
                }

            }
        });

        roomFlyMsgFL.setListener(new NormalFlyMsgView.FlyMsgListener() {
            @Override
            public void onItemClick(FlyMsgItem item) {
                // Only a fly message that carries a room number different from the current room
                // switches rooms. Tapping one for the current room, or one with no room number,
                // does nothing.
                if (!StringUtil.isEmptyOrNull(item.skiproomnumber)) {
                    if (!mRoomNumber.equals(item.skiproomnumber)) {
                        skipToRoom(item.skiproomnumber);
                    }
                }
            }
        });

        if (vv_live != null) {
            vv_live.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback starts before roomInitOK() runs, so room initialisation follows
                    // only a prepared stream. This listener exists only when the layout includes
                    // vv_live.
                    vv_live.start();
                    roomInitOK();
                }
            });
        }

        if (audioUserView != null) {
            audioUserView.setListener(new AudioUserView.AudioUserListener() {
                @Override
                public void onSeatClick(String uid, String showid, String num) {
                    super.onSeatClick(uid, showid, num);
                    // A seat whose uid is null, empty, "-" or "--" counts as free and opens seat
                    // management for that seat number. Any other uid is a seated user.
                    if (StringUtil.isEmptyOrNull(uid) || "-".equals(uid) || "--".equals(uid)) {
                        showMaiWeiManage(num);
                    } else {
                        // Tapping your own seat offers the leave tip instead of your own card.
                        // Other users open their card with the showid passed through.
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
                        // When no host is seated, this view opens seat management with the fixed
                        // index text "8". The other seat views take that text from
                        // voiceUserViewControl.getHostIndexText().
                        showMaiWeiManage("8");
                    }
                }
            });
        }
        roomWebRL.setListener(new RoomWebRL.RoomWebListener() {
            @Override
            public void onCheckKeyBoard() {
                checkKeyBoard();
            }

            @Override
            public void onSendGift(String giftId) {
                super.onSendGift(giftId);
                // The position stays null unless the seat controller is in use. The gift always
                // goes to the room owner, with count 1, attach 1 and no recipient name or gift
                // word.
                String position = null;
                if (useViewControl()) {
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

                if (RoomService.isRunning()) {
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
            public void onPlayLux(String flag) {
                super.onPlayLux(flag);
                luxGiftView.playGiftByIdFlag(flag, true);
            }

            @Override
            public void onGameOpen() {
                bottomIconView.stopAnimation();
                // In half-screen mode, the icon bar and message list slide up by the game height
                // so they stay visible above the game. In full-screen mode they are hidden
                // instead, and the matching restore in onGameClose and onGameFold must use the
                // same branch.
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                    roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                } else {
                    roomMsgRL.setVisibility(View.INVISIBLE);
                    bottomIconView.setVisibility(View.INVISIBLE);
                }
                // A height of 0 means the gift panel has not been measured yet, so it is not
                // moved. Otherwise it slides down by its own height, off screen.
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                // hasTransViewDown is false while the game is open. It is set back to true when
                // the game closes or folds.
                hasTransViewDown = false;
                showRoomView();
            }

            @Override
            public void onGameClose() {
                bottomIconView.stopAnimation();
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(0, viewAniTime);
                    roomMsgRL.animateTranslateY(0, viewAniTime);
                } else {
                    bottomIconView.setVisibility(View.VISIBLE);
                    roomMsgRL.setVisibility(View.VISIBLE);
                }
                // On close the gift panel is moved to its own height again, which keeps it off
                // screen. It is not brought back here.
                if (roomgiftRL.getViewHeight() != 0) {
                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                }
                // Closing hides the room view, then resets both gesture flags so the next swipe
                // starts from the default layout.
                hideRoomView();
                hasTransViewDown = true;
                hasTransGameRight = false;
            }

            @Override
            public void onGameFold() {
                bottomIconView.stopAnimation();
                // Folding restores the icon bar and messages like closing does, but it keeps the
                // room view shown. It also leaves the gift panel and hasTransGameRight untouched.
                if (roomWebRL.isHalfScreen()) {
                    bottomIconView.animateTranslateY(0, viewAniTime);
                    roomMsgRL.animateTranslateY(0, viewAniTime);
                } else {
                    roomMsgRL.setVisibility(View.VISIBLE);
                    bottomIconView.setVisibility(View.VISIBLE);
                }
                hasTransViewDown = true;
                showRoomView();
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onBottomUrlClosed() {
                super.onBottomUrlClosed();
                // bottom_url is cleared on the shared room info, and the info is pushed back to
                // roomWebRL, so the closed bottom page is not shown again from the stale value.
                mRoomInfo.bottom_url = null;
                roomWebRL.setRoomInfo(mRoomInfo);
            }

            @Override
            public void onTransUpEnd() {
                doneTransViewUp();
            }


            @Override
            public void onTransDown(float offset) {
                transViewDown(offset);
            }

            @Override
            public void onTransDownRelease(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewDown(offset, viewVelocity, list);
            }

            @Override
            public void onTransUp(float offset) {
                transViewUp(offset);
            }

            @Override
            public void onTransRightRelease(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewRight(offset, viewVelocity, list);
            }

            @Override
            public void onTransUpRelease(float offset, float viewVelocity, ArrayList<Touch> list) {
                doneTransViewUp(offset, viewVelocity, list);
            }
        });

        bottomIconView.setListener(new RoomBottomIconView.BottomIconListener() {

            @Override
            public void onEditClick() {
                super.onEditClick();
                // The keyboard observer is checked and any downward view translation is finished
                // before the edit box opens, so the edit bar is laid out against the resting view.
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
                // The mic button has two roles. When you are on a mic it toggles self mute based
                // on isVoicing(); when you are not, it opens the mic wait list.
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

        roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
            @Override
            public void onSendGift(String toid, String toname, String giftId, int count, int attach, String order, String group) {
                super.onSendGift(toid, toname, giftId, count, attach, order, group);
                String giftToid, giftToname;
                // The recipient id and the recipient name each fall back to the room owner
                // separately, whenever that value is null or empty.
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
                // A seat position is attached only in controller mode. It stays null when the
                // recipient holds no seat there.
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
                if (RoomService.isRunning()) {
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
        });

        // A new observer is created on every call, replacing any earlier one held in this field.
        keyboardHeightObserver = new com.bratetix.commonapp.widget.view.edit.KeyboardHeightObserver(this);
        keyboardHeightObserver.setListener(new com.bratetix.commonapp.widget.view.edit.EditStateListener() {
            @Override
            public void onKeyboardShow(int height) {
                super.onKeyboardShow(height);
                roomEditView.setEditBottom(height);
                if (roomMsgRL.isMsgVisible()) {
                    // The list rises by the keyboard height, less the extra height the edit bar
                    // has over the bottom icon bar. For example, a keyboard of 800, an edit bar of
                    // 120 and an icon bar of 100 give translateY(-780).
                    roomMsgRL.translateY(-height + (roomEditView.getViewHeight() - bottomIconView.getViewHeight()));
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

        roomEditView.setListener(new RoomEditView.RoomEditListener() {
            @Override
            public void onSendMsg(String msg) {
                super.onSendMsg(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onSendDanmu(String msg) {
                super.onSendDanmu(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendDanmu(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendDanmu(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }

            @Override
            public void onSendLaba(String msg) {
                super.onSendLaba(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendLaba(msg);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendLaba(msg);
                }
            }

            @Override
            public void onSendFlyMsg(String msg) {
                super.onSendFlyMsg(msg);
                if (RoomService.isRunning()) {
                    RoomService.getInstance().sendFlyMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
                if (roomConnectHelper != null) {
                    roomConnectHelper.sendFlyMsg(mRoomInfo.userid, mRoomInfo.nickname, mUserInfo.userid, mUserInfo.nickname, msg, mRoomInfo.showid, mRoomNumber);
                }
            }
        });
        // Only one profile entry gets the click listener: the first one the layout provides,
        // checked in this order.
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

        if (audioAUserView != null) {
            audioAUserView.setListener(new AudioAUserView.SeatListener() {
                @Override
                public void onZhuChiClick(String uid, String showid) {
                    if (!StringUtil.isEmptyOrNull(uid)) {
                        if (mUserInfo.userid.equals(uid)) {
                            // For your own host seat, the card opens only when the view reports
                            // isOffRoomer and this is your own room, meaning the room number
                            // equals your user number. Every other case of tapping yourself shows
                            // the leave tip.
                            if (audioAUserView.isOffRoomer() && mRoomNumber.equals(mUserInfo.usernumber)) {
                                showUserInfo(uid, null, false);
                            } else {
                                showXiaMaiApplyTip();
                            }
                        } else {
                            showUserInfo(uid, null, false);
                        }
                    } else {
                        // With no host seated, seat management opens on the host seat index text
                        // taken from the controller.
                        showMaiWeiManage(voiceUserViewControl.getHostIndexText());
                    }
                }

                @Override
                public void onSelfOnMicChanged(boolean isOnMic) {
                    super.onSelfOnMicChanged(isOnMic);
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
                    // Seat options for occupied seats in every seat view go through
                    // onUserClickCheck with the seat position.
                    onUserClickCheck(userId, isManager, isHost, position);
                }
            });
        }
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
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().leaveMic(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.leaveMic(mUserInfo.usernumber);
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
                    // The order list page receives the room number under the "ROOMNUMBER" extra.
                    intent.putExtra("ROOMNUMBER", mRoomNumber);
                    OrderListH5Activity.startFrom(AudioPullActivity.this, intent);
                }

                @Override
                public void onArrangeClick() {
                    super.onArrangeClick();
                    Intent intent = new Intent();
                    // The token is read from a fresh cache lookup rather than from mUserInfo. The
                    // page URL is apiBaseUrl followed by the path that thumb1Url builds from that
                    // token and the room number.
                    UserCache userCache = UserCache.getInstance().getCache();
                    intent.putExtra("URL", ApiUrls.apiBaseUrl + ApiUrls.thumb1Url(userCache.token, mRoomNumber));
                    H5SingleActivity.startFrom(AudioPullActivity.this, intent);
                }

                @Override
                public void onPointClick() {
                    super.onPointClick();
                    if (RoomService.isRunning()) {
                        // The boss mic request carries the boss seat index text from the
                        // controller and the user's gender.
                        RoomService.getInstance().applyBossMic(mUserInfo.usernumber, mUserInfo.nickname, voiceUserViewControl.getBossIndexText(), mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.applyBossMic(mUserInfo.usernumber, mUserInfo.nickname, voiceUserViewControl.getBossIndexText(), mUserInfo.gender);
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
                    // The guard list opens only when the layout provides mixuserListView.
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

        if (voiceMarryView != null) {
            voiceMarryView.setListener(new VoiceMarryView.VoiceMarryListener() {
                @Override
                public void onBootStart() {
                    super.onBootStart();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startBoot();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.startBoot();
                    }
                }

                @Override
                public void onSeatClick(int position) {
                    super.onSeatClick(position);
                    showClearConfirm(position);
                }

                @Override
                public void onSelfMuteChanged(boolean isOnMic) {
                    super.onSelfMuteChanged(isOnMic);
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
                        // idle stage triggers startBoot automatically. This is the same request
                        // that onBootStart sends.
                        if (voiceUserViewControl.isSelfHost()) {
                            if (voiceMarryView.isIdleStage()) {
                                if (RoomService.isRunning()) {
                                    RoomService.getInstance().startBoot();
                                }
                                if (roomConnectHelper != null) {
                                    roomConnectHelper.startBoot();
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
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startWedding();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.startWedding();
                    }
                }

                @Override
                public void onLayoutReady() {
                    super.onLayoutReady();
                    // Once the wedding layout is ready, the message area's maximum height is
                    // recalculated to fit the space that remains.
                    resizeMsgMaxHeight();
                }

                @Override
                public void onStartGame() {
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().startMarryGame();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.startMarryGame();
                    }
                }

                @Override
                public void onPublic() {
                    super.onPublic();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().publicMarry();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.publicMarry();
                    }
                }

                @Override
                public void onExtra() {
                    super.onExtra();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().extraMarry();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.extraMarry();
                    }
                }

                @Override
                public void onJoinGame() {
                    super.onJoinGame();
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().joinMarryGame(mUserInfo.usernumber, mUserInfo.nickname, mUserInfo.gender);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.joinMarryGame(mUserInfo.usernumber, mUserInfo.nickname, mUserInfo.gender);
                    }
                }

                @Override
                public void onByeGame() {
                    super.onByeGame();
                    if (RoomService.isRunning()) {
                        // Leaving the wedding game sends the same leaveMic request as cancelling a
                        // mic application.
                        RoomService.getInstance().leaveMic(mUserInfo.usernumber);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.leaveMic(mUserInfo.usernumber);
                    }
                }

                @Override
                public void onSeatOptions(String uid, boolean block, boolean mute, int position) {
                    super.onSeatOptions(uid, block, mute, position);
                    onUserClickCheck(uid, block, mute, position);
                }

                @Override
                public void onChooseUser(String uid) {
                    super.onChooseUser(uid);
                    if (RoomService.isRunning()) {
                        RoomService.getInstance().chooseMarryUser(uid);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.chooseMarryUser(uid);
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
                    // While the wait list cannot be shown, the wait badge is reset to 0. The mic
                    // check comes from the controller only in controller mode; otherwise it is
                    // false.
                    if (!status.canShowWait) {
                        boolean isOnMicCheck = false;
                        if (useViewControl()) {
                            isOnMicCheck = voiceUserViewControl.isOnMicCheck();
                        }
                        bottomIconView.refreshMicWait(0, isOnMicCheck);
                    }
                }
            });
        }
        if (mixuserListView != null) {
            mixuserListView.setListener(new OnlineUserListener() {
                @Override
                public void onUserClick(String uid) {
                    super.onUserClick(uid);
                    showUserInfo(uid, null, false);
                    // The mixed user list is hidden after the card opens. onKaiShouHuClick leaves
                    // the list as it is.
                    mixuserListView.hide();
                }

                @Override
                public void onKaiShouHuClick() {
                    super.onKaiShouHuClick();
                    toKaiShouHu();
                }
            });
        }
        if (secretUserView != null) {
            secretUserView.setListener(new SecretUserView.SecretUserListener() {
                @Override
                public void onSeatOptions(String uid, boolean block, boolean mute, int position) {
                    // A null or empty uid is ignored. Your own seat opens your card without a
                    // number, and other users open theirs with the number the controller maps to
                    // their uid.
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

}
