/*
 * Keeps one KSYAgoraStreamer for the process and forwards calls to it; nearly every method does
 * nothing, or returns a fallback, while no streamer exists. The streamer is built only inside
 * obtainStreamer, and only if stopped is already false. Right after construction or release, the
 * first obtainStreamer call just clears stopped and returns null, and a second call (or
 * markStarted first) creates it. release tears the streamer down and sets stopped again. The
 * remote mute flag lives here so toggles keep their state across calls, and startRtc resets it.
 */
package com.bratetix.agora;

import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.bratetix.commonbase.application.base.BaseApp;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

public class AgoraStreamerManager {
    public static final boolean ENABLED = true;

    public static final int MODE_TWO = 2;
    public static final int MODE_ONE = 1;
    /**
     * Set once by getInstance and never cleared, so the context from the first caller is the one
     * kept.
     */
    private static AgoraStreamerManager instance;
    private Context context;
    private KSYAgoraStreamer streamer;

    /**
     * Gates creation in obtainStreamer; written by obtainStreamer, markStarted and release, and
     * read through isRunning.
     */
    public boolean stopped = true;

    /**
     * Read on every getAgoraId call of the streamer, so a value set after the streamer was created
     * still reaches it.
     */
    private String agoraId;
    private Application application;
    public boolean remoteAudioMuted = false;// 是否屏蔽远程语音

    public AgoraStreamerManager(Context context) {
        this.context = context;
    }


