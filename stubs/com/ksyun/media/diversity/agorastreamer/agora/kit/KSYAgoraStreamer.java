// Stand-in for KSYAgoraStreamer, the KSY streamer with the Agora RTC bridge
// (com.ksyun.media.diversity.agorastreamer), which no Maven registry serves. Plain: it joins no
// channel and plays no music. It keeps the channel, mute, music, volume and listener state, and tells the
// AgoraListener onSelfLeave when a started RTC session is stopped.
package com.ksyun.media.diversity.agorastreamer.agora.kit;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

public class KSYAgoraStreamer extends KSYStreamerJava {

    private final Context context;
    private AgoraListener agoraListener;
    private String channel;
    private int uid;
    private boolean rtcRunning;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private String mainUid;
    private String extraUid;
    private SurfaceView mainSurfaceView;
    private SurfaceView extraSurfaceView;
    private String bgMusicPath;
    private boolean bgMusicPaused;
    private float bgMusicVolume = 1f;
    private float speakerphoneVolume = 1f;

    public KSYAgoraStreamer(Context context) {
        this.context = context;
    }

    /** The Agora app id; subclasses supply it. */
    public String getAgoraId() {
        return null;
    }

    public Application getApplication() {
        return (Application) context.getApplicationContext();
    }

    public boolean isValid() {
        return isValid;
    }

    public void setAgoraListener(AgoraListener listener) {
        agoraListener = listener;
    }

    public void startRTC(Context context, String channel, int uid, boolean autoPlay) {
        this.channel = channel;
        this.uid = uid;
        rtcRunning = true;
    }

    public void stopRTC() {
        if (!rtcRunning) {
            return;
        }
        rtcRunning = false;
        channel = null;
        mainHandler.post(() -> {
            if (agoraListener != null) {
                agoraListener.onSelfLeave();
            }
        });
    }

    public void updateRTCConnect() {
    }

    public void enableRTCVideo(boolean enable) {
    }

    public void enableLocalVideo(boolean enable) {
    }

    public void enableKsyVideoFrame(boolean enable) {
    }

    public void enableVolumnCallback(boolean enable) {
    }

    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteRemoteAudioStream(boolean mute) {
        remoteAudioMuted = mute;
    }

    public void setMainUid(String uid) {
        mainUid = uid;
    }

    public void setExtraUid(String uid) {
        extraUid = uid;
    }

    public SurfaceView setMainSurfaceView(Context context) {
        mainSurfaceView = new SurfaceView(context);
        return mainSurfaceView;
    }

    public SurfaceView setExtraSurfaceView(Context context) {
        extraSurfaceView = new SurfaceView(context);
        return extraSurfaceView;
    }

    public void setRtcBGAssets(String path) {
    }

    public void setRTCMainScreen(int screen) {
    }

    public void setRTCMainScreenRect(float x, float y, float width, float height, int canvasIdx) {
    }

    public void setRTCSubScreenRect(float x, float y, float width, float height, int canvasIdx) {
    }

    public void playBGMusic(String path) {
        bgMusicPath = path;
        bgMusicPaused = false;
    }

    public void pauseBGMusicStatus() {
        bgMusicPaused = true;
    }

    public void resumeBGMusicStatus() {
        bgMusicPaused = false;
    }

    /** The background music file played, or null. */
    public String getBGMusicPath() {
        return bgMusicPath;
    }

    public boolean isBGMusicPaused() {
        return bgMusicPaused;
    }

    public float getBGMusicVolumn() {
        return bgMusicVolume;
    }

    public void setBGMusicVolumn(float volume) {
        bgMusicVolume = volume;
    }

    public void setSpeakerphoneVolume(float volume) {
        speakerphoneVolume = volume;
    }

    // Voice changers: no audio is processed here.
    public void setVoiceBajie() {
    }

    public void setVoiceKongLing() {
    }

    public void setVoiceLittleBoy() {
    }

    public void setVoiceLittleGirl() {
    }

    public void setVoiceNormal() {
    }

    public void setVoiceOldMan() {
    }

    @Override
    public void stopBgm() {
        bgMusicPath = null;
        bgMusicPaused = false;
    }

    @Override
    public void release() {
        stopRTC();
        agoraListener = null;
        super.release();
    }
}
