/*
 * Rings for an incoming one-to-one video invite, then either starts the call or closes. An
 * app-wide ready flag limits this to one live screen: onCreate claims the flag or marks the
 * instance as a duplicate, and onDestroy releases it unless a call started or the instance never
 * held it. After the extras are read and the answer view is added, the caller is looked up. The
 * matching OtherUserData event starts a looping tone, binds the caller and requests room info.
 * Accepting asks for camera and microphone, and startVideoCall then checks user, room, identity
 * and balance before handing off.
 */
package com.bratetix.commonapp.widget.activity.notify;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.oto.call.view.OtoReceiveView;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.dialog.ConfirmDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOtoInviteActivity extends BaseTransActivity {
    public static int MODE_1V1_INVITE = 1;
    private FrameLayout parentFL;
    /**
     * Tracks the answer view's camera toggle. afterOnCreate sets its starting value from the
     * flav_oto_video_def_on resource.
     */
    private boolean isSelfCameraOn = false;
    private String mRemoteId;
    private String mTitle;
    private String mContent;
    private int mMode;
    private User mRemoteUser;
    private boolean isSelfHungUp = false;
    private RxPermissions rxPermissions;
    private UserOperator userHelper;
    /**
     * Set only when startVideoCall passes every check. onDestroy reads it to decide whether to
     * clear the ready flag.
     */
    private boolean isStartCallOk = false;
    /**
     * Marks an instance created while the ready flag was already set. Such an instance closes
     * without ringing and never changes the flag.
     */
    private boolean isDuplicate = false;

    private ConfirmDialog commonDialog;
    private OtoReceiveView receiveView;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by a successful get_room_info reply. startVideoCall does nothing while it is null.
     */
    private RoomInfo mRoomInfo;

    /**
     * Adds the answer view to parentFL in receive mode and wires its callbacks. A camera toggle is
     * stored, accept goes to the permission request, and hang-up stops the tone and closes the
     * screen.
     */
    private void addReceiveView() {
        receiveView = new OtoReceiveView(this);
        receiveView.setIsCall(false);
        parentFL.addView(receiveView);
        receiveView.setCameraOn(isSelfCameraOn);
        receiveView.setListener(new OtoReceiveView.OtoReceiveListener() {

            @Override
            public void onCameraSwitch(boolean cameraOn) {
                isSelfCameraOn = cameraOn;
            }

            @Override
            public void onAccept() {
                requestPermission();
            }

            @Override

            public void onHangUp() {
                isSelfHungUp = true; //拒绝，自己挂断的。
                stopBGM();
                finish();
            }
        });
    }


    /**
     * Plays the connecting tone from the app assets. A player that is still playing is released
     * and replaced, while an idle one is reused after reset().
     */
    private void playBGM() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            playBGM();
        }
        // A missing or unreadable asset throws IOException, which is swallowed, so the screen
        // stays silent.
        try {
            mMediaPlayer.reset();
            AssetFileDescriptor fd = getAssets().openFd("music/oto_connecting_bgm.mp3");
            // An asset sits inside the package file, so the player needs its start offset and
            // length as well as the descriptor. The descriptor can be closed once setDataSource
            // returns.
            mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.start();
            // Loops the tone by hand. At completion the player is no longer playing, so playBGM
            // resets and restarts the same player.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playBGM();
                }
            });
        } catch (IOException e) {
        }
    }

    /**
     * Creates the helper lazily with the application context and requests the caller's profile.
     * Nothing is returned here; this screen receives user data only through onRemoteUserResult.
     */
    private void queryRemoteUser() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchUserById(mRemoteId);
    }

    /**
     * Also clears the reference, so the null check in onRemoteUserResult skips binding into a
     * detached view.
     */
    private void removeReceiveView() {
        if (receiveView != null) {
            parentFL.removeView(receiveView);
            receiveView = null;
        }
    }

    /**
     * RxPermissions emits true only when both camera and microphone are granted. A refusal shows a
     * toast and leaves the invite ringing, and errors are ignored.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startVideoCall();
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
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
     * 充值余额弹框
     */
    private void showRechargeDialog() {
        // Builds the dialog once and reuses it, and the isShowing check stops it from being shown
        // twice. Confirm opens "BALANCEACTIVITY" and dismisses; cancel only dismisses. Neither one
        // closes the invite.
        if (commonDialog == null) {
            commonDialog = new ConfirmDialog(this, R.style.dialog, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onButtonClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_ok://去充值
                            PageRegistry.getActivity("BALANCEACTIVITY").start(NotifyOtoInviteActivity.this, null);
                            commonDialog.dismiss();
                            break;
                        case R.id.ll_cancel://取消
                            commonDialog.dismiss();
                            break;
                    }
                }
            }, getResources().getString(R.string.commen_tip1), getResources().getString(R.string.commen_tip2), getResources().getString(R.string.commen_cancle1), "", getResources().getString(R.string.commen_ok1));
        }
        if (!commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * A null intent carries no caller id, so afterOnCreate closes the screen at once.
     */
    public static void startFrom(Context ctx, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(ctx, NotifyOtoInviteActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 开始1v1视频
     */
    private void startVideoCall() {
        // Reset first, so every early return below leaves the flag for onDestroy to release.
        isStartCallOk = false;
        // Accepting before the caller lookup or the room reply has arrived does nothing, and the
        // user can press again.
        if (mRemoteUser == null) {
            return;
        }
        if(mRoomInfo == null){
            return;
        }
        if (mRemoteId.equals(UserCache.getInstance().getCache().userid)) {
            showToastShort(getResources().getString(R.string.OTO_tip_7));
            return;
        }
        try {
            // Compares as whole numbers. A balance of 30 against a price of 50 opens the recharge
            // dialog, while 50 against 50 goes ahead. A blank, null or non-numeric value throws
            // NumberFormatException, which also opens the dialog.
            if (Long.parseLong(UserCache.getInstance().getCache().balance) < Long.parseLong(mRemoteUser.onetoone_money)) {
                showRechargeDialog();
                return;
            }
        } catch (NumberFormatException e) {
            showRechargeDialog();
            return;
        }

        stopBGM();
        // The room sets the ready flag itself once it opens, so this screen lets go of it now and
        // its onDestroy leaves the room's flag alone; a call that never starts leaves none set.
        App.getInstance().setReady(false);
        isStartCallOk = true;
        getAnchorStatus(mRemoteUser);

        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        finish();
    }

    private void stopBGM() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
            }
            mMediaPlayer = null;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A duplicate, or an invite whose extras gave no caller id, closes here before any lookup,
        // so it never rings.
        if (isDuplicate || StringUtil.isEmptyOrNull(mRemoteId)) {
            finish();
            return;
        }
        isSelfCameraOn = getResources().getBoolean(R.bool.flav_oto_video_def_on);
        queryRemoteUser();
    }

    public void getRoomInfo() {
        HttpHelper.HttpParams hp = new HttpHelper.HttpParams();
        hp.setAction("get_room_info");
        // Sends the caller's haoma as the room number and this user's own usernumber.
        hp.put("roomnumber", mRemoteUser.haoma);
        hp.put("usernumber", UserCache.getInstance().getCache().usernumber);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", hp, new HttpCallback() {
            @Override
                public void onFailure(CallMessage message, Throwable e) {
                    // A network failure closes the invite. No call has started, so onDestroy
                    // releases the ready flag.
                    dismissProgress();
                    showNetException();
                    finish();
                }

            @Override
            public void onSuccess(final CallMessage call, String responesString) {
                dismissProgress();

                // Malformed JSON lands in the catch below, which reports the reply and closes. So
                // does an empty body, for which Gson returns null and reading info.room_bottom
                // throws.
                try {
                    RoomInfo info = new Gson().fromJson(responesString, RoomInfo.class);
                    // Clears a room_bottom or room_top that equals the caller's own haoma. With
                    // haoma "1001", a room_top of "1001" becomes null and a room_bottom of "1002"
                    // stays.
                    if (!StringUtil.isEmptyOrNull(info.room_bottom) && mRemoteUser.haoma.equals(info.room_bottom)) {
                        info.room_bottom = null;
                    }
                    if (!StringUtil.isEmptyOrNull(info.room_top) && mRemoteUser.haoma.equals(info.room_top)) {
                        info.room_top = null;
                    }
                    mRoomInfo = info;
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, responesString);
                    finish();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Backdrop taps that reach this handler do nothing, so they do not dismiss the invite.
            case R.id.parentFL:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the flag is already set, this instance is a duplicate. super.onCreate is still called
        // because Android requires it, but EventBus registration and claiming the flag are
        // skipped.
        if (App.getInstance().isReady()) {
            isDuplicate = true;
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        App.getInstance().setReady(true);
        // Registers before afterOnCreate starts the lookup, so the OtherUserData reply has a
        // subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the tone on every exit path, including hang-up, refusal and errors.
        stopBGM();
        super.onDestroy();
        // After a started call the room holds the flag, and a duplicate never held it.
        if(!isStartCallOk && !isDuplicate){
            App.getInstance().setReady(false);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentFL = (FrameLayout) findViewById(R.id.parentFL);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mMode = intent.getIntExtra("MODE", MODE_1V1_INVITE);
        String extra = intent.getStringExtra("extraMap");
        if (extra == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            mRemoteId = jsonObject.optString("userid");
            mTitle = jsonObject.optString("title");
            mContent = jsonObject.optString("content");
        } catch (JSONException e) {
            //解析失败
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        addReceiveView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Delivered on the main thread, so it can update views. Events for any other user id are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData userData) {
        if (!mRemoteId.equals(userData.userid)) {
            return;
        }
        // The tone starts as soon as the caller's lookup result arrives, before the user is checked.
        playBGM();
        // If no user was found, shows a hint and closes, and onDestroy then stops the tone.
        if (userData.user == null) {
            showToastShort(R.string.notify_oto_invite_hint);
            finish();
            return;
        }

        if (mRemoteId.equals(userData.userid)) {
            mRemoteUser = userData.user;
            if(receiveView!=null){
                receiveView.bindUser(mRemoteUser,mRemoteUser.onetoone_money);
            }
            // The room query starts only after the caller is known, because it sends the caller's
            // haoma.
            getRoomInfo();
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        if (mMode == MODE_1V1_INVITE) {
            setContentView(R.layout.activity_notify_oto_invite);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
    }
}
