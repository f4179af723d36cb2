package com.bratetix.commonapp.module.fate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.dialog.game.DaShangData;
import com.bratetix.commonapp.module.room.dialog.game.DaShangTipDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipDialog;
import com.bratetix.commonapp.module.room.dialog.paymode.PayBeginTipShowData;
import com.bratetix.commonapp.module.room.dialog.paymode.PayEndTipShowData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.LianMaiApplyData;
import com.bratetix.commonapp.module.room.extra.LianMaiRequestDialog;
import com.bratetix.commonapp.module.room.extra.NotifyMicUserData;
import com.bratetix.commonapp.module.room.extra.RoomUIInfoChangeData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarrySelfLoveData;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseDialog;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanRefuseStatus;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.widget.service.FloatPullWindowService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private int realAOCreateCheck = 0;
    private int currentTime = 0;

    private TextView tv_anchor_name;
    private ImageView iv_anchor_avatar;
    private ImageView iv_first_charge;
    private TextView tv_point;
    private TextView tv_balance;
    private HashMap<Integer, String> mMicStatus;
    private HashMap<Integer, MicStatusInfo.User> mOnMicUsers;
    private ArrayList<MicStatusInfo.User> mOnMicUsersz;
    private ArrayList<MicStatusInfo.User> mWaitMicUsers;
    private NotifyMicUserData notifyMicUserData;
    private ImageView iv_bg;
    private boolean isSelfCameraOn = true;

    private int realResumeCheck = 0;

    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;

    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;

    private WanRefuseDialog wanRefusedDialog;
    private boolean remoteConnected = false;

    private String mRemoteId;
    private User mRemoteUser;
    private UserCache mUserInfo;

    private HBQInfo mHoldHBQInfo;
    private LianMaiRequestDialog mLianMaiRequestDialog;
    private LianMaiRequestInfo mLianMaiRequestInfo;
    private MarryLoverInfo marryLoverInfo;
    private MarrySelfLoveData marrySelfLoveData;
    private DaShangTipDialog mDaShangTip;
    private LuxGiftView luxGiftView;
    private PayBeginTipShowData payBeginTipShowData;
    private PayBeginTipDialog payBeginTip;
    private CommonTipDialog payEndTip;
    private VideoCoverInfo videoCoverInfo;
    private TextView tv_free_time;
    private CircleProgressBar cpb_progress;
    private int maxTime;
    private DianZanData dianZanData = new DianZanData();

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
        // Slots are keyed by list position and are written only in normal audio mode, not during
        // team PK or the marry view. Entries are overwritten, never removed, so a shorter list
        // leaves higher-index entries from an earlier, longer list in place.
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
        // Posted even when nothing was written, so subscribers refresh on every status push.
        EventBus.getDefault().post(notifyMicUserData);
    }

    @Override
    public void onMicUnLock(String number) {
        super.onMicUnLock(number);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        // Outside normal audio mode the slot stays 0, so key 0 gets the "-1" state. In normal
        // audio mode number must parse as an int, or Integer.valueOf throws NumberFormatException.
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

    @Override
    public void onMicVoice(String number, String userid, boolean isSpeaking) {
        super.onMicVoice(number, userid, isSpeaking);
        if (mMicStatus == null) {
            mMicStatus = new HashMap<>();
        }
        // Same slot rule as onMicUnLock: "2" is written while speaking and "-2" otherwise, at key
        // 0 unless normal audio mode is active.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedDaShang(DaShangData data) {
        // The dialog and its listener are built once and reused. Only the gift shown changes
        // between events.
        if (mDaShangTip == null) {
            mDaShangTip = new DaShangTipDialog(this);
            mDaShangTip.setListener(new DaShangTipDialog.OnDaShangListener() {
                @Override
                public void onSend(String giftid) {
                    // The gift goes through whichever channel exists, the room service or the
                    // connect helper, and through both if both are present. The count and the
                    // trailing count argument are both 1.
                    if (RoomService.isAlive()) {
                        RoomService.getInstance().sendGift(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, null);
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.sendGift(giftid, 1, 1, mRoomInfo.userid, "", mUserInfo.userid, mUserInfo.nickname, "", mRoomInfo.showid, mRoomNumber, null);
                    }
                }
            });
        }
        GameWinInfo info = data.info;
        mDaShangTip.setGiftInfo(info.getGiftid(), info.getGiftimg(), info.getGiftprice());
        mDaShangTip.show();
    }

    @Override
    public void onOTOUserVideoStatus(OTOVideoStatusInfo videoStatusInfo) {
        super.onOTOUserVideoStatus(videoStatusInfo);
        // A flavor flag turns this handling off. The user's own video status is ignored, so only
        // the other side's camera toggles the remote view.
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
     * Private event type, so only this activity posts or receives progress ticks.
     */
    private class VoiceProgressData implements Serializable {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the local camera was turned off, the self view is shown again when the activity
        // pauses.
        if (!isSelfCameraOn) {
            showSelfVideo();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData data) {
        // Times are in milliseconds and the label shows whole seconds padded to two digits. For
        // example, maxTime 30000 and currentTime 21500 give (30000 - 21500) / 1000 = 8, shown as
        // "08". Equal values still show "00". Only exceeding maxTime stops the timer and hides the
        // tip.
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
            // The progress bar takes the raw elapsed milliseconds, so its maximum must be set in
            // the same unit.
            cpb_progress.setProgress(currentTime);
        }
    }

    /**
     * Delivered on a background thread. Status 0 requests the held red pack by its sid and 1 shows
     * it again. Any other status is ignored. mHoldHBQInfo must already be set before this event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRedPackShared(RedPackShareResult result) {
        int status = result.status;
        switch (status) {
            case 0:
                roomHelper.getRedPack(mHoldHBQInfo.sid);
                break;
            case 1:
                showHBQInfo(mHoldHBQInfo);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData data) {
        if (data.user == null) {
            return;
        }
        // Only the profile of the awaited remote user is applied. Results for other users are
        // dropped, and mRemoteId must be non-null here.
        if (mRemoteId.equals(data.userid)) {
            mRemoteUser = data.user;
            if (iv_anchor_avatar != null) {
                // An avatar value beginning with "http" is loaded as is. Anything else is resolved
                // through ApiUrls.avatarUrl from the user id and avatar update time.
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
                        ImageLoader.loadImage(this, iv_bg, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mUserInfo.update_avatar_time));
                    }
                }
            }
            // In voice-only mode the remote avatar fills the background, and the local preview is
            // hidden.
            if (mOnlyVoice) {
                hideSelfVideo();
            }
        }
    }


    /**
     * 是否已绑定浮窗服务
     */
    private boolean mServiceBound = false;
    /**
     * 用于连接FloatPullWindowService的ServiceConnection对象
     */
    private ServiceConnection mVideoCallServiceConnection = new ServiceConnection() {

        // Once the floating-window service binds, its floating view is attached through the
        // binder.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((FloatPullWindowService.FloatPullBinder) service).attachFloatView();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag guards it. The saved "isfloat" flag is cleared along with the binding.
        if (mServiceBound) {
            unbindService(mVideoCallServiceConnection);
            mServiceBound = false;
            PrefUtil.save("isfloat", false);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // When the service must be awaited, realResumed runs only once onRoomServiceValied has
        // also raised realResumeCheck and the service is alive. Otherwise it runs on every resume.
        if (RoomService.needWaitService) {//表示需要等待service建立
            realResumeCheck++;
            if (RoomService.isAlive() && realResumeCheck > 1) {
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
     * Each counter needs two increments before its step runs, one from here and one from the
     * create or resume path, so the delayed work waits for both the activity and the room service.
     * The counters are never reset here, so every later call also runs the step.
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

    @Override
    public void onRoomVideoCover(VideoCoverInfo videoCoverInfo) {
        super.onRoomVideoCover(videoCoverInfo);
        this.videoCoverInfo = videoCoverInfo;
        // A cover message without covers is stored but triggers no status check.
        if (ListUtil.isEmptyOrNull(this.videoCoverInfo.covers)) {
            return;
        }

        checkCoverStatus();
    }

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();

        // The follow prompt appears 10 s (10 * 1000 ms) after the user's own connection succeeds.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                showFollowTip();
            }
        }, 10 * 1000);
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShangMai(ShangMaiData data) {
        // The free-time countdown is shown only when free time remains. RTC starts either way.
        if (freeTime > 0) {
            showFreeTime();
        }
        startRTC(mRoomNumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLianMaiApply(LianMaiApplyData data) {
        if (mLianMaiRequestDialog == null) {
            mLianMaiRequestDialog = new LianMaiRequestDialog(this);
            mLianMaiRequestDialog.setListener(new LianMaiRequestDialog.OnRequestListener() {
                @Override
                public void onAccept() {
                    super.onAccept();
                    if (RoomService.isAlive()) {
                        RoomService.getInstance().acceptLianMai(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.acceptLianMai(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                }

                @Override
                public void onRefuse() {
                    super.onRefuse();
                    if (RoomService.isAlive()) {
                        RoomService.getInstance().refuseLianMai(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
                    }
                    if (roomConnectHelper != null) {
                        roomConnectHelper.refuseLianMai(mRoomNumber, mLianMaiRequestInfo.getUsernumber());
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPayModeTipBegin(PayBeginTipShowData data) {
        if (payBeginTip == null) {
            payBeginTip = new PayBeginTipDialog(this);
            payBeginTip.setListener(new PayBeginTipDialog.OnPayBeginListener() {
                @Override
                public void onClose() {
                    super.onClose();
                    // Declining the paid-room prompt leaves the room.
                    finish();
                }

                @Override
                public void onPay() {
                    super.onPay();
                    // Only mode "2" pays through the room service, and only while the service is
                    // alive. It also shows the paid-room cover. Other modes get the plain tip
                    // text.
                    if ("2".equals(data.mode)) {
                        if (RoomService.isAlive()) {
                            RoomService.getInstance().payShow();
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

    @Override
    public void onShowPaySuccess(ShowPaySuccessInfo info) {
        super.onShowPaySuccess(info);
        // The new balance is stored first, so the posted user notification carries it. The
        // paid-room cover is removed through the handler.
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

    @Override
    public void onSomeOneConnected(WelcomInfo data) {
        super.onSomeOneConnected(data);
        // Guard status and balance are taken only from the welcome for the current user. Balance
        // fields are copied only when the server sent a non-empty balance.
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
        // The entrance effect plays for any user whose car has a gift name, not just the current
        // user.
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

}
