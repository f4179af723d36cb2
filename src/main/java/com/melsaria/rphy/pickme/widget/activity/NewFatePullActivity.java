/*
 * A screen that shows an anchor's avatar and name, then reacts to an event it posts to itself. Two
 * seconds after every resume it posts a NewFatePullEvent through EventBus. Its own handler then
 * shows the video frame, starts a camera preview on an Agora streamer and plays a bundled clip.
 * When the clip ends, it posts a ShowRechargeEvent and closes. The activity registers with
 * EventBus in onCreate, and onDestroy unregisters it and releases the streamer and the player.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.fate.event.ShowRechargeEvent;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.PrefUtil;
import com.melsaria.rphy.pickme.bean.NewFatePullEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewFatePullActivity extends BaseRouterActivity {
    ImageView iv_close;
    TextView tv_anchor_name;
    ImageView iv_anchor_avatar;
    /**
     * Recreated by each initPush, which first removes the previous instance from glViewFL.
     */
    protected GLSurfaceView mGLView;
    private AgoraStreamerManager mPublisher;
    private FrameLayout glViewFL;
    private SurfaceView sv;
    private View view_bg;
    private FrameLayout frame_video;
    private MediaPlayer mediaPlayer;

    private String headPic;
    private String name;

    /**
     * 初始化推流
     */
    private void initPush() {
        // When the room service is running and the user is in a room, the room's streamer is
        // reused; otherwise the shared instance is taken for the application context.
        if (RoomService.isServiceRunning() && RoomService.getInstance().isInRoom()) {//在房间内时复用房间的推流器
            mPublisher = RoomService.getInstance().initAgora();
        } else {
            mPublisher = AgoraStreamerManager.getInstance(getApplicationContext());
        }
        mPublisher.markStarted();
        if (mGLView != null) {
            // Dropping the old preview view keeps GL views from stacking when the event fires
            // again after a later resume.
            glViewFL.removeView(mGLView);
        }
        mGLView = new GLSurfaceView(this);
        mGLView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        glViewFL.addView(mGLView);
        // Media-overlay ordering layers this GL surface above other surface views, such as the
        // video SurfaceView, while it stays behind the window.
        mGLView.setZOrderMediaOverlay(true);
        mPublisher.getStreamer().setDisplayPreview(mGLView);
    }

    /**
     * 暂停推流，在pause里调用
     */
    private void pausePush() {
        // Acts only when a streamer exists and is running. Last-frame repeat is switched on before
        // pausing, and resumePush switches it off after restarting, in the reverse order.
        if (mPublisher != null && mPublisher.isRunning()) {
            mPublisher.getStreamer().setEnableRepeatLastFrame(true);
            mPublisher.getStreamer().onPause();
            mPublisher.getStreamer().stopCameraPreview();
        }
    }

    /**
     * 重启推流
     */
    private void resumePush() {
        if (mPublisher != null) {
            // Checks only for null, not isRunning. Its one caller, the event handler, calls it
            // right after initPush, so the preview restarts only when the delayed event arrives.
            mPublisher.getStreamer().startCameraPreview();
            mPublisher.getStreamer().onResume();
            mPublisher.getStreamer().setEnableRepeatLastFrame(false);
        }
    }

    /**
     * 释放推流
     */
    private void releasePush() {
        // The GL view is detached and cleared before the streamer is released.
        if (glViewFL != null && mGLView != null) {
            glViewFL.removeView(mGLView);
            mGLView = null;
        }
        if (mPublisher != null) {
            mPublisher.release();
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newfatepull);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PrefUtil.put("jiqiren", false);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        glViewFL = (FrameLayout) findViewById(R.id.glViewFL);
        sv = (SurfaceView) findViewById(R.id.sv);
        iv_anchor_avatar = (ImageView) findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = (TextView) findViewById(R.id.tv_anchor_name);
        ImageLoader.loadImage(this, iv_anchor_avatar, headPic);
        tv_anchor_name.setText(name);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        view_bg = findViewById(R.id.view_bg);
        frame_video = (FrameLayout) findViewById(R.id.frame_video);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_close.setOnClickListener(this);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // After 2000 ms the activity receives its own event in FatePullShow. Every resume
        // schedules another one, so coming back to the screen re-creates the preview and restarts
        // the clip.
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NewFatePullEvent());
            }
        },2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePush();
    }

    @Override
    protected void onDestroy() {
        releasePush();
        if(mediaPlayer != null){
            // The player is paused and then released.
            mediaPlayer.pause();
            mediaPlayer.release();
        }
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread because it changes views and creates surfaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FatePullShow(NewFatePullEvent event) {
        showToastShort(getString(R.string.activity_fate_lian_mai_2));
        frame_video.setVisibility(View.VISIBLE);
        view_bg.setVisibility(View.GONE);
        // The streamer and its preview view must exist before resumePush calls into them.
        initPush();
        resumePush();
        showVideo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate happens before any resume, so the subscriber is in place when
        // the delayed event is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
           headPic = "http://cdn.example/static_data/uploaddata/avatar/3/30697.gif?_t=1592898074";
           name = "demo_anchor";
    }

    /**
     * 播放视频
     */
    private void showVideo() {
        // A player left from an earlier event is released before a new one is made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        mediaPlayer = MediaPlayer.create(this,R.raw.fate);
        mediaPlayer.setDisplay(sv.getHolder());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The recharge event is posted before finishing the activity.
                EventBus.getDefault().post(new ShowRechargeEvent());
                finish();
            }
        });
        mediaPlayer.start();

    }
}
