package com.bratetix.commonapp.module.room.viewer.audio;
import android.view.MotionEvent;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.DianZanData;
import com.bratetix.commonapp.module.room.extra.SysInfoData;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.ExitRoomClickData;
import com.bratetix.commonapp.module.room.extra.audio.OpenAdminClickData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomVoiceTypeChangeData;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgFullRL;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListRL;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Viewer screen of an audio room.
public class AudioPullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {

    private UserCache mUserInfo;
    private PeriscopeLayout heartPL;
    private LuxGiftView luxGiftView;
    private RoomMsgRL roomMsgRL;
    private RoomBottomIconView bottomIconView;
    private AudioRoomUserListRL roomUserListRL;
    private RoomMsgFullRL roomMsgFullRL;
    private MixUserListView mixuserListView;
    private RoomVoiceTypeChangeData roomVoiceTypeChangeData;
    private boolean isOnMic = false;
    private KSYTextureView vv_live;
    private ArrayList<SpeakUser> mSpeakUser;
    private String mViewerCount;
    private View touchView;
    private RoomMicController voiceUserViewControl;
    private DianZanData dianZanData = new DianZanData();
    private boolean lastSpeakStatus = false;

    /**
     * Runs on the main thread because it changes heartPL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHeart(DianZanData data) {
        heartPL.addHeart();
    }


    /**
     * Balance is copied only when the welcome is for the current user and carries a non-empty
     * balance, and subscribers are then notified. Every welcome adds a chat line, with or without
     * a car animation.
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
     * The same DianZanData instance is posted every time, and onShowHeart handles it on the main
     * thread.
     */
    @Override
    public void onSomeOneDianZan(SKKInfo skk) {
        super.onSomeOneDianZan(skk);
        roomMsgRL.addHeartMsg(skk);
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
     * Start and stop are sent only when the local speaking state changes, tracked in
     * lastSpeakStatus, and not on every volume report. A message is sent only when the seat lookup
     * finds the local user. lastSpeakStatus follows the volume even when the lookup fails, so
     * speech already under way sends no start later.
     */
    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> speakUser) {
        this.mSpeakUser = speakUser;
        // With the mic controller, on-mic status comes from the controller; otherwise it comes
        // from isOnMic.
        if (useViewControl()) {
            if (voiceUserViewControl.isSelfOnMic() && !ListUtil.isEmptyOrNull(mSpeakUser)) {
                for (SpeakUser user : mSpeakUser) {
                    // "0" stands for the local user
                    if ("0".equals(user.uid)) {
                        if (user.volume > 0) {
                            if (!lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                                roomConnectHelper.sendStartSpeak(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                            }
                            lastSpeakStatus = true;
                        } else {
                            if (lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                                roomConnectHelper.sendStopSpeak(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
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
                            roomConnectHelper.sendStartSpeak(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                        lastSpeakStatus = true;
                    } else {
                        if (lastSpeakStatus && getUserPositionWiNumber(mUserInfo.usernumber) != null) {
                            roomConnectHelper.sendStopSpeak(mUserInfo.usernumber, getUserPositionWiNumber(mUserInfo.usernumber));
                        }
                        lastSpeakStatus = false;
                    }
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        pausePush();
        luxGiftView.pauseAnimation();

        // When vv_live exists, it is switched to background mode while the activity is stopped.
        if(vv_live!=null){
            vv_live.runInBackground(true);
        }

    }

    /**
     * Runs on a background thread. showercateid is updated before the setting is passed to the
     * service and the connect helper, each only when present.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSureChangeRoomSetting(ChangeRoomSettingData event) {
        mRoomInfo.showercateid=event.cateid;

        if(RoomService.isRunning()){
            RoomService.getInstance().changeRoomSetting(event);
        }

        if (roomConnectHelper != null) {
            roomConnectHelper.changeRoomSetting(event);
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


    private HBQInfo mHoldHBQInfo;
    private String hbUid;

    /**
     * Only the current user's result is kept. A missing sid is filled from hbUid. The dialog goes
     * through runOnUiThread so it is shown on the UI thread, whatever thread delivers the result.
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

    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {
        // Only the uid that matches the room number can toggle the remote video.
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
     * Secret rooms ignore the change and keep their voice_type. The type is written to mRoomInfo
     * before the post because onVoiceTypeChanged reads it from there, not from the event. The
     * event object is created once and then reused.
     */
    @Override
    public void onVoiceTypeChange(VoiceTypeInfo info) {
        super.onVoiceTypeChange(info);
        if (isSecretRoom()) {
            return;
        }
        mRoomInfo.voice_type = info.type;
        if (voiceUserViewControl != null) {
            voiceUserViewControl.updateAuths(info.auths);
        }
        if (roomVoiceTypeChangeData == null) {
            roomVoiceTypeChangeData = new RoomVoiceTypeChangeData();
        }
        EventBus.getDefault().post(roomVoiceTypeChangeData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTypeChanged(RoomVoiceTypeChangeData data) {
        if (voiceUserViewControl != null) {
            voiceUserViewControl.updateVoiceType(mRoomInfo.voice_type);
        }
        // The message area height is resized after every voice type update.
        resizeMsgMaxHeight();
    }

    private ArrayList<Touch> mTouches;
    /**
     * Duration passed to every slide animation in this class.
     */
    private long viewAniTime = 150;
    private RoomWebRL roomWebRL;
    private boolean lockXY = false;
    private RoomGiftRL roomgiftRL;
    private boolean moveDown = false;
    private boolean moveUp = false;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    private boolean hasTransViewRight = false;
    private boolean hasTransViewLeft = false;
    private boolean hasTransGameRight = false;
    /**
     * Starts true, so no game or gift panel counts as raised until something raises it.
     */
    private boolean hasTransViewDown = true;
    /**
     * Distance in touch coordinates a drag must cover to commit without the speed test.
     */
    private float OFF_MOVE_X = 150;
    private float OFF_MOVE_Y = 150;

    /**
     * Finishes a leftward swipe. It commits when it travels at least OFF_MOVE_X to the left, or
     * when no sample moves right of the one before it and the average speed is below -4 per time
     * unit. Example: x = -120 over t = 25 gives -4.8, so the swipe commits even though it is short
     * of 150.
     */
    private void doneTransViewLeft(float x, float t, ArrayList<Touch> touches) {
        // a long leftward swipe, or a fast one that never turns back, counts as a move
        boolean move = false;
        // With no distance, no time and no samples at all, the swipe is taken as committed.
        if (x != 0 || t != 0 || touches != null) {
            if (x <= -OFF_MOVE_X) {
                move = true;
            } else {
                boolean fast = true;
                for (int i = 1; i < touches.size(); i++) {
                    Touch touch = touches.get(i);
                    Touch last = touches.get(i - 1);
                    if (touch.x > last.x) {
                        fast = false;
                    }
                }
                if (fast) {
                    // A t of 0 with a negative x divides to negative infinity, which also passes
                    // the check below.
                    double value = (double) x / (double) t;
                    if (value < -4) {
                        move = true;
                    }
                }
            }
        } else {
            move = true;
        }
        // Not committed: whatever the drag shifted is animated back to the view width, and every
        // flag keeps its value.
        if (!move) {
            if (roomWebRL.isHalfGame()) {

                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(touchView.getWidth(), viewAniTime);
                        roomWebRL.animateTranslateX(0, viewAniTime);
                    }
                }
            } else if (roomWebRL.isFullGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else if (hasTransGameRight) {
                    roomWebRL.animateTranslateX(touchView.getWidth(), viewAniTime);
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
            // Committed: a right-shifted room view is brought back to 0 first. Only when nothing
            // is shifted right does the swipe open the message panel.
            if (roomWebRL.isHalfGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    roomWebRL.animateTranslateX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (!hasTransViewLeft) {
                    RoomMsgFullRL roomMsgFullRL = this.roomMsgFullRL;
                    if (roomMsgFullRL != null) {
                        roomMsgFullRL.animateTranslateX(0, viewAniTime);
                        // In half-game mode the game view moves one view width to the left while
                        // the message panel slides in.
                        roomWebRL.animateTranslateX(-touchView.getWidth(), viewAniTime);
                    }
                    hasTransViewLeft = true;
                }
            } else if (roomWebRL.isFullGame()) {
                if (hasTransViewRight) {
                    animateRoomViewX(0, viewAniTime);
                    hasTransViewRight = false;
                } else if (hasTransGameRight) {
                    roomWebRL.animateTranslateX(0, viewAniTime);
                    hasTransGameRight = false;
                    // hideRoomView runs only after the full-screen game has been moved back to 0.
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
     * Finishes a downward swipe by the same rule as the leftward one, toward +y: at least
     * OFF_MOVE_Y down, or no sample moving up and a speed above 3. Example: y = 100 over t = 30
     * gives about 3.33, which commits.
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
            if (roomWebRL.isHalfGame()) {
                // hasTransViewDown is true while the game or gift panel is lowered, so nothing
                // here runs unless a panel is raised.
                if (!hasTransViewDown) {
                    if (bottomIconView.isGameMode()) {
                        if (roomWebRL.isGameLoaded()) {
                            // The offsets are negative panel heights, which keep the icons and
                            // messages just above the panel. If the panel has not loaded there is
                            // no height to use, so they are hidden instead.
                            bottomIconView.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomWebRL.getGameHeight(), viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }

                        roomWebRL.animateTranslateY(0, viewAniTime);
                    } else if (bottomIconView.isGiftMode()) {
                        if (roomgiftRL.isGiftLoaded()) {
                            bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                            roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.INVISIBLE);
                            roomMsgRL.setVisibility(View.INVISIBLE);
                        }

                        roomgiftRL.animateTranslateY(0, viewAniTime);
                    }
                }
            } else if (roomWebRL.isFullGame()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                        roomMsgRL.animateTranslateY(-roomgiftRL.getViewHeight(), viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.INVISIBLE);
                        roomMsgRL.setVisibility(View.INVISIBLE);
                    }

                    roomgiftRL.animateTranslateY(0, viewAniTime);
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

                    roomgiftRL.animateTranslateY(0, viewAniTime);
                }
            }
        } else {
            //快速向下移动
            if (roomWebRL.isHalfGame()) {
                // Committed: icons and messages go back to 0, or are shown again, and the panel
                // slides down by its own height.
                if (!hasTransViewDown) {
                    if (bottomIconView.isGameMode()) {
                        if (roomWebRL.isGameLoaded()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }

                        roomWebRL.animateTranslateY(roomWebRL.getGameHeight(), viewAniTime);
                        hasTransViewDown = true;
                    } else if (bottomIconView.isGiftMode()) {
                        if (roomgiftRL.isGiftLoaded()) {
                            bottomIconView.animateTranslateY(0, viewAniTime);
                            roomMsgRL.animateTranslateY(0, viewAniTime);
                        } else {
                            bottomIconView.setVisibility(View.VISIBLE);
                            roomMsgRL.setVisibility(View.VISIBLE);
                        }

                        roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                        hasTransViewDown = true;
                    }
                }
            } else if (roomWebRL.isFullGame()) {
                if (!hasTransViewDown) {
                    if (roomgiftRL.isGiftLoaded()) {
                        bottomIconView.animateTranslateY(0, viewAniTime);
                        roomMsgRL.animateTranslateY(0, viewAniTime);
                    } else {
                        bottomIconView.setVisibility(View.VISIBLE);
                        roomMsgRL.setVisibility(View.VISIBLE);
                    }

                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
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

                    roomgiftRL.animateTranslateY(roomgiftRL.getViewHeight(), viewAniTime);
                    hasTransViewDown = true;
                }
            }
        }
    }

    /**
     * Returns true for every event, including events on other views and events that arrive before
     * the room info is set, so no view below sees them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.touchView) {
            if (mRoomInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Samples build up for the whole gesture. The flags are checked in the order
                    // right, left, down, up, and only the first one that is set drives the live
                    // drag, measured from the first sample.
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
                    // checkKeyBoard runs before the first sample of the gesture is recorded.
                    checkKeyBoard();
                    addTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    addTouch(event);
                    // A gesture is measured only when it has at least two samples. Either way the
                    // samples are cleared at the end, so the next gesture starts empty.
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
                        float x_move = current.x - start.x;
                        float y_move = current.y - start.y;
                        // Less than 10 on both axes counts as a tap: any raised panel is lowered,
                        // and the room click goes to the service and the connect helper, each only
                        // if present. This check runs after the direction handler, so one short
                        // drag can trigger both.
                        if (Math.abs(x_move) < 10 && Math.abs(y_move) < 10) {
                            //点击
                            doneTransViewDown();
                            if(RoomService.isRunning()){
                                RoomService.getInstance().notifyRoomClick(mRoomInfo.userid,mRoomNumber);
                            }

                            if (roomConnectHelper != null) {
                                roomConnectHelper.notifyRoomClick(mRoomInfo.userid,mRoomNumber);
                            }
                        }
                    }
                    clearTouch();
                    break;
            }
        }

        return true;
    }

}