    /**
     * Not synchronized; the context argument is used only on the first call and ignored on later
     * ones.
     */
    public static AgoraStreamerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgoraStreamerManager(context);
        }
        return instance;
    }

    public KSYStreamerJava getStreamer() {
        return obtainStreamer(true);
    }

    public boolean isRunning() {
        return !stopped;
    }

    /**
     * The valid flag is written to the existing streamer's isValid field on every call, while the
     * anonymous isValid() method keeps returning the value from the call that created the
     * instance.
     */
    public KSYStreamerJava obtainStreamer(boolean valid) {
        if (streamer == null) {

            // With stopped still true nothing is built here, and stopped is cleared below, so this
            // call returns null.
            if (!stopped) {

                streamer = new KSYAgoraStreamer(context) {
                    @Override
                    public String getAgoraId() {
                        return AgoraStreamerManager.this.agoraId;
                    }

                    @Override
                    public Application getApplication() {
                        // Falls back to BaseApp's application when setApplication was never
                        // called, and caches it in the manager's field.
                        if (AgoraStreamerManager.this.application == null) {
                            AgoraStreamerManager.this.application = BaseApp.getBaseApplication();
                        }
                        return AgoraStreamerManager.this.application;
                    }

                    @Override
                    public boolean isValid() {
                        return valid;
                    }
                };
            }
        }

        // Cleared whether or not a streamer exists, so isRunning reports true after any
        // obtainStreamer call.
        stopped = false;

        if (streamer != null) {
            streamer.isValid = valid;
        }

        return streamer;
    }

    public void release() {

        // Recording and streaming stop before RTC and capture are shut down, and the listeners,
        // including the Agora listener via setListener, are detached before release() is called.
        if (streamer != null) {
            streamer.stopRecord();
            streamer.stopStream();

            stopRtc();

            streamer.stopBgm();
            streamer.stopImageCapture();
            streamer.stopCameraPreview();
            streamer.setDisplayPreview((GLSurfaceView) null);

            streamer.setOnInfoListener(null);
            streamer.setOnErrorListener(null);
            streamer.setOnLogEventListener(null);

            setListener(null);
            streamer.release();


            // Dropping the reference lets the next obtainStreamer build a new instance once
            // stopped is false again.
            streamer = null;
        }
        // Set even when no streamer existed, which puts obtainStreamer back into its first call
        // that returns null.
        stopped = true;
    }

    /**
     * 设置是否使用本地视频
     *
     * @param enabled
     */
    public void setLocalVideo(boolean enabled) {
        // Makes the same streamer call as setLocalVideoEnabled.
        if (streamer != null) {
            streamer.enableLocalVideo(enabled);
        }

    }

    /**
     * 设置语音效果
     */
    public void applyVoiceBajie() {
        if (streamer != null) {
            streamer.setVoiceBajie();
        }
    }

    public void applyVoiceKongLing() {
        if (streamer != null) {
            streamer.setVoiceKongLing();
        }
    }


    /**
     * 启用小男孩语音效果
     */
    public void applyVoiceLittleBoy() {
        if (streamer != null) {
            streamer.setVoiceLittleBoy();
        }
    }

    /**
     * 启用小女孩语音效果
     */
    public void applyVoiceLittleGirl() {
        if (streamer != null) {
            streamer.setVoiceLittleGirl();
        }

    }

    /**
     * 正常语音模式
     */
    public void applyVoiceNormal() {
        if (streamer != null) {
            streamer.setVoiceNormal();
        }

    }

    /**
     * 启用老人语音效果
     */
    public void applyVoiceOldMan() {
        if (streamer != null) {
            streamer.setVoiceOldMan();
        }
    }


    public void markStarted() {
        stopped = false;
    }

    public void stopRtc() {
        if (streamer != null) {
            streamer.stopRTC();
        }
    }

    public void refreshRtcConnection() {
        if (streamer != null) {
            streamer.updateRTCConnect();
        }
    }


    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }

    public void setRtcVideoEnabled(boolean enabled) {
        if (streamer != null) {
            streamer.enableRTCVideo(enabled);
        }
    }

    public void setVolumeCallbackEnabled(boolean enabled) {
        if (streamer != null) {
            streamer.enableVolumnCallback(enabled);
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Same as getStreamer, but marks the streamer as not valid.
     */
    public KSYStreamerJava getStreamerUnchecked() {
        return obtainStreamer(false);
    }

    public void resumeBgMusic() {
        if (streamer != null) {
            streamer.resumeBGMusicStatus();
        }
    }

    public void setListener(AgoraListener listener) {
        if (streamer != null) {
            streamer.setAgoraListener(listener);
        }
    }

    /**
     * 设置副画面的位置与大小
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param normSubCanvasIdx
     */
    public void setRtcSubScreenRect(float x, float y, float width, float height, int normSubCanvasIdx) {
        if (streamer != null) {
            streamer.setRTCSubScreenRect(x, y, width, height, normSubCanvasIdx);
        }

    }

    /**
     * 控制本地视频
     */
    public void setLocalVideoEnabled(boolean enabled) {
        if (streamer != null) {
            streamer.enableLocalVideo(enabled);
        }
    }


    public void setExtraUid(String uid) {
        if (streamer != null) {
            streamer.setExtraUid(uid);
        }
    }

    public void setMainUid(String uid) {
        if (streamer != null) {
            streamer.setMainUid(uid);
        }
    }


    public void setRtcMainScreenRect(float x, float y, float width, float height, int normCanvasIdx) {
        if (streamer != null) {
            streamer.setRTCMainScreenRect(x, y, width, height, normCanvasIdx);
        }
    }

    /**
     * The view comes from a streamer method that takes the context; null is returned when no
     * streamer exists.
     */
    public SurfaceView getMainSurfaceView(Context context) {
        if (streamer != null) {
            return streamer.setMainSurfaceView(context);
        }
        return null;
    }

    public void setRtcBgAssets(String path) {
        if (streamer != null) {
            streamer.setRtcBGAssets(path);
        }
    }

    /**
     * Delegates to startBgMusic.
     */
    public void playBgMusic(String path) {
        startBgMusic(path);
    }

    public void setRtcMainScreen(int normCanvasIdx) {
        if (streamer != null) {
            streamer.setRTCMainScreen(normCanvasIdx);
        }
    }


    public void setKsyVideoFrameEnabled(boolean enabled) {
        if (streamer != null) {
            streamer.enableKsyVideoFrame(enabled);
        }
    }

    /**
     * 1 is the fallback volume when no streamer exists.
     */
    public float getBgMusicVolume() {
        if (streamer != null) {
            return streamer.getBGMusicVolumn();
        }
        return 1;
    }

    public void pauseBgMusic() {
        if (streamer != null) {
            streamer.pauseBGMusicStatus();
        }
    }


    /**
     * Joins with autoPlay false and a null host context, going through joinRtc and then startRtc.
     */
    public void joinRtcDefault(String channelId, int uid) {
        joinRtc(channelId, uid, false);
    }

    public void setSpeakerphoneVolume(float level) {
        if (streamer != null) {
            streamer.setSpeakerphoneVolume(level);
        }
    }

    /**
     * 开启RTC
     *
     * @param channelId
     * @param uid
     * @param autoPlay
     */
    public void joinRtc(String channelId, int uid, boolean autoPlay) {
        // Passes a null host context to startRtc, while startRtcDefault passes the caller's
        // context.
        startRtc(null, channelId, uid, autoPlay);
    }


    public void startRtcDefault(Context mContext, String channelName, int defaultUid) {
        startRtc(mContext, channelName, defaultUid, false);
    }

    public void startRtc(Context hostContext, String channelName, int uid, boolean autoPlay) {
        if (streamer != null) {
            streamer.startRTC(hostContext, channelName, uid, autoPlay);
        }
        // Reset even when no streamer exists, so the next toggleRemoteAudioMute call mutes.
        remoteAudioMuted = false;
    }

    public SurfaceView getExtraSurfaceView(Context context) {
        if (streamer != null) {
            return streamer.setExtraSurfaceView(context);
        }
        return null;
    }

    public void muteLocalAudio(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalAudioStream(mute);
        }
    }



    /**
     * 切换远程静音
     */
    public void toggleRemoteAudioMute() {

        // The flag flips before the streamer check, so with no streamer only the flag changes.
        // Example: false, toggle gives true, and muteRemoteAudioStream(true) is sent when a
        // streamer exists.
        remoteAudioMuted = !remoteAudioMuted;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(remoteAudioMuted);
        }
    }

    /**
     * 设置远程静音
     *
     * @param allow 为 true 时取消远程静音
     */
    public void setRemoteAudioMuted(boolean allow) {
        // The parameter is inverted: allow true stores muted false and unmutes, while allow false
        // mutes.
        remoteAudioMuted = !allow;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(remoteAudioMuted);
        }
    }

    public void startBgMusic(String path) {
        if (streamer != null) {
            streamer.playBGMusic(path);
        }
    }

    public void setBgMusicVolume(float volumn) {
        if (streamer != null) {
            streamer.setBGMusicVolumn(volumn);
        }
    }
}
