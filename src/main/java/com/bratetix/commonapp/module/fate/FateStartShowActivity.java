/*
 * Runs the screen where a user starts a "match" show: it shows a camera preview, and when the
 * start button is tapped it walks through a chain of steps that ends in FatePushActivity. The
 * chain runs clickStartShow → startShow1, which asks roomHelper to start the show. The server's
 * StartShowResult then arrives through EventBus in onStartShowResult → startShow2 → playLive →
 * checkRoomActivity → requestPermission → onPermissionOk → createOwtRoom (only when
 * OwtHelper.enabled) → getRoomInfo → onGetRoomInfo. The preview is built by initPush, paused and
 * torn down in onPause, and rebuilt in resumePush. The isStartShow flag is shared by these steps:
 * once it is true, retries skip the server start request, and releasePush keeps the publisher.
 */
package com.bratetix.commonapp.module.fate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.fate.event.FinishFateStartShowEvent;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.anchor.AnchorActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.pojo.room.CreateOwtResponse;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.rtcowt.OwtHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.branch.referral.util.BranchEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FateStartShowActivity extends BaseMainWithTitleActivity {
    private RxPermissions rxPermissions;
    private StartShowResult startShowResult;
    private TextView tv_startshow;
    private PushParamCache mPushParam;
    private AgoraStreamerManager mPublisher;
    protected GLSurfaceView mGLView;
    private FrameLayout glViewFL;
    private UserCache userCache;
    private String anchor_point;
    private String anchaor_fans_count;
    private String room_type;
    protected RoomRequestManager roomHelper;
    /**
     * Flipped by toggleCamera and passed to FatePushActivity as "is_camera_front", so the push
     * screen opens with the same camera.
     */
    private boolean isCameraFront = true;
    protected boolean isEndShow = false;// 是否结束直播
    protected boolean isScreenMode = false;

    private boolean isStartPush = false;// 是否已经点击了开始推流
    private boolean isStopPush = false;// 是否已经停止了推流

    private String mRoomNumber;

    /**
     * Set from the WebRTC room-creation reply. It stays null when OWT is disabled, the request
     * fails or the reply can't be parsed, and is copied into RoomInfo.rtcroom either way.
     */
    private String mOwtRoomId;

    private MainBottomView_B mainBottomView_B;

    /**
     * True once the server has confirmed the show, or when set by FinishFateStartShowEvent. While
     * true, startShow1 skips the server request and releasePush does not release the publisher.
     */
    private boolean isStartShow = false;
    /**
     * Time, in ms, at which the successful start-show reply arrived.
     */
    private long startshowTime;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The preview is built as soon as the activity is created, so the camera image shows
        // before the user taps start.
        initPush();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
        tv_startshow = (TextView) findViewById(R.id.tv_startshow);

        mainBottomView_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
    }

    /**
     * Always removes the GL view and clears its reference, so the next resumePush sees mGLView
     * null and rebuilds through initPush. The publisher is released only while no show has
     * started.
     */
    private void releasePush() {
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
        if (isStartShow) {
            return;
        }
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    /**
     * Rebuilds the preview when the publisher has stopped or releasePush has removed the view,
     * then restarts the camera preview. It does the steps of pausePush in reverse order and turns
     * repeat-last-frame off again.
     */
    private void resumePush() {
        if (mPublisher != null) {
            if (!mPublisher.isRunning() || mGLView == null) {
                initPush();
            }
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * Acts only on a running publisher: it turns repeat-last-frame on, pauses the streamer, then
     * stops the camera preview.
     */
    private void pausePush() {
        if (mPublisher != null) {
            if (mPublisher.isRunning()) {
                mPublisher.getStreamer().setEnableRepeatLastFrame(true);
                mPublisher.getStreamer().onPause();
                mPublisher.getStreamer().stopCameraPreview();
            }
        }
    }

    /**
     * Uses the RoomService's Agora instance when the service is running, and the shared
     * AgoraStreamerManager instance otherwise. A GL view is created and added only when none
     * exists, so repeated calls never stack a second view in glViewFL.
     */
    private void initPush() {
        mPushParam = PushParamCache.getCache(getApplication());
        if (RoomService.isServiceRunning()) {
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(this.getApplicationContext());
        }
        mPublisher.markStarted();
        mPublisher.setAgoraId("YOUR_AGORA_APP_ID");

        if (mGLView == null) {
            mGLView = new GLSurfaceView(this);
            mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            glViewFL.addView(mGLView);
        }
        mPublisher.getStreamer().setDisplayPreview(mGLView);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        resumePush();
        // The "isfatestart" preference is true only between onResumed and onPause.
        PrefUtil.put("isfatestart", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing comes first, while the publisher may still be running. Only then does
        // releasePush remove the view and, if no show has started, release the publisher.
        pausePush();
        releasePush();
        PrefUtil.put("isfatestart", false);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * RxPermissions emits one Boolean for the two permissions, and it is true only if both are
     * granted. On refusal the start button is enabled again so the user can retry, and the retry
     * goes through startShow1.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 申请的权限全部允许
                            onPermissionOk();
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            tv_startshow.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both branches end in getRoomInfo; the OWT branch first tries to create a WebRTC room.
     */
    private void onPermissionOk() {
        if (OwtHelper.enabled) {
            createOwtRoom();
        } else {
            getRoomInfo();
        }
    }

    private void createOwtRoom() {
        RequestParam param = new HttpHelper.HttpParams();
        param.add("roomnumber", mRoomNumber);
        // Neither a failure nor an unparsable reply stops the flow: getRoomInfo runs anyway, with
        // mOwtRoomId left as it was.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/webrtc/do?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                super.onFailure(call, e);
                getRoomInfo();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    CreateOwtResponse response = new Gson().fromJson(result, CreateOwtResponse.class);
                    mOwtRoomId = response.id;
                } catch (Exception e) {
                }
                getRoomInfo();
            }
        });
    }

    /**
     * Asks the index endpoint for "get_room_info" for mRoomNumber. If the request fails or the
     * reply can't be parsed, the progress dialog is closed, an error is shown and the button is
     * enabled again on the UI thread. Parse failures are also reported through reportJsonError.
     */
    public void getRoomInfo() {

        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.setAction("get_room_info");
        params.add("roomnumber", mRoomNumber);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_startshow.setEnabled(true);
                    }
                });
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dismissProgress();
                try {
                    RoomInfo roomInfo = new Gson().fromJson(result, RoomInfo.class);
                    // Always replaces whatever rtcroom the server sent, even with null, so the
                    // push screen uses the room id from createOwtRoom.
                    roomInfo.rtcroom = mOwtRoomId;
                    onGetRoomInfo(roomInfo);
                } catch (Exception e) {
                    showJsonError();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_startshow.setEnabled(true);
                        }
                    });
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * Hands the room info, room number, camera facing and started flag to FatePushActivity, then
     * finishes this screen so that the push screen replaces it.
     */
    private void onGetRoomInfo(RoomInfo roomInfo) {
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        intent.putExtra("is_camera_front", isCameraFront);
        intent.putExtra("has_start_show", isStartShow);
        intent.setClass(this, FatePushActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * First closes a held room if it belongs to another room number. It then scans the open
     * activities. It finishes this screen and returns false when an OtoReceiveActivity or an
     * anchor screen other than FatePushActivity is open. Existing FatePushActivity and
     * ViewerActivity screens are closed, and the result stays true. Example: with a viewer and an
     * old FatePushActivity open, both are finished and true is returned.
     */
    private boolean checkRoomActivity() {
        if (isHoldRoom()) {//有暂存的房间
            String exitRoom = getExitRoom();
            if (!StringUtil.isEmptyOrNull(exitRoom)) {
                // mRoomNumber was just set by playLive, so it is not null here.
                if (!mRoomNumber.equals(exitRoom)) {//暂存的房间不等于当前房间时，才处理暂存房间
                    closeHoldRoom();//关闭暂存的房间
                }
            }
        }
        boolean ok = true;

        // Iterates a snapshot so the loop does not read App's live activity list while it finishes
        // activities.
        List<Activity> list = new ArrayList<>(App.getInstance().getActivityList());
        for (Activity ac : list) {
            if (ac instanceof OtoReceiveActivity) {//如果有oto页面
                finish();
                ok = false;
            } else if (ac instanceof AnchorActivity) {//如果有主播页面
                // FatePushActivity is checked inside the AnchorActivity branch because it is
                // itself an AnchorActivity; an old push screen of this kind is closed, not treated
                // as a conflict.
                if (ac instanceof FatePushActivity) {
                    ac.finish();
                } else {
                    showToastShort(getResources().getString(R.string.playlive_tip_living));
                    // Brings the running anchor screen to the front instead of starting a second
                    // show.
                    PackageUtil.moveActivityToFront(this, ac.getClass().getName());
                    finish();
                    ok = false;
                }
            } else if (ac instanceof ViewerActivity) {//观众页面，则退出
                ac.finish();
            }
        }
        return ok;
    }

    /**
     * In service mode only a running RoomService can hold a room, so null is returned when it is
     * stopped. Otherwise AudioRoomManager is asked.
     */
    private String getExitRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().getExitRoom();
            } else {
                return null;
            }
        } else {
            return AudioRoomManager.getInstance().getExitRoom();
        }
    }

    /**
     * Chooses the same owner as getExitRoom; in service mode nothing happens when the service is
     * stopped.
     */
    private void closeHoldRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().closeRoom();
            }
        } else {
            AudioRoomManager.getInstance().closeRoom();
        }
    }

    /**
     * Returns false in service mode when the service is not running, so checkRoomActivity then
     * closes no room.
     */
    private boolean isHoldRoom() {
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                return RoomService.getInstance().isAttached();
            } else {
                return false;
            }
        } else {
            return AudioRoomManager.getInstance().isHoldRoom();
        }
    }

    private void startPush() {
        if (mPublisher != null) {
            isStartPush = true;
            mPublisher.getStreamer().startStream();
        }
    }

    /**
     * Marks the push as stopped even when the streamer is not running; stopStream is called only
     * on a running publisher.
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
     * The flag flips only when a publisher exists, so it stays in step with the camera actually
     * switched.
     */
    private void toggleCamera() {
        if (mPublisher != null) {
            isCameraFront = !isCameraFront;
            mPublisher.getStreamer().switchCamera();
        }
    }

    public void clickCameraReverse(View v) {
        toggleCamera();
    }

    /**
     * While the "isfloat" preference is set, a toast is shown and nothing starts. Otherwise the
     * button is disabled against repeat taps; it is enabled again only by a permission refusal or
     * a failed room-info request.
     */
    public void clickStartShow(View v) {
        boolean isfloat = (boolean) PrefUtil.get("isfloat", false);
        if (isfloat) {
            showToastShort("You have started broadcasting, please click on the floating window");
            return;
        }
        tv_startshow.setEnabled(false);
        startShow1();
        new BranchEvent("fate_start").addCustomDataProperty("start","主播开启匹配").logEvent(FateStartShowActivity.this);
    }

    /**
     * On the first pass this loads the user cache and asks roomHelper to start a "match" show; the
     * answer returns through onStartShowResult. Later passes go straight to playLive.
     */
    private void startShow1() {
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }

        // A show that has already started is not started again; only the remaining steps are retried.
        if (isStartShow) {
            playLive();
            return;
        }

        isEndShow = false;
        // 用户信息
        userCache = UserCache.getInstance().getCache();
        anchor_point = userCache.totalpoint;// 主播能量值
        anchaor_fans_count = userCache.fans_num;// 主播粉丝数

        room_type = "match";
        roomHelper.setRoomType(room_type);
        roomHelper.startShow();
    }

    private void startShow2() {
        Intent intent = new Intent();
        intent.putExtra("MODE2", 0);
        playLive();
        isStartShow = true;
    }

    private void playLive() {
        // The room number is the user's own number, taken from userCache, which the first pass of
        // startShow1 loads.
        mRoomNumber = userCache.usernumber;
        if (checkRoomActivity()) {// 检查正在直播的房间activity
            requestPermission();
        }
    }

    /**
     * An error reply shows its message and closes the screen. A success records the time and
     * result, then continues with startShow2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        if (result.isStartError()) {
            showToastLong(result.getErrorMsg(getResources()));
            finish();
        } else {
            startshowTime = DateUtil.getCurrentMS();
            startShowResult = result;
            startShow2();
        }
    }

    /**
     * Takes isStartShow from the event. When it is true the screen closes; when it is false the
     * flag is cleared, so the next tap sends a new start request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishFateStartShowEvent(FinishFateStartShowEvent event) {
        isStartShow = event.isStartOto;
        if (isStartShow) {
            finish();
        }
    }


    public void finishPage(View v) {
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            // Marks tab 1 of the bottom bar as selected on this screen.
            mainBottomView_B.selectTab(1);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView_B != null) {
            mainBottomView_B.bindClickListeners();
        }
    }

    /**
     * Shows the new unread count on the bottom bar's badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if(mainBottomView_B !=null){
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fate_start_show);
    }

}
