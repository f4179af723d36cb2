package com.bratetix.commonapp.module.fate;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.anchor.normal.SendGiftEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.followtip.RoomFollowTipView;
import com.bratetix.commonapp.widget.view.roomflymsg.FlyMsgItem;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.bean.FirstChargeData;

import billing.google.pay.GooglePayHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.SimpleCallback;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class FatePullActivity extends ViewerActivity implements KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private RelativeLayout beautyRL;
    private FateRoomRequester fateHelper;
    private FrameLayout glViewFL;
    private GooglePayHelper googlePayHelper;
    private double halfWindowRate;
    private boolean isPkEndTime;
    private boolean isPkStartTime;
    private ImageView iv_bg;
    private ImageView iv_close;
    private ImageView iv_reverse_camera;
    private View iv_self_camera;
    private ImageView iv_small_cover;
    private HashMap<String, String> mAvatars;
    private GLSurfaceView mGLView;
    private AgoraStreamerManager mPublisher;
    private PushParamCache mPushParam;
    private String mRemoteAnchorRoomNumber;
    private User mRemoteUser;
    private ArrayList<Touch> mTouches;
    private UserCache mUserInfo;
    private FrameLayout parentFL;
    private int pkvv_bottom;
    private int pkvv_left;
    private int pkvv_right;
    private int pkvv_top;
    private LinearLayout pointLL;
    private RelativeLayout rl_time_tip;
    private NormalFlyMsgView roomFlyMsgFL;
    private RoomFollowTipView roomFollowTipView;
    private RoomWebRL roomWebRL;
    private View sendgiftLL;
    private View touchView;
    private TextView tv_balance;
    private TextView tv_balancename;
    private TextView tv_pointname;
    private boolean isSelfCameraOn = true;
    private boolean isHideSelfing = false;
    private boolean changedRTCScreen = false;
    private boolean isMainSelf = false;
    private boolean isHideRemoting = false;
    private boolean isPushVideoOn = true;
    private boolean mIsZhuChi = false;
    private long viewAniTime = 150L;
    private boolean lockXY = false;
    private boolean hasTransViewRight = false;
    private boolean hasTransGameRight = false;
    private boolean hasTransViewDown = false;
    private float OFF_MOVE_X = 150.0F;
    private boolean isMarryReadyTime = false;
    private boolean isMarryStartTime = false;
    private boolean isMarryPubTime = false;
    private boolean isMarryEndTime = false;
    private boolean isCoverShouFei = false;

    private void checkTouchInRemoteAnchor(MotionEvent event) {
        // The remote anchor's pane is tappable only during the PK start or end phase; at other
        // times touches pass through with no effect.
        if (isPkStartTime || isPkEndTime) {
            float rawX = event.getX();
            // getY() is relative to this view, so the status bar height is added to compare the
            // touch in the same frame as the pkvv_* bounds; strict comparisons mean a touch
            // exactly on an edge does not count.
            float rawY = event.getY() + DisplayUtil.getStatusBarHeight(this);
            if (rawX > pkvv_left && rawX < pkvv_right && rawY > pkvv_top && rawY < pkvv_bottom) {
                showUserInfo(null, mRemoteAnchorRoomNumber);
                showSkipTip();
            }
        }
    }

    private void clearTouch() {
        // Releases the axis lock along with the recorded touch samples.
        lockXY = false;
        if (mTouches != null) {
            mTouches.clear();
        }
    }

    private void deletePkYuYanJiaGame() {
        RoomInfo roomInfo = mRoomInfo;
        // Clears the game URLs in place on the shared mRoomInfo, not on a copy.
        roomInfo.game_url = "";
        roomInfo.bottom_url = "";
    }

    /**
     * 视图下移
     */
    private void doneTransViewDown() {
        doneTransViewDown(0, 0, null);
    }

    /**
     * 左滑结束：滑动距离不足或中途回拉时保持右移状态，否则复位
     */
    private void doneTransViewLeft(float dx, float dy, ArrayList<Touch> list) {
        boolean restore = true;
        // dx is negative for a leftward swipe, so a drag of at least OFF_MOVE_X (150) to the left
        // always commits.
        if (dx <= -OFF_MOVE_X) {
            restore = false;
        } else {
            boolean turnedBack = false;
            // Any single rightward step between consecutive samples counts as turning back. Fewer
            // than two samples never do, but the list must be non-null here.
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).x > list.get(i - 1).x) {
                    turnedBack = true;
                }
            }
            // Otherwise the swipe commits only if it never stepped rightward and is steep:
            // dx=-100, dy=20 gives -5 and commits, but dy=-20 gives +5 and restores. With dy=0 and
            // dx<0 the quotient is -Infinity and commits; 0/0 is NaN and restores.
            if (!turnedBack && (double) dx / dy < -4.0) {
                restore = false;
            }
        }
        // Restoring re-animates to the state the flags already record (width if shifted, 0 if not)
        // to undo the drag offset; the flags are left as they are.
        if (restore) {
            if (roomWebRL.isGameLinked()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameSeparate()) {
                if (hasTransViewRight) {
                    animateRoomViewX(touchView.getWidth(), viewAniTime);
                } else if (hasTransGameRight) {
                    roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                }
            } else if (roomWebRL.isGameAbsent() && hasTransViewRight) {
                animateRoomViewX(touchView.getWidth(), viewAniTime);
            }
        } else if (roomWebRL.isGameLinked()) {
            if (hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
                roomWebRL.animateGameX(0.0F, viewAniTime);
                hasTransViewRight = false;
            }
        } else if (roomWebRL.isGameSeparate()) {
            if (hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
                hasTransViewRight = false;
            } else if (hasTransGameRight) {
                roomWebRL.animateGameX(0.0F, viewAniTime);
                hasTransGameRight = false;
                hideRoomView();
            }
        } else if (roomWebRL.isGameAbsent() && hasTransViewRight) {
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
            if (roomWebRL.isGameLinked()) {
                if (!hasTransViewRight) {
                    animateRoomViewX(0.0F, viewAniTime);
                    roomWebRL.animateGameX(0.0F, viewAniTime);
                }
            } else if (roomWebRL.isGameSeparate()) {
                if (!hasTransGameRight) {
                    roomWebRL.animateGameX(0.0F, viewAniTime);
                } else if (!hasTransViewRight) {
                    animateRoomViewX(0.0F, viewAniTime);
                }
            } else if (roomWebRL.isGameAbsent() && !hasTransViewRight) {
                animateRoomViewX(0.0F, viewAniTime);
            }
        } else if (roomWebRL.isGameLinked()) {
            if (!hasTransViewRight) {
                animateRoomViewX(touchView.getWidth(), viewAniTime);
                roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                hasTransViewRight = true;
            }
        } else if (roomWebRL.isGameSeparate()) {
            if (!hasTransGameRight) {
                roomWebRL.animateGameX(touchView.getWidth(), viewAniTime);
                hasTransGameRight = true;
                showRoomView();
            } else if (!hasTransViewRight) {
                animateRoomViewX(touchView.getWidth(), viewAniTime);
                hasTransViewRight = true;
            }
        } else if (roomWebRL.isGameAbsent() && !hasTransViewRight) {
            animateRoomViewX(touchView.getWidth(), viewAniTime);
            hasTransViewRight = true;
        }
    }

    private void doneTransViewUp() {
        doneTransViewUp(0, 0, null);
    }

    private void flipPay() {
        if (fateHelper == null) {
            fateHelper = new FateRoomRequester(this.getApplication());
        }
        // Passes this activity's hashCode to the requester before every request; the requester is
        // created on first use.
        fateHelper.setFlipPayHashCode(hashCode());
        fateHelper.requestFlipPay();
    }

    private void focusRoomer(String userId, String roomNumber, String followValue) {
        if (RoomService.isRunning()) {
            RoomService.getInstance().followRoom(roomNumber, followValue);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.followRoom(roomNumber, followValue);
        }
        // The favorite mark and follow status change only when the followed room is the one being
        // watched.
        if (mRoomNumber.equals(roomNumber)) {
            mRoomInfo.isfav = "1";
            changeAnchorFollowStatus();
        }
    }

    private void formatFlyItem(CostumFlyMsgExtra extra, int type, String msg, String userId, String state) {
        FlyMsgItem item = new FlyMsgItem();
        item.msg = msg;
        item.type = type;
        item.state = state;
        try {
            // A non-numeric or overflowing userId throws and is caught, and ids of 0 or below get
            // no avatar. extra must be non-null.
            if (Long.valueOf(userId) <= 0L) {
                item.avatar = null;
            } else {
                item.avatar = getUserAvatar(userId);
            }
        } catch (Exception e) {
            item.avatar = null;
        }
        // A textscroll value of "1" also posts the message as a SendGiftEvent, in addition to the
        // fly message.
        if ("1".equals(extra.getTextscroll())) {
            SendGiftEvent event = new SendGiftEvent();
            event.txt = msg;
            EventBus.getDefault().post(event);
        }
        roomFlyMsgFL.addFlyMsg(extra, item);
    }

    private void getFirstRechargeBackPack() {
        HttpHelper.getInstance(getApplication())
                .request(ApiUrls.API_HOST + "v4/firstRecharge/config", null, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onResponse(CallMessage message, String result) {
                try {
                    final FirstChargeData data = new Gson().fromJson(result, FirstChargeData.class);
                    // Only api_code "200" shows the dialog; parse errors or a null code are
                    // swallowed with no feedback.
                    if (data.getApi_code().equals("200")) {
                        // The response may arrive off the main thread, so the dialog is posted to
                        // the UI thread.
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

    private String getUserAvatar(String uid) {
        String avatar;
        // The anchor's avatar URL uses its update time. Other users are cached per uid and first
        // stamped with the current ms, so their URL stays fixed for the life of this activity.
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

    private void goBalanceActivity() {
        Intent intent = new Intent();
        // Opens the balance page at index 0.
        intent.putExtra("BALANCE_DEFAULT_INDEX", 0);
        PageRegistry.get("BALANCEACTIVITY").navigate(this, intent);
    }

    private void googlePay(String type) {
        // The pay helper is created once and reused.
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(this, 2);
        }
        googlePayHelper.pay(type);
    }

    private void hideCover() {
        if (isCoverShouFei) {
        }
    }

    private void hideFollowTip() {
        if (roomFollowTipView != null) {
            parentFL.removeView(roomFollowTipView);
            // Nulling the field makes later calls do nothing.
            roomFollowTipView = null;
        }
    }

    private void hideFreeTimeTip() {
        freeTime = 0;
        // INVISIBLE keeps the tip's layout space; freeTime is reset to 0 at the same time.
        rl_time_tip.setVisibility(View.INVISIBLE);
    }

    private void hideLianMaiView() {
        changeVideoSize();
    }

    private void hideMarryLoveView() {
        notifyAudioRoomBg(true);
        // The host (mIsZhuChi) keeps RTC running; others restart normal video first and then stop
        // RTC.
        if (!mIsZhuChi) {
            startVideo();
            stopRTC();
        }
        hideMarryExtraBm();
        // All four marry phase flags are cleared together, and push video is marked on again.
        isMarryReadyTime = false;
        isMarryStartTime = false;
        isMarryPubTime = false;
        isMarryEndTime = false;
        isPushVideoOn = true;
    }

    private void hideRemoteSmallCover() {
        if (isHideSelfing) {
            if (iv_small_cover != null) {
                // With self video also hidden, the small cover shows the user's own avatar.
                ImageLoader.display(this, iv_small_cover, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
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

    private void hideRemoteVideo() {
        isMainSelf = false;
        isHideRemoting = true;

        if (isHideSelfing) {
            // When the other side is also hidden, both panes get the same near-zero rect.
            // Otherwise the main pane fills the full 0..1 area and the sub pane is parked at the
            // corner.
            mPublisher.setRtcMainScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        } else {
            mPublisher.setRtcMainScreenRect(0.0f, 0.0f, 1.0f, 1.0f, 2);
            mPublisher.setRtcSubScreenRect(0.99f, 0.99f, 0.001f, 0.001f, 2);
        }
        mPublisher.setRtcMainScreen(1);
        // The rects and main screen are only applied by this refresh, so it must come after them;
        // changedRTCScreen records that the layout was altered.
        mPublisher.refreshRtcConnection();
        changedRTCScreen = true;
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                showRemoteSmallCover();
            }
        });
    }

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

    private void hideSelfSmallCover() {
        if (iv_self_camera != null) {
            iv_self_camera.setSelected(false);
        }
        // With remote video hidden, the small cover shows the remote user's avatar, or keeps its
        // old image if mRemoteUser is null.
        if (isHideRemoting) {
            if (mRemoteUser != null) {
                if (iv_small_cover != null) {
                    ImageLoader.display(this, iv_small_cover, ApiUrls.avatarUrl(mRemoteUser.getUserId(), mRemoteUser.update_avatar_time));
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
        // Both the service and the connect helper are told, so whichever one is active hides this
        // user's video.
        if (RoomService.isRunning()) {
            RoomService.getInstance().hideUserVideo(mUserInfo.userid);
        }
        if (roomConnectHelper != null) {
            roomConnectHelper.hideUserVideo(mUserInfo.userid);
        }
    }

    private void hideShouFeiCover() {
        isCoverShouFei = false;
    }

    private void iconArrowClick() {
        // Acts as a toggle between the up and down view positions; the game and gift icons behave
        // the same way.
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

    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());

        // Reuses the service's publisher while RoomService runs, so this screen drives the same
        // stream instead of a new manager.
        if (RoomService.isRunning()) {
            mPublisher = RoomService.getInstance().getPublisher();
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

        // Height is derived from halfWindowRate, which must be set by mesurePushViewSize above.
        // For example, w=720 and halfWindowRate=1.125 give 720/0.5625=1280; the cast truncates. A
        // halfWindowRate of 0 gives Infinity, which the cast turns into Integer.MAX_VALUE.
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
        // Clears image and audio filters so nothing left on a shared streamer is applied to this
        // push.
        mPublisher.getStreamer().getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        mPublisher.getStreamer().getAudioFilterMgt().setFilter((List) null);
        mPublisher.getStreamer().getBGMAudioFilterMgt().setFilter((List) null);

        // When the service pushes, it binds its own listeners. If pushInService is set but the
        // service is not running, no listener is bound at all.
        if (RoomService.pushInService) {
            if (RoomService.isRunning()) {
                RoomService.getInstance().bindStreamerListeners();
            }
        } else {
            mPublisher.getStreamer().setOnInfoListener(this);
            mPublisher.getStreamer().setOnErrorListener(this);
            mPublisher.setListener((AgoraListener) this);
        }
        // Local video stays off here; only the push URL is set, and this method does not start
        // pushing.
        mPublisher.setLocalVideoEnabled(false);
        mPublisher.getStreamer().setUrl(mUserInfo.push_video_add);
    }
}
