/*
 * Shows an incoming invitation call: it reads the caller's avatar, cover and nickname from the
 * intent, shows them, loops a ringtone and notifies the server. A background CallTimeoutChecker
 * closes the screen about a minute after ringing starts. The checker shares the doing flag and
 * starttime with the UI thread and reaches the UI only through the handler's message 1. Answering
 * plays a bundled preview video the first time and then offers a recharge dialog. Later answers go
 * straight to a recharge dialog. onDestroy clears doing so the checker thread ends, and onPause
 * silences both ringtone and video.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;

import app.dialog.RechargeDialog;

import java.io.IOException;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.shapeview.xfer.XfermodeImageView;
import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播邀请界面
 */
public class AnchorInviteReceiveActivity extends BaseRouterActivity {


    private boolean cameraOn=true;//true:打开  false:关闭
    private ImageView iv_cover;
    private String headPic;
    private String coverPic;
    private String name;
    private XfermodeImageView iv_avatar;
    private TextView tv_hint;
    private TextView tv_name;
    private ImageView iv_hungup;
    private ImageView iv_jietong;
    private ImageView iv_camera;
    private MediaPlayer mMediaPlayer;
    /**
     * Loop flag for CallTimeoutChecker. It is cleared once the timeout message is sent, so each
     * checker posts message 1 at most once, and when the screen is destroyed, so the checker ends.
     */
    public volatile boolean doing = true;
    /**
     * Set in afterOnCreate just before the checker thread starts, because the checker measures its
     * 60 second window from this value.
     */
    private long starttime = 0l;
    private RechargeDialog reChargeTipDialog;
    private CustomVideoView video;
    /**
     * Read from preferences in onGetIntent. It is stored as false on the first answer, so only
     * that answer plays the preview video.
     */
    private boolean isShowHoldUpVideo = true;
    private RelativeLayout rl_receive_view;
    private RechargeDialog videoChargeTipDialog;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        String data = intent.getStringExtra("extraMap");

