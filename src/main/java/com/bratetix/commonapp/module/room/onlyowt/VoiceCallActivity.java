/*
 * Runs a one-to-one voice call screen in three modes: caller, receiver, or a call already in
 * progress that is reopened from the floating view. Once the record-audio permission is granted,
 * the caller asks the server for a room id, joins it and sends a chat invite. The receiver answers
 * by publishing its audio and sending an answer message, and either side ends the call by
 * finishing, which sends a cancel. Call state and media helpers are held either by RoomService,
 * when RoomService.useService is set, or by AudioRoomManager. On the service path the after-create
 * and resume steps wait for the service's ready event. EventBus carries fetched user info, invite
 * status, elapsed time and the decoded background back to the main thread.
 */
package com.bratetix.commonapp.module.room.onlyowt;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.FlavorChecker;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.controller.RoomServiceStatus;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectHelper;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.room.CreateOwtResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtHelper;
import com.bratetix.smack.db.table.ChatTable;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The MODE extra picks the flow; a missing extra means MODE_ING, which is treated the same as a
 * return from the floating view.
 */
public class VoiceCallActivity extends BaseRouterActivity {
    public static final int MODE_CALL = 0;
    public static final int MODE_RECEIVE = 1;
    public static final int MODE_ING = 2;
    /**
     * When true, the screen skips room creation, joining, the ringback and publishing, and the
     * timer reads the stored start time instead of starting a new one.
     */
    private boolean isFromFloat = false;
    private int mMode = MODE_CALL;
    private String mRemoteUserId;
    private User mRemoteUser;
    private UserCache mSelfInfo;
    private String mRoomNumber;
    /**
     * With the service, each of these counters must reach 2 before its step runs: one increment
     * from the lifecycle callback and one from onRoomServiceValied, in either order. For example,
     * if the ready event arrives first the count is 1, and afterOnCreate raises it to 2 and runs
     * the step.
     */
    private int realAOCreateCheck = 0;
    private int realResumeCheck = 0;
    /**
     * Set only by moveToBack. While true, onDestroy keeps the room joined and sends no cancel;
     * finish and checkFloatView set it back to false.
     */
    private boolean isHoldRoom = false;
    private OwtHelper mOwtHelper;
    private ExecutorService mOwtThread;
    /**
     * Links the invite, answer and cancel messages of one call; incoming status messages are
     * matched against it.
     */
    private String mRoomTicketId;
    /**
     * Guards joinRoom, which can be reached both from initOwt and from the createOwtRoom callback.
     */
    private boolean hasJoinRoom;

    private ImageView iv_bg;
    private ImageView iv_avatar;  // 正在通话 - 详情
    private TextView tv_nick;    // 正在通话 - 详情
    private ConstraintLayout preCL;  // 邀请界面
    private ImageView iv_jujue;  // 邀请界面
    private ImageView iv_jietong; // 邀请界面
    private TextView tv_jietong;  // 邀请界面
    private ImageView iv_finish;    // 直接退出
    private ConstraintLayout ingCL;  // 正在通话
    private ImageView iv_min;
    private ImageView iv_mute;
    private ImageView iv_speaker;
    private ImageView iv_cover;
    private TextView tv_timelong;
    private boolean isMuteOn = false;
    private boolean isSpeakerOn = true;

    private MediaPlayer mMediaPlayer;

    /**
     * Read by the OWT worker thread's polling loop in initOwt, so it is volatile. It is false only
     * while createOwtRoom's request is in flight and becomes true on success or failure.
     */
    private volatile boolean hasCreateRoom = false;
    /**
     * publishSelf can be triggered both by the answer button and by an incoming "2" status, so it
     * runs once.
     */
    private boolean hasPublished = false;
    private boolean hasInvited = false;
    private ChatSender chatHelper;
    /**
     * Epoch milliseconds the elapsed-time display counts from; it is handed to the floating view
     * and read back on reopen.
     */
    private long mCallStartTime;

    private RxPermissions rxPermissions;

    private UserOperator userHelper;

