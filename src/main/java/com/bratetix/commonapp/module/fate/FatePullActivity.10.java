package com.bratetix.commonapp.module.fate;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.AnchorLeaveBitmapData;
import com.bratetix.commonapp.module.room.extra.AnchorPauseBitmapData;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.ScreenBgBitmapData;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.VideoCloseBitmapData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.commonapp.module.room.extra.likeyy.VideoCoverChangeData;
import com.bratetix.commonapp.module.room.extra.likeyy.ZhuChiChangeData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.io.Serializable;
import java.util.ArrayList;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Viewer screen for fate rooms. It reacts to room signalling callbacks, republishes them as
 * EventBus events, and turns swipes on the touch view into slide animations of the web and gift
 * panels.
 */
public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener,
        KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private RoomWebRL roomWebRL;
    private RoomGiftRL roomgiftRL;
    private FrameLayout glViewFL;
    private UserCache mUserInfo;
    private String hbUid;
    private String mViewerCount;
    private ArrayList<Touch> mTouches;
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * Swipe distance along the y axis that makes a down or up swipe stand on distance alone.
     */
    private float OFF_MOVE_Y = 150.0F;
    private long viewAniTime = 150L;
    private boolean lockXY = false;
    /**
     * True while a panel is slid down. The down and up handlers flip it, so each slide animates
     * only once until it is reversed.
     */
    private boolean hasTransViewDown = false;
    private boolean isPkStartTime;
    private boolean isPkEndTime;
    private boolean isLianMaiTime = false;
    private LuxGiftView luxGiftView;
    private boolean isTeamPkStartTime = false;
    private boolean isTeamPkPrepareTime = false;
    private boolean isTeamPkEndTime = false;
    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;
    private boolean isRtcOn = false;
    private boolean isPortVideo = true;
    private ArrayList<SpeakUser> mSpeakUser;
    private int currentTime = 0;
    private int stepTime = 250;
    /**
     * One shared instance, so every tick posts the same object to subscribers.
     */
    private VoiceProgressData progressData = new VoiceProgressData();
    private HBQInfo mHoldHBQInfo;
    private boolean mIsZhuChi = false;
    private ShangMaiData shangMaiData;
    private XiaMaiData xiaMaiData;
    private ZhuChiChangeData zhuChiChangeData;
    private ZhuChiInfo zhuChiInfo;

    private class VoiceProgressData implements Serializable {
    }

    /**
     * Each run adds stepTime to currentTime and posts progressData. With a step of 250, four runs
     * add 1000.
     */
    private class ProgressTickTask implements Runnable {

        @Override
        public void run() {
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    @Override
    public void onSomeOneDisConnected(ByeInfo info) {
        super.onSomeOneDisConnected(info);
        // Only a viewer who is not the host reacts here. If the user who left is the current host,
        // any running team PK and marry views are ended.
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

    @Override
    public void onSomeOneShangMai(ShangMaiInfo info) {
        super.onSomeOneShangMai(info);
        // This flag is set on every join. onSomeOneXiaMai posts only while it is set, so a leave
        // without an earlier join is ignored.
        isLianMaiTime = true;
        if (shangMaiData == null) {
            shangMaiData = new ShangMaiData();
        }
        // mUserInfo must already be set, because its usernumber decides whether the event is
        // marked as this user's own.
        if (info.getUsernumber().equals(mUserInfo.usernumber)) {//我上麦
            shangMaiData.isSelf = true;
        } else {//别人上麦
            shangMaiData.isSelf = false;
        }
        EventBus.getDefault().post(shangMaiData);
    }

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

    @Override
    protected void onStop() {
        super.onStop();
        // Push and the luxury gift animation pause whenever the activity stops.
        pausePush();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysInfoData(SysInfoData data) {
        showSysTip(data.tip);
    }

    @Override
    public void onTakeRedPackResult(HBQInfo info) {
        super.onTakeRedPackResult(info);
        // Only the user who grabbed the packet gets the dialog. An empty or null sid falls back to
        // hbUid. The dialog goes through runOnUiThread so it runs on the main thread, whatever
        // thread delivers this callback.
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            // Touches are consumed but ignored until room info exists, since the tap path reads
            // mRoomInfo.userid.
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
                    // After lockXY at most one direction is acted on, checked as right, left,
                    // down, up. Offsets run from the first recorded touch to the latest.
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
                    // On release, the first and last touches give the distance and elapsed time
                    // for the finishing handler.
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
                        // Movement under 10 px on both axes is a tap. The panels return, the touch
                        // is sent through both the room service and the connect helper when each
                        // is present, and the remote anchor area is checked.
                        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {//点击
                            doneTransViewDown();
                            if (RoomService.isServiceAlive()) {
                                RoomService.getInstance().sendTouch(mRoomInfo.userid, mRoomNumber);
                            }
                            if (roomConnectHelper != null) {
                                roomConnectHelper.sendTouch(mRoomInfo.userid, mRoomNumber);
                            }
                            checkTouchInRemoteAnchor(event);
                        }
                    }
                    // History is cleared on every up or cancel, so the next gesture starts from an
                    // empty list.
                    clearTouch();
                    break;

            }
        }
        // Always returning true keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCoverChange(VideoCoverChangeData data) {
        if (isTeamPkPrepareTime || isTeamPkStartTime) {
        }
        if (isMarryReadyTime || isMarryStartTime || isMarryPubTime) {
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        thisVideoPauseData().isOn = false;
        EventBus.getDefault().post(thisVideoPauseData());
    }

    @Override
    public void onVideoRestart() {
        super.onVideoRestart();
        // The flag is set at once, but the post is delayed 2000 ms through runAbsHandler.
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
        // Refresh the shared room UI data before posting it.
        thisRoomUIData().viewnum = mViewerCount;
        thisRoomUIData().post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaMai(XiaMaiData data) {
        hideLianMaiView();
        // Leaving the mic restarts normal video and then stops RTC, and only does so while RTC is
        // on.
        if (isRtcOn) {
            startVideo();
            stopRTC();
        }
    }

    @Override
    public void onZhuBoFanAdd() {
        super.onZhuBoFanAdd();
    }

    @Override
    public void onZhuChiChange(ZhuChiInfo info) {
        super.onZhuChiChange(info);
        zhuChiInfo = info;
        // When this user becomes host, the role is announced through whichever of the room service
        // and the connect helper exist.
        if (mUserInfo.userid.equals(info.userid)) {//自己成为主持
            mIsZhuChi = true;
            if (RoomService.isServiceAlive()) {
                RoomService.getInstance().notifyZhuChi();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.notifyZhuChi();
            }
        }
        if (zhuChiChangeData == null) {
            zhuChiChangeData = new ZhuChiChangeData();
        }
        // Every host change posts with isXiaMai false, which makes onZhuChiChanged recheck audio.
        zhuChiChangeData.isXiaMai = false;
        EventBus.getDefault().post(zhuChiChangeData);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZhuChiChanged(ZhuChiChangeData data) {
        // Only a host change rechecks normal audio. A host leaving the mic does not.
        if (!data.isXiaMai) {
            checkNormalAudioValid();
        }
    }

    @Override
    public void onZhuChiXiaMai() {
        super.onZhuChiXiaMai();
        // Keep whether this user was host before clearing it, so isSelf tells subscribers whether
        // the host who left was themselves.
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
     * Finishes a down swipe. Callers pass the y distance as dx and the elapsed touch time as dy.
     * The swipe holds when the distance reaches OFF_MOVE_Y. Below that, any upward step between
     * recorded touches cancels it. Without such a step, distance over time must exceed 3: 90 over
     * 20 gives 4.5 and stands, while 90 over 40 gives 2.25 and cancels.
     */
    private void doneTransViewDown(float dx, float dy, ArrayList<Touch> touches) {
        boolean cancelDown = false;
        // Zero offsets with no touch list count as a tap, and the slide is not cancelled.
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

        // On cancel, a panel that was not yet lowered animates back to 0. The checks run in the
        // order web open, gift open, web closed, and the last two both move the gift panel.
        if (cancelDown) {//视图回到原位
            if (roomWebRL.isWebOpen()) {
                if (!hasTransViewDown) {
                    roomWebRL.animateTo(0, viewAniTime);
                }
            } else if (roomWebRL.isGiftOpen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            } else if (roomWebRL.isWebClosed()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                }
            }
        } else { //视图下移
            // Lower the active panel by its full height and record that in hasTransViewDown, so a
            // repeated swipe does not animate it again.
            if (roomWebRL.isWebOpen()) {
                if (!hasTransViewDown) {
                    roomWebRL.animateTo(roomWebRL.getGameHeight(), viewAniTime);
                    hasTransViewDown = true;
                }

            } else if (roomWebRL.isGiftOpen()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            } else if (roomWebRL.isWebClosed()) {
                if (!hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }
        }

    }

    /**
     * Mirror of the down case. A distance of at most -OFF_MOVE_Y stands. Otherwise any downward
     * step cancels, and failing that the ratio must be below -3: -90 over 20 gives -4.5 and
     * stands.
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
        // On cancel, a panel that is already lowered is animated to its lowered position again.
        if (cancelUp) {//已下移的视图保持在下方
            if (roomWebRL.isWebOpen()) {
                if (hasTransViewDown) {
                    roomWebRL.animateTo(roomWebRL.getGameHeight(), viewAniTime);
                }

            } else if (roomWebRL.isGiftOpen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            } else if (roomWebRL.isWebClosed()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(roomgiftRL.getViewHeight(), viewAniTime);
                }
            }
        } else { //视图回到原位
            // Before the panels are raised, the gift target falls back to the room owner when none
            // is chosen.
            if (StringUtil.isEmptyOrNull(roomgiftRL.getToId())) {
                roomgiftRL.setTarget(mRoomInfo.userid, mRoomInfo.nickname);
            }
            if (roomWebRL.isWebOpen()) {
                if (hasTransViewDown) {
                    roomWebRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isGiftOpen()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
                    hasTransViewDown = false;
                }
            } else if (roomWebRL.isWebClosed()) {
                if (hasTransViewDown) {
                    roomgiftRL.animateTo(0, viewAniTime);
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

    private void changeVideoSize() {
        // During any PK, mic or marry phase, video gets the half layout plus the PK view.
        // Otherwise only non-portrait video hides glViewFL and takes the half layout.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseBitmapData(ScreenBgBitmapData data) {
        // The screen background event shows the PK view only in the PK start or end phase.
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