        // Without extras, fixed sample avatar, cover and name values are used.
        if (StringUtil.isEmptyOrNull(data)) {
            headPic="http://media.example/static_data/uploaddata/avatar/3/30697.gif?_t=1592898074";
            coverPic="http://media.example/static_data/uploaddata/photo/30697_5ef4471cecf4f.mp4.jpg";
            name="demo_user";
        }else {
            try {
                // optString returns an empty string for a missing key. Malformed JSON is swallowed
                // and leaves all three fields null.
                JSONObject jsonObject=new JSONObject(data);
                headPic=jsonObject.optString("avatar");
                coverPic=jsonObject.optString("upload_cover");
                name=jsonObject.optString("nickname");
            } catch (JSONException e) {
            }
        }
        // The cast assumes the stored preference is a Boolean. The default of true gives a
        // first-time user the preview video.
        isShowHoldUpVideo = (boolean) PrefUtil.get("isShowHoldUpVideo", true);
    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_anchorinvitereceive);
    }

    @Override
    protected void onFindView(Bundle bundle) {
        iv_cover=findViewById(R.id.iv_cover);
        iv_avatar=findViewById(R.id.iv_avatar);
        tv_hint=findViewById(R.id.tv_hint);
        tv_name=findViewById(R.id.tv_name);
        iv_hungup=findViewById(R.id.iv_hungup);
        iv_jietong=findViewById(R.id.iv_jietong);
        iv_camera=findViewById(R.id.iv_camera);
        rl_receive_view = findViewById(R.id.rl_receive_view);
        video = findViewById(R.id.video);
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
        // Each null check leaves a button unwired rather than failing when the layout lacks it.
        if (iv_hungup!=null)iv_hungup.setOnClickListener(this);
        if (iv_jietong!=null)iv_jietong.setOnClickListener(this);
        if (iv_camera!=null)iv_camera.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        if (iv_avatar!=null) {
            ImageLoader.loadAvatar(this, iv_avatar, headPic);
        }
        if (iv_cover!=null) {
            ImageLoader.loadImage(this, iv_cover, coverPic);
        }
        tv_name.setText(name);
        // The raw hint string is kept as the fallback in case formatting it with the name throws.
        String desc=AnchorInviteReceiveActivity.this.getResources().getString(R.string.oto_video_calling_hint);
        try {
            desc=String.format(AnchorInviteReceiveActivity.this.getResources().getString(R.string.oto_video_calling_hint),name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_hint.setText(desc);
        playBGM();
        starttime = System.currentTimeMillis();
        // The checker runs on its own thread and touches the UI only through the handler.
        new Thread(new CallTimeoutChecker()).start();
        pushAPP();
    }

    /**
     * 更新摄像头打开或关闭的状态
     */
    public void updateCameraStatus(){
        // Only the icon is switched. cameraOn is not read anywhere else in this class.
        if (iv_camera!=null){
            if(cameraOn){
                iv_camera.setImageResource(R.drawable.ic_1v1_camera);
            }else{
                iv_camera.setImageResource(R.drawable.ic_1v1_camera_off);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.iv_hungup:
                //拒绝
                stopBGM();
                finish();
                break;
            case R.id.iv_jietong:
                if (isShowHoldUpVideo) {
                    // The flag is persisted before the video starts, so even an interrupted first
                    // answer sends later answers to the recharge dialog.
                    PrefUtil.put("isShowHoldUpVideo", false);
                    showVideo();
                } else {
                    showRechargeDialog();
                }
                break;
            case R.id.iv_camera:
                cameraOn=!cameraOn;
                updateCameraStatus();
                break;
            default:
                break;
        }
    }

    private void pushAPP() {
        UserCache userCache = UserCache.getInstance();
        RequestParam param = new RequestParam();
        // Sends the current user's id to the invite pay endpoint. The response is only logged and
        // drives nothing.
        param.add("userId",userCache.userid);
        Log.d("pushApp","userId:"+userCache.userid);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl+"v4/invite/pay",param,new HttpCallback(){
            @Override
            public void onSuccess(CallMessage callMessage, String content) {
                try {
                    Log.d("pushApp","接口返回:"+content);
                } catch (Exception e) {

                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window win = getWindow();
        // The flags are added before super.onCreate so the call can show over the lock screen and
        // wake the display.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The app-wide ready flag is true while this screen exists and is cleared again in
        // onDestroy.
        App.getInstance().setReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().setReady(false);
        // The checker sees this within one sleep of about a second and leaves its loop.
        doing = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground silences the ringtone and video, and neither is restarted here.
        stopBGM();
        if (video != null) {
            video.stopPlayback();
        }
    }

    private void playBGM(){
        // A player that is still playing is released and the method re-enters to build a fresh
        // one. Otherwise the existing or new player is reset and loaded again.
        if(mMediaPlayer==null){
            mMediaPlayer=new MediaPlayer();
        }else {
            if (mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer =null;
                playBGM();
            }
        }
        try {
            mMediaPlayer.reset();
            // The asset is packed inside the APK, so the player needs the descriptor's offset and
            // length, not just the file descriptor.
            AssetFileDescriptor afd = getAssets().openFd("music/oto_connecting_bgm.mp3");
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            // Calling playBGM on completion makes the tone loop until stopBGM releases the player
            // and clears the field.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    playBGM();
                }
            });
        } catch (IOException e) {
        }
    }

    private void stopBGM(){
        if (mMediaPlayer != null) {
            // Errors from stop or release are swallowed. The field is still nulled so later calls
            // skip the player.
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
            }
            mMediaPlayer = null;
        }
    }

    /**
     * 呼叫超过60秒无人接听时关闭界面
     */
    public class CallTimeoutChecker implements Runnable {
        @Override
        public void run() {
            // Polls once a second. If ringing starts at time 0, the first check that sees more
            // than 60000 ms elapsed, at about the 61st pass, posts message 1.
            while (doing) {
                try {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - starttime > 1000 * 60) {
                        // Clearing doing right after posting means at most one timeout message per
                        // checker.
                        handler.sendEmptyMessage(1);
                        doing = false;
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }


    private void showVideo() {
        stopBGM();
        // The call controls are hidden so the full-screen preview video takes their place.
        rl_receive_view.setVisibility(View.GONE);

        video.setVisibility(View.VISIBLE);
        // Builds an android.resource URI for the bundled raw video.
        video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.fate));
        video.start();

        // Both delays count from this call. The recharge dialog appears at 10 s, and the video is
        // paused at 14.5 s behind the dialog. iv_cover serves only as a view to post on.
        iv_cover.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showVideoRechargeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
        iv_cover.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.pause();
            }
        }, 14500);
    }

    private void showVideoRechargeDialog() {
        // Either button here finishes the screen, and ok opens the balance page first.
        videoChargeTipDialog = new RechargeDialog(this, R.style.dialog, AnchorInviteReceiveActivity.this.getResources().getString(R.string.recharge_desc2),
                new RechargeDialog.RechargeDialogListener() {
                    @Override
                    public void onButtonClick(View view) {
                        switch (view.getId()) {
                            case R.id.iv_cancel:
                                videoChargeTipDialog.dismiss();
                                finish();
                                break;
                            case R.id.tv_ok:
                                //跳转充值
                                PageRegistry.getActivity("BALANCEACTIVITY").start(AnchorInviteReceiveActivity.this, null);
                                videoChargeTipDialog.dismiss();
                                finish();
                        }
                    }
                });
        // Back and outside taps cannot dismiss it, so the user must pick one of its two buttons.
        videoChargeTipDialog.setCancelable(false);
        videoChargeTipDialog.show();
    }

    private void showRechargeDialog() {
        reChargeTipDialog = new RechargeDialog(AnchorInviteReceiveActivity.this, R.style.dialog, new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onButtonClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_cancel:
                        // Cancel only dismisses, so the call screen, ringtone and timeout all
                        // continue.
                        reChargeTipDialog.dismiss();
                        break;
                    case R.id.tv_ok:
                        //跳转充值
                        PageRegistry.getActivity("BALANCEACTIVITY").start(AnchorInviteReceiveActivity.this, null);
                        reChargeTipDialog.dismiss();
                        stopBGM();
                        finish();
                        break;
                }
            }
        });
        reChargeTipDialog.show();
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may finish the
     * screen.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1 is the timeout posted by CallTimeoutChecker.
                case 1:
                    stopBGM();
                    finish();
                    break;
            }
        }
    };
}