    /**
     * The timer task and its TimeString are reused on every tick instead of being recreated.
     */
    private ElapsedTimeTask secretTimeTask;
    private TimeString timeString;
    private ScheduledExecutorService secretTimer;
    private ExecutorService mExecutorService;
    /**
     * Shared between the background decode thread and the main thread under the activity's
     * monitor.
     */
    private BitmapData bitmapData;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_call);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        preCL = (ConstraintLayout) findViewById(R.id.preCL);
        iv_jujue = (ImageView) findViewById(R.id.iv_jujue);
        iv_jietong = (ImageView) findViewById(R.id.iv_jietong);
        tv_jietong = (TextView) findViewById(R.id.tv_jietong);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        ingCL = (ConstraintLayout) findViewById(R.id.ingCL);
        iv_min = (ImageView) findViewById(R.id.iv_min);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);
        iv_speaker = (ImageView) findViewById(R.id.iv_speaker);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_timelong = (TextView) findViewById(R.id.tv_timelong);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_jietong.setOnClickListener(this);
        iv_jujue.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        iv_min.setOnClickListener(this);
        iv_speaker.setOnClickListener(this);
        iv_mute.setOnClickListener(this);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Without a MODE extra the call counts as in progress, so isFromFloat is forced true and
        // ISFROMFLOAT is not read.
        mMode = intent.getIntExtra("MODE", MODE_ING);
        if (mMode == MODE_ING) {
            isFromFloat = true;
        } else {
            isFromFloat = intent.getBooleanExtra("ISFROMFLOAT", false);
        }
        mRemoteUserId = intent.getStringExtra("USERID");
        // May be absent, in which case showRemoteInfo fetches the user by USERID.
        mRemoteUser = (User) intent.getSerializableExtra("USERINFO");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        mRoomTicketId = intent.getStringExtra("TICKETID");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        // A reopened call goes straight to the in-call panel and resumes the clock.
        if (isFromFloat) {
            preCL.setVisibility(View.INVISIBLE);
            ingCL.setVisibility(View.VISIBLE);
            startShowTimeLong();
        } else {
            // Only the receiver sees the answer button and label; the caller can only hang up.
            if (mMode == MODE_CALL) {
                iv_jietong.setVisibility(View.GONE);
                tv_jietong.setVisibility(View.GONE);
            } else {
                iv_jietong.setVisibility(View.VISIBLE);
                tv_jietong.setVisibility(View.VISIBLE);
            }
            preCL.setVisibility(View.VISIBLE);
            ingCL.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_jietong:
                // The answerer publishes locally and then sends status "2"; the caller's
                // onUpdateItemEvent sees "2" and publishes as well.
                publishSelf();
                sendJieTong();
                break;
            case R.id.iv_jujue:
            // Reject and hang up both go through the overridden finish; onDestroy then leaves the
            // room and sends the cancel unless the room is held.
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_min:
                showFloatView();
                break;
            case R.id.iv_mute:
                changeMute();
                break;
            case R.id.iv_speaker:
                changeSpeaker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscriber is registered before the service is asked to start, so the service's
        // ready status can reach onRoomServiceStatus.
        EventBus.getDefault().register(this);
        if (RoomService.useService) {
            Intent intent = new Intent(this, RoomService.class);
            // The service echoes this hash back in RoomServiceStatus, which lets
            // onRoomServiceStatus ignore statuses meant for another instance.
            intent.putExtra("HASHCODE", this.hashCode());
            startService(intent);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // On the service path, a resume does nothing until the service runs and the ready event
        // has also been counted. After that, every later resume runs realResumed again.
        if (RoomService.useService) {
            realResumeCheck++;
            if (RoomService.isServiceRunning()) {// 由RoomService触发资源初始化
                if (realResumeCheck > 1) {
                    realResumed();
                }
            }
        } else {
            realResumed();
        }
    }

    private void checkFloatView() {
        // Takes the call back from the floating view. The service path detaches the service, stops
        // its float and clears the mic controller and message view. The manager path resumes the
        // room, hides the float, drops its helper references and releases this activity, matching
        // bindActivity in realShowFloatView.
        isHoldRoom = false;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setAttached(false);
            RoomService.getInstance().setCurrentRoom(mRoomNumber);
            RoomService.getInstance().stopFloat();
            RoomService.getInstance().setMicController((RoomMicController) null);
            RoomService.getInstance().setMsgView((RoomMsgRL) null);
        } else {
            AudioRoomManager.getInstance().resumeRoom(mRoomNumber);
            AudioRoomManager.getInstance().hideFloatView();
            AudioRoomManager.getInstance().setRoomConnectHelper((RoomConnectHelper) null);
            AudioRoomManager.getInstance().setMicController((RoomMicController) null);
            AudioRoomManager.getInstance().setRoomMsgView((RoomMsgRL) null);
            AudioRoomManager.getInstance().setAgoraHelper((AgoraStreamerManager) null);
            AudioRoomManager.getInstance().setOwtHelper((OwtHelper) null);
            AudioRoomManager.getInstance().releaseActivity(this);
        }
    }

    private void realResumed() {
        checkFloatView();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Same two-signal gate as onResumed; without the service the permission request starts at
        // once.
        if (RoomService.useService) {
            realAOCreateCheck++;
            if (realAOCreateCheck > 1) {
                realAfterOnCreate();
            }
        } else {
            realAfterOnCreate();
        }
    }

    private void realAfterOnCreate() {
        requestPermission();
    }

    private void requestPermission() {
        rxPermissions = new RxPermissions(this);
        // Only RECORD_AUDIO is needed. A refusal finishes the screen, and errors from the request
        // are ignored.
        String[] permissions = {"android.permission.RECORD_AUDIO"};
        rxPermissions.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    onPerMissionOk();
                } else {
                    finish();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    @Override
    public void finish() {
        isHoldRoom = false;
        if (RoomService.isServiceRunning()) {
            RoomService.getInstance().setAttached(false);
            stopService(new Intent(this, RoomService.class));
        }
        super.finish();

    }

    private void onPerMissionOk() {
        // Set true first so the receiver and reopened calls never block the join loop.
        // createOwtRoom runs next and sets it back to false before initOwt starts its worker, so
        // only the caller waits.
        hasCreateRoom = true;
        if (!isFromFloat) { // 不是从float过来的, 才会作为邀请者 创建房间
            if (mMode == MODE_CALL) {// 只有呼叫方才创建房间
                createOwtRoom();
            }

        }
        // Ringback plays for both caller and receiver until publishSelf stops it; a reopened call
        // is already connected and gets none.
        loadBG();
        showRemoteInfo();
        initOwt();
        if (!isFromFloat) {
            playBGM();
        }
    }


    private void onRoomServiceValied() {
        // The ready event counts as the second signal for both gated steps, so whichever lifecycle
        // step has already been counted runs now.
        realAOCreateCheck++;
        if (realAOCreateCheck > 1) {
            realAfterOnCreate();
        }
        realResumeCheck++;
        if (realResumeCheck > 1) {
            realResumed();
        }
    }


    private void sendInvite() {
        // The invite is sent at most once per activity.
        if (hasInvited) {
            return;
        }
        // chatHelper is only built once the remote user is known (initChat), so the send is
        // retried every 500 ms until then.
        if (chatHelper == null) { // chatHelper尚未初始化，稍后重试
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    sendInvite();
                }
            }, 500);
            return;
        }
        hasInvited = true;
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            // A caller without a TICKETID extra uses the current time in milliseconds as the
            // ticket.
            mRoomTicketId = String.valueOf(DateUtil.getCurrentMS());
        }
        chatHelper.ticketId = mRoomTicketId;
        chatHelper.roomNumber = mRoomNumber;
        // Status "1" marks an invite; answer uses "2" and cancel uses "0" on the same ticket and
        // invite type.
        chatHelper.valid = "1";
        chatHelper.inviteType = "2";
        chatHelper.sendInviteAsync();
    }

    private void sendJieTong() {
        if (chatHelper == null) { // chatHelper尚未初始化，稍后重试
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    sendJieTong();
                }
            }, 500);
            return;
        }
        // The receiver falls back to the ticket stored by the service or the manager. With no
        // ticket at all, nothing is sent and there is no retry.
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            if (RoomService.isServiceRunning()) {
                mRoomTicketId = RoomService.getInstance().getTicketId();
            } else {
                mRoomTicketId = AudioRoomManager.getInstance().getTicketId();
            }
        }
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            return;
        }
        chatHelper.ticketId = mRoomTicketId;
        chatHelper.roomNumber = mRoomNumber;
        chatHelper.valid = "2"; // 接通一样是邀请
        chatHelper.inviteType = "2";
        chatHelper.sendInviteAsync();
    }

    private void cancelInvite() {
        if (chatHelper == null) { // chatHelper尚未初始化，稍后重试
            runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    cancelInvite();
                }
            }, 500);
            return;
        }
        // Same ticket fallback as sendJieTong. The peer's onUpdateItemEvent finishes its screen on
        // status "0".
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            if (RoomService.isServiceRunning()) {
                mRoomTicketId = RoomService.getInstance().getTicketId();
            } else {
                mRoomTicketId = AudioRoomManager.getInstance().getTicketId();
            }
        }
        if (StringUtil.isEmptyOrNull(mRoomTicketId)) {
            return;
        }
        chatHelper.ticketId = mRoomTicketId;
        chatHelper.roomNumber = mRoomNumber;
        chatHelper.valid = "0";
        chatHelper.inviteType = "2";
        chatHelper.sendInviteAsync();
    }

    private void createOwtRoom() {
        // Blocks the non-service join loop until the server's room id is stored in mRoomNumber.
        hasCreateRoom = false;
        RequestParam httpParams = new HttpHelper.HttpParams();
        // The caller's own user number is sent as the roomnumber parameter, and the id in the
        // response becomes the room to join.
        httpParams.add("roomnumber", UserCache.getInstance().usernumber);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiHost + "v4/webrtc/do?", httpParams, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    CreateOwtResponse resp = gson.fromJson(result, CreateOwtResponse.class);
                    mRoomNumber = resp.id;
                    // The join is posted to the handler, while the invite is sent directly from
                    // the callback; the invite carries the new room number.
                    runAbsHandler(new Runnable() {
                        @Override
                        public void run() {
                            joinRoom();
                        }
                    });

                    sendInvite();
                } catch (Exception e) {
                    showJsonError();
                    finish();
                }
                hasCreateRoom = true;
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                showNetException();
                finish();
                hasCreateRoom = true;
            }
        });
    }

    private void initOwt() {
        // On the service path the helper comes from RoomService and stays null if the service is
        // not running, in which case the speaker and mute buttons do nothing.
        if (RoomService.useService) {
            if (RoomService.isServiceRunning()) {
                mOwtHelper = RoomService.getInstance().initOwtHelper();
            }
        } else {
            OwtHelper.init(getApplicationContext());
            mOwtHelper = OwtHelper.getInstance();
        }
        if (mOwtHelper == null) {
            return;
        }
        mOwtHelper.setSpeakerOn(isSpeakerOn);

        // A reopened call is already in the room, so only fresh calls join. On the service path
        // joinRoom returns early for a caller with no room number yet, and the createOwtRoom
        // callback calls it again later.
        if (!isFromFloat) {
            if (RoomService.useService) {
                if (RoomService.isServiceRunning()) {
                    joinRoom();
                }
            } else {
                OwtHelper.getInstance().initContext(getApplicationContext());
                OwtHelper.getInstance().setServerUrl(ApiUrls.rtcUrl);
                owtThreadInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The worker polls every 500 ms until the room request settles. An
                        // interrupt, such as shutdownNow in onDestroy, exits without joining.
                        while (!hasCreateRoom) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        OwtHelper.getInstance().joinRoom(mRoomNumber, UserCache.getInstance().usernumber, null);
                    }
                });
            }
        }
    }

    /**
     * A single thread keeps OWT work ordered: a publish queued by publishSelf runs only after the
     * pending join task has finished.
     */
    private ExecutorService owtThreadInstance() {
        if (mOwtThread == null) {
            mOwtThread = Executors.newSingleThreadExecutor();
        }
        return mOwtThread;
    }

    private void joinRoom() {
        if (StringUtil.isEmptyOrNull(mRoomNumber)) {
            return;
        }
        // The first successful call joins through RoomService; later calls are no-ops.
        if (hasJoinRoom) {
            return;
        }
        RoomService.getInstance().joinRoom(mRoomNumber, UserCache.getInstance().usernumber);
        hasJoinRoom = true;
    }

    private void playBGM() {
        // An idle player is reused. One that is still playing is stopped, released and replaced
        // through a nested call, after which this call also resets and reloads the asset.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            playBGM();
        }
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = getAssets().openFd("music/oto_connecting_bgm.mp3");
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            // The speaker state is applied again once playback has started.
            if (mOwtHelper != null) {
                mOwtHelper.setSpeakerOn(isSpeakerOn);
            }
            // Restarting on completion loops the ringback until stopBGM releases the player. A
            // missing or unreadable asset is ignored and leaves the call silent.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playBGM();
                }
            });
        } catch (IOException e) {
        }
    }

    private void changeSpeaker() {
        if (mOwtHelper != null) {
            // The flag and icon change only when an OWT helper exists, so the icon always matches
            // the state applied to the helper.
            isSpeakerOn = !isSpeakerOn;
            mOwtHelper.setSpeakerOn(isSpeakerOn);
            iv_speaker.setImageResource(isSpeakerOn ? R.drawable.voice_call_speaker_on : R.drawable.voice_call_speaker_no);
        }
    }

    private void changeMute() {
        if (mOwtHelper != null) {
            isMuteOn = !isMuteOn;
            mOwtHelper.setMicMuted(isMuteOn);
            iv_mute.setImageResource(isMuteOn ? R.drawable.voice_call_mute_on : R.drawable.voice_call_mute_no);
        }
    }

    /**
     * 接听电话 - 开始输出
     */
    private void publishSelf() {
        if (hasPublished) {
            return;
        }
        hasPublished = true;
        // Setting true and then toggling leaves the speaker off after answering. For example, true
        // flips to false, setSpeakerOn(false) is applied and the speaker_no icon is shown. With no
        // helper the flag stays true.
        isSpeakerOn = true;
        changeSpeaker();
        // A reopened call is already publishing, so it gets no second publish and no panel switch.
        if (!isFromFloat) {
            owtThreadInstance().execute(new Runnable() {
                @Override
                public void run() {
                    OwtHelper.getInstance().publish(new OWTPublishListener() {
                        @Override
                        public void onPublishSuccess(OWTPublishListener.SuccessInfo successInfo) {
                            super.onPublishSuccess(successInfo);
                        }
                    });
                }
            });
            // The in-call panel replaces the invite panel, the clock starts from now and the
            // ringback stops.
            preCL.setVisibility(View.INVISIBLE);
            ingCL.setVisibility(View.VISIBLE);
            startShowTimeLong();
            stopBGM();
        }
    }

    private void stopBGM() {
        if (mMediaPlayer != null) {
            // Errors from stop or release are ignored; the field is cleared either way, so playBGM
            // builds a fresh player next time.
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {

            }
            mMediaPlayer = null;
        }
    }

    private void showFloatView() {
        // Below API 23 nothing happens, so minimizing and the back key's minimize path have no
        // effect there.
        if (isBuildVersionFloat()) {
            if (!Settings.canDrawOverlays(this)) {
                // Without overlay permission the system settings page is opened. Returning from it
                // triggers onResumed, which runs checkFloatView again.
                requestFloatPer();
            } else {
                moveToBack();
            }
        }
    }

    private void requestFloatPer() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 24);
    }

    private void moveToBack() {
        // Must be set before finishing so onDestroy keeps the room joined and sends no cancel.
        isHoldRoom = true;
        realShowFloatView();
        super.finish(); // 不能用自己的finish，会触发退出
    }

    private void realShowFloatView() {
        // Call state is handed to the service or AudioRoomManager so that a later MODE_ING launch
        // can restore the ticket, chat and start time. Without mRemoteUser (a reopen whose intent
        // carried none) the floating view keeps the picture and name it was given before.
        if (isHoldRoom && isBuildVersionFloat() && Settings.canDrawOverlays(this)) {
            if (RoomService.isServiceRunning()) {
                if (mRemoteUser != null) {
                    RoomService.getInstance().setFloatPic(ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
                    RoomService.getInstance().setFloatName(mRemoteUser.nickname);
                }
                RoomService.getInstance().setChatUser(mRemoteUserId, mRemoteUser);
                RoomService.getInstance().setRoomNumber(mRoomNumber);
                RoomService.getInstance().setCallMode(RoomService.MODE_TWO);
                RoomService.getInstance().setTicketId(mRoomTicketId); // 返还房间后，需要设置一下ticketid
                RoomService.getInstance().setChatSender(chatHelper);
                RoomService.getInstance().setCallStartTime(mCallStartTime);
                RoomService.getInstance().startFloatService(getApplicationContext());
            } else {
                if (mRemoteUser != null) {
                    AudioRoomManager.getInstance().setFloatAvatar(ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
                    AudioRoomManager.getInstance().setFloatNickname(mRemoteUser.nickname);
                }
                AudioRoomManager.getInstance().setRemoteUser(mRemoteUserId, mRemoteUser);
                AudioRoomManager.getInstance().setRoomNumber(mRoomNumber);
                AudioRoomManager.getInstance().setCallMode(1);
                AudioRoomManager.getInstance().setTicketId(mRoomTicketId); // 返还房间后，需要设置一下ticketid
                AudioRoomManager.getInstance().setChatHelper(chatHelper);
                // The manager keeps this activity until checkFloatView calls releaseActivity on
                // reopen.
                AudioRoomManager.getInstance().bindActivity(this);
                AudioRoomManager.getInstance().setOwtHelper(mOwtHelper);
                AudioRoomManager.getInstance().setCallStartTime(mCallStartTime);
                AudioRoomManager.getInstance().showFloatView(getApplicationContext());
            }
        }
    }

    private boolean isBuildVersionFloat() {
        // API 23 is where Settings.canDrawOverlays and the overlay permission screen exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void initChat() {
        // Built once and only reached from showRemoteInfo's branch where mRemoteUser is set, which
        // the nickname read relies on. The sender's own user cache and flavor check are loaded the
        // first time only.
        if (chatHelper == null) {
            chatHelper = new ChatSender(getApplication());
            chatHelper.setActivity(this);
            chatHelper.chatType = 0;
            chatHelper.remoteId = mRemoteUserId;
            chatHelper.remoteName = mRemoteUser.nickname;
            if (mSelfInfo == null) {
                mSelfInfo = UserCache.getInstance().getCache();
                chatHelper.userCache = mSelfInfo;
                chatHelper.checkResult = FlavorChecker.check(chatHelper.userCache);
            }
            chatHelper.ensureConnected();
        }
    }

    private void queryRemoteUser() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        // The result arrives later as an OtherUserData event on onRemoteUserInfo.
        userHelper.fetchUserById(mRemoteUserId);
    }

    private void showRemoteInfo() {
        // Without user data this only starts a fetch; onRemoteUserInfo calls back in here, and
        // that second call builds the chat sender and fills the avatar, cover and nickname.
        if (mRemoteUser == null) {
            queryRemoteUser();
        } else {
            initChat();
            tv_nick.setText(mRemoteUser.nickname);
            ImageLoader.loadAvatar(VoiceCallActivity.this, iv_avatar, ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
            ImageLoader.loadImage(VoiceCallActivity.this, iv_cover, ApiUrls.avatarUrl(mRemoteUser.id, mRemoteUser.update_avatar_time));
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs whether the call ended or was minimized; only the room, publish and cancel
        // steps depend on isHoldRoom.
        stopBGM();
        clearBitmap();
        // shutdownNow interrupts a worker still polling hasCreateRoom, so it returns without
        // joining.
        if (mOwtThread != null) {
            mOwtThread.shutdown();
            mOwtThread.shutdownNow();
            mOwtThread = null;
        }

        EventBus.getDefault().unregister(this);
        if (!isHoldRoom) {
            // A call that is not held stops publishing, leaves the room and sends status "0" so
            // the peer closes as well.
            OwtHelper.getInstance().stopPublish();
            OwtHelper.getInstance().leaveRoom();
            cancelInvite();
        }
        if (secretTimer != null) {
            secretTimer.shutdown();
            secretTimer.shutdownNow();
            secretTimer = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserInfo(OtherUserData data) {
        // Ignores fetched users other than the one this call is with.
        if (mRemoteUserId != null && mRemoteUserId.equals(data.userid)) {
            mRemoteUser = data.user;
            showRemoteInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomServiceStatus(RoomServiceStatus status) {
        // Only statuses carrying this activity's hash, sent as HASHCODE when the service was
        // started, are handled.
        if (status.hashCode != this.hashCode()) {
            return;
        }
        if (status.status == RoomServiceStatus.STATUS_READY) {
            onRoomServiceValied();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateItemEvent(UpdateItemEvent event) {
        ChatTable chatMessage = event.chatMessage;
        if (chatMessage == null) {
            return;
        }
        // Status messages for other tickets are ignored. "0" ends this call and "2" means the peer
        // answered, so this side publishes; "1" and other values change nothing.
        if (!chatMessage.ticket_id.equals(mRoomTicketId)) {
            return;
        }
        if ("0".equals(chatMessage.valied)) {
            finish();
            return;
        }
        if ("2".equals(chatMessage.valied)) {
            publishSelf();
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeLongChange(TimeString string) {
        // Runs on the main thread for each tick posted by ElapsedTimeTask.
        tv_timelong.setText(string.time);
    }

    private void startShowTimeLong() {
        // A reopened call takes its start time from whichever holder stored it in
        // realShowFloatView, so the clock continues instead of restarting.
        if (isFromFloat) {
            if (RoomService.isServiceRunning()) {
                mCallStartTime = RoomService.getInstance().getCallStartTime();
            } else {
                mCallStartTime = AudioRoomManager.getInstance().getCallStartTime();
            }
        } else {
            mCallStartTime = DateUtil.getCurrentMS();
        }
        if (secretTimer == null) {
            secretTimer = Executors.newSingleThreadScheduledExecutor();
        }
        // Ticks start at once and repeat every second, each formatting the time elapsed since
        // mCallStartTime.
        secretTimer.scheduleAtFixedRate(newSecretTimeTask(), 0, 1, TimeUnit.SECONDS);
    }


    private ElapsedTimeTask newSecretTimeTask() {
        if (secretTimeTask == null) {
            secretTimeTask = new ElapsedTimeTask();
        }
        return secretTimeTask;
    }

    @Override
    public void onBackPressed() {
        // During a call, back minimizes through the minimize button's click when that button is
        // visible, and hangs up otherwise. On the invite panel it always hangs up.
        if (ingCL.getVisibility() == View.VISIBLE) { // 正在通话
            if (iv_min.getVisibility() == View.VISIBLE) {
                iv_min.callOnClick();
            } else { // 不支持退到后台
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs on the timer thread and posts the formatted time to EventBus. For example, 3,725,000 ms
     * gives 3725 s: hours 3725/3600 = 1, minutes 3725/60 % 60 = 2, seconds 3725 % 60 = 5, shown as
     * 01:02:05.
     */
    private class ElapsedTimeTask implements Runnable {

        @Override
        public void run() {
            long nowMS = DateUtil.getCurrentMS();
            long ms = nowMS - mCallStartTime;
            long seconds = ms / 1000;
            if (timeString == null) {
                timeString = new TimeString();
            }
            timeString.time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            EventBus.getDefault().post(timeString);
        }
    }

    /**
     * Event type for elapsed time. One instance is reused for every tick, and onTimeLongChange
     * reads its text.
     */
    private class TimeString implements Serializable {
        public String time;
    }

    private void loadBG() {
        if (mExecutorService == null) {
            // The background is decoded off the main thread and delivered to onLoadBitmap on the
            // main thread.
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // The holder is created or fetched under the activity's monitor, the same lock
                // clearBitmap holds.
                synchronized (VoiceCallActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                if (data.bitmap == null || data.bitmap.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.room_common_bg);
                    synchronized (VoiceCallActivity.this) {
                        // If clearBitmap dropped the holder during decoding, the new bitmap is
                        // recycled and nothing is posted, so no bitmap outlives onDestroy.
                        if (bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        // A holder whose bitmap is missing or already recycled is skipped instead of being shown.
        if (data.bitmap == null || data.bitmap.isRecycled()) {
            return;
        }
        iv_bg.setImageBitmap(data.bitmap);
    }

    /**
     * Synchronized on the activity, so it cannot interleave with loadBG's locked sections.
     * Clearing the field also tells a decode still in flight to discard its result.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                bitmapData.bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    public static void startFrom(Context from, Intent intent) {
        // A null intent becomes an empty one, and with no MODE extra the screen opens as an
        // in-progress call.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(from, VoiceCallActivity.class);
        from.startActivity(intent);
    }
}
