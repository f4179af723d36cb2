package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.chat.event.SendInviteData;
import com.bratetix.commonapp.module.rank.room.view.RoomRankMiniView;
import com.bratetix.commonapp.module.room.tip.RoomManageDialog;
import com.bratetix.commonapp.module.room.tip.confirm.ClearValueConfirmTip;
import com.bratetix.commonapp.module.room.tip.hongbao.HongBaoQiangTip;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.router.page.PageRouter;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaListDialog;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaListener;
import com.bratetix.commonapp.widget.view.audioroom.AudioUserView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomHIndexView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.micwaituser.MicWaitUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * The viewer screen for audio rooms. It connects through RoomService or roomConnectHelper, joins
 * the RTC channel via the Agora publisher, and restores mic and message state when the room is
 * reopened.
 */
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private String mRoomTicketId;
    private boolean hasInvited = false;
    private AudioAUserView audioAUserView;
    private LuxGiftView luxGiftView;
    private UserCache mUserInfo;

    private ImageView iv_bg;
    private RoomManageDialog guanLiDialog;
    private GameChooseDialog mGameDialog;
    private ClearValueConfirmTip clearValueConfirmTip;
    private EmojiSvgaListDialog emojiSvgaListDialog;
    private HongBaoQiangTip hongBaoQiangTip;
    private HBQInfo mHoldHBQInfo;

    private String mSecretUserId;
    private String mSecretNick;

    private boolean isRtcOn = false;

    private AgoraStreamerManager mPublisher;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private ArrayList<MicStatusInfo.User> mOnMicUsers;

    private FirstMarqueeFlyView firstPaoDao;

    private NormalFlyMsgView roomFlyMsgFL;
    private RoomGiftRL roomgiftRL;
    private ShowingGiftRL showingGiftRL;
    private FaHongBaoRL faHongBaoRL;
    private RedPackFramLayout redpackFL;
    private ServiceRedPackFramLayout serviceredpackFL;
    private RoomWebRL roomWebRL;
    private RoomHIndexView roomIndexView;

    private UserCardRL userCardRL;

    private ContentObserver mSettingObserver;
    private boolean isHoldRoom = false;

    private AudioUserView audioUserView;

    private ShouHuModeView shouhuModeView;

    private SecretUserView secretUserView;

    private VoiceMarryView voiceMarryView;

    private ChouJiangGameWebRL choujiangView;

    private AlwaysMarqueeTextView room_profileView;

    private MicWaitUserRL micWaitUserRL;

    private MixUserListView mixuserListView;

    private OrderUserView orderUserView;

    private BlackUserRL blackUserRL;
    private AdminUserRL adminUserRL;

    private RoomBottomIconView bottomIconView;

    private RoomMicController voiceUserViewControl;
    private AudioRoomUserListRL roomUserListRL;

    private RoomMsgRL roomMsgRL;

    private RoomRankMiniView roomMiniRankView;

    private void releasePush() {
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    /**
     * Sizes the message list from where the seat area ends. Under view control that is the
     * controller's bottom view; otherwise it is audioUserView, and only while it is visible.
     */
    private void resizeMsgMaxHeight() {
        int heightCount;
        if (useViewControl()) {
            if (voiceUserViewControl.getBottomView() == null) {
                heightCount = 0;
            } else {
                int y = (int) DisplayUtil.getViewBottomY(voiceUserViewControl.getBottomView());
                int height = ScreenCache.getCache(getApplication()).screenHeight;
                heightCount = height - y;
            }

        } else {
            if (audioUserView == null || audioUserView.getVisibility() != View.VISIBLE) {
                heightCount = 0;
            } else {
                int y = (int) DisplayUtil.getViewBottomY(audioUserView);
                int height = ScreenCache.getCache(getApplication()).screenHeight;
                heightCount = height - y;
            }

        }
        // The message list takes the space below the seats, at most a third of the screen.
        int max = (int) (ScreenCache.getCache(getApplication()).screenHeight * 0.333f);
        // Zero means no seat view to measure, so the third-of-screen cap is used. With a 1920 px
        // screen the cap is 639: a seat bottom at 1000 gives 920, capped to 639, and a seat bottom
        // at 1400 gives 520, used as is.
        if (heightCount == 0 || heightCount > max) {
            heightCount = max;
        }
        if (roomMsgRL != null) {
            roomMsgRL.applyMaxHeight(heightCount, true);
            if (roomFlyMsgFL != null) {
                // The fly messages are placed against the message list's top, so this must follow
                // applyMaxHeight.
                roomFlyMsgFL.setBottomY(roomMsgRL.getMsgTop());
            }
        }
    }

    // Takes over the mic and message state kept by the room service or the held room.
    private void restoreUserControl() {
        RoomMicController onMicController = null;
        // A live RoomService takes precedence; AudioRoomManager is used only when there is no
        // service instance.
        if (RoomService.hasInstance()) {
            if (isSecretRoom()) {
                mSecretUserId = (RoomService.getInstance().secretUserId);
                mSecretNick = (RoomService.getInstance().secretNick);
            }
            onMicController = RoomService.getInstance().getMicControl();
        } else {
            onMicController = AudioRoomManager.getIns().getMicControl();
        }
        if (onMicController != null) {
            // The state is copied into this screen's controller before the seat and on-mic lists
            // are read from it. Without a source controller, both lists keep their earlier values.
            onMicController.copyTo(voiceUserViewControl);
            voiceUserViewControl.refreshAll();
            mWaitMicUsers = voiceUserViewControl.getSeatUsers();
            mOnMicUsers = voiceUserViewControl.getOnMicUsers();
        }
        if (bottomIconView != null) {
            boolean isMax;
            if (useViewControl()) {
                // A full-seats flag is only computed under view control; otherwise it is always
                // false. A null or empty wait list shows as 0.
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

        RoomMsgRL tempmsg = null;
        if (RoomService.hasInstance()) {
            tempmsg = RoomService.getInstance().getRoomMsgRL();
        } else {
            tempmsg = AudioRoomManager.getIns().getRoomMsgRL();
        }
        if (tempmsg != null) {
            // The message list is restored from the service's or the held room's copy, then
            // scrolled to the newest message.
            tempmsg.copyStateTo(roomMsgRL);
            roomMsgRL.scrollToBottomDelayed();
        }
        if (roomgiftRL != null) {
            roomgiftRL.setMicUsers(mRoomInfo, mOnMicUsers);
        }
    }

    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        // 24 is the request code the overlay permission result returns with.
        startActivityForResult(intent, 24);
    }

    private void roomInit() {
        if (RoomService.useServiceConnect) {
            if (RoomService.hasInstance()) {
                RoomService.getInstance().setNickname(mUserInfo.nickname);
                if (isSecretRoom()) {
                    RoomService.getInstance().setSocketUrl(ApiUrls.websocketSecretUrl);
                } else {
                    RoomService.getInstance().setSocketUrl(ApiUrls.websocketVoiceUrl);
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
                roomConnectHelper.setSocketUrl(ApiUrls.websocketSecretUrl);
            } else {
                roomConnectHelper.setSocketUrl(ApiUrls.websocketVoiceUrl);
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
                        // Anchor and viewer build the channel name differently: the anchor appends
                        // mSecretUserId, the viewer its own user id. For room 1001 and user 55 the
                        // channel is "1001v55".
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

    private void showAnchorVideo() {
        iv_bg.setVisibility(View.INVISIBLE);
    }

    private void showGameList() {
        if (mGameDialog == null) {
            mGameDialog = new GameChooseDialog(this);
            // The dialog and its listener are created once and reused. The listener reads
            // mRoomInfo and mUserInfo at the moment a game is selected.
            mGameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {
                    // A full-screen game clears bottom_url, and a bottom game clears game_url, so
                    // only one web area is set at a time. touch_height is updated only for
                    // full-screen games and keeps its old value otherwise.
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

    private void showGuanLiDilaog(String userId, boolean isAdminUser, boolean isBlackUser) {
        if (guanLiDialog == null) {
            guanLiDialog = new RoomManageDialog(this);
            // Created once. Each action is sent both to RoomService, if an instance exists, and to
            // roomConnectHelper, if set. The callbacks act on the user id they receive, not on the
            // arguments of the first call.
            guanLiDialog.setListener(new RoomManageDialog.RoomManageListener() {
                @Override
                public void onCloseRoom() {
                    if (RoomService.hasInstance()) {
                        RoomService.getInstance().closeRoom();
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.closeRoom();
                    }
                }

                @Override
                public void onSetAdmin(String userId) {
                    if (RoomService.hasInstance()) {
                        RoomService.getInstance().setAdmin(mRoomNumber, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.setAdmin(mRoomNumber, userId);
                    }
                }

                @Override
                public void onShowAdminList() {
                    super.onShowAdminList();
                    openAdminList();
                }

                @Override
                public void onShowBlackList() {
                    super.onShowBlackList();
                    openBlackList();
                }

                @Override
                public void onForbid(String userId) {
                    super.onForbid(userId);
                    if (RoomService.hasInstance()) {
                        RoomService.getInstance().forbid(mRoomNumber, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.forbid(mRoomNumber, userId);
                    }
                }

                @Override
                public void onKickOut(String userId, boolean flag) {
                    if (RoomService.hasInstance()) {
                        RoomService.getInstance().kickOut(mRoomNumber, userId);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.kickOut(mRoomNumber, userId);
                    }
                }
            });
        }
        // These are refreshed on every show, since the dialog instance is reused.
        guanLiDialog.setUserId(userId);
        guanLiDialog.setTargetAdmin(isAdminUser);
        guanLiDialog.setTargetBlack(isBlackUser);
        guanLiDialog.setAdminList(mAdminList);
        guanLiDialog.show();
    }

    private void showClearConfirm(int value) {
        // Only admins and the anchor get the confirm; for anyone else this does nothing.
        if (isAdmin() || isAnchor()) {
            if (clearValueConfirmTip == null) {
                clearValueConfirmTip = new ClearValueConfirmTip(AudioPullActivity.this);
                clearValueConfirmTip.setListener(new ClearValueConfirmTip.ClearValueConfirmListener() {
                    // Like the management actions, the clear goes to whichever connection exists,
                    // or to both.
                    @Override
                    public void onConfirm(int value) {
                        if (RoomService.hasInstance()) {
                            RoomService.getInstance().clearValue(value);
                        }
                        if (roomConnectHelper != null) {
                            roomConnectHelper.clearValue(value);
                        }
                    }
                });
            }
            clearValueConfirmTip.setValue(value);
            clearValueConfirmTip.show();
        }
    }

    private void showEmojiSvgaList() {
        if (emojiSvgaListDialog == null) {
            emojiSvgaListDialog = new EmojiSvgaListDialog(this);
            emojiSvgaListDialog.setListener(new EmojiSvgaListener() {
                @Override
                public void onEmojiSelected(EmojiSvgaItem emojiSvgaItem) {
                    super.onEmojiSelected(emojiSvgaItem);
                    if (RoomService.hasInstance()) {
                        RoomService.getInstance().sendEmojiSvga(emojiSvgaItem.tag);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendEmojiSvga(emojiSvgaItem.tag);
                    }
                }
            });
        }
        emojiSvgaListDialog.show();
    }

    private void showFaHongBao() {
        faHongBaoRL.show(this, mUserInfo);
    }

    private void showBossWaitUser() {
        // The list is shown in mode 1 with the queue users. Management rights are given to admins
        // and the anchor, although the anchor flag is always false.
        micWaitUserRL.setAnchor(false);
        micWaitUserRL.setAdmin(isAdmin() || isAnchor());
        micWaitUserRL.setListMode(1);
        micWaitUserRL.showUsers(voiceUserViewControl.getQueueUsers());
    }

    private void sendInvite() {
        // The flag is set before the ticket check, so a room without a ticket id still uses up the
        // single invite attempt and never posts later.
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
            // invite_type is set only for secret rooms; other rooms post it unset.
            data.invite_type = "0";
        }
        EventBus.getDefault().post(data);
    }

    private void setRoomHIndex(int hindex) {
        if (roomIndexView != null) {
            roomIndexView.setIndex(hindex);

        }
    }

    private void showFloatView() {
        // On builds that support the floating view, the room moves to the back once overlay
        // permission is granted; until then the permission screen is opened. Other builds simply
        // finish.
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

    private void registSettingChangeObserver() {
        // No volume following when OWT RTC is used.
        if (useOwtRtc()) {
            return;
        }
        // Registered at most once; the observer lives on the application context, so
        // releaseSettingChangeObserver must run or it outlives the activity.
        if (mSettingObserver == null) {
            // Follows the system music volume while RTC is on.
            mSettingObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    // With a null Handler, onChange runs on a binder thread, not the main thread.
                    // Only volume changes while RTC is on and a publisher exists have any effect.
                    if (mPublisher != null && isRtcOn) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Float division gives the fraction of the maximum volume, for example 7
                        // of 15 gives about 0.47. Integer division would give 0 for anything below
                        // the maximum.
                        mPublisher.setSpeakerphoneVolume(volume / maxVolume);
                    }
                }
            };
            // Watches all of Settings.System and its descendants, so any system setting change
            // triggers a volume recheck.
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingObserver);
        }
    }

    private void releaseSettingChangeObserver() {
        if (mSettingObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingObserver);
            // Cleared so that a later register call can create and register a new observer.
            mSettingObserver = null;
        }
    }

    /**
     * The views without a null check are required to exist here; the optional ones are released
     * only when present.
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
            shouhuModeView.release();
        }
        if (voiceMarryView != null) {
            // The hold-room flag is passed on so this view can tell closing the room from keeping
            // it held.
            voiceMarryView.closeAndClearListener(isHoldRoom);
        }
        if (secretUserView != null) {
            secretUserView.release();
        }
        if (mixuserListView != null) {
            mixuserListView.release();
        }
        if (roomMiniRankView != null) {
            roomMiniRankView.release();
        }
    }

    private void resumePush() {
        if (mPublisher != null) {
            // The streamer resumes with repeating of the last frame turned off.
            mPublisher.getStreamerUnchecked().onResume();
            mPublisher.getStreamerUnchecked().setEnableRepeatLastFrame(false);
        }
    }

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
                    // The share page is opened in mode 5.
                    intent.putExtra("MODE", 5);
                    PageRouter.getPage("SHARECHOOSEACTIVITY").open(AudioPullActivity.this, intent);
                }
            });
        }
        // The held red-pack info is set again on every show, as the tip instance is reused.
        hongBaoQiangTip.setHBQInfo(mHoldHBQInfo);
        hongBaoQiangTip.show();
    }
}
