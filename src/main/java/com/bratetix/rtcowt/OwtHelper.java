package com.bratetix.rtcowt;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The voice-room client of the OWT (Open WebRTC Toolkit) conference server. The OWT SDK is not
 * part of this build, so no sound leaves or reaches the device: the helper keeps the room and
 * stream state that the screens follow (joined room, published stream, mute switches), reports a
 * publish as done once a room is joined, and plays the background music on the device. Callbacks
 * come on the main thread.
 */
public class OwtHelper {

    private static final String TAG = "OwtHelper";

    /**
     * Voice rooms go through OWT.
     */
    public static boolean enabled = true;

    private static OwtHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String serverUrl;
    private String roomId;
    private String userId;
    private boolean publishing;
    private boolean micMuted;
    private boolean remoteAudioMuted;
    private OWTPublishListener publishListener;
    private OWTClientObserver observer;
    private MediaPlayer musicPlayer;
    private String musicFile;
    private float musicVolume = 1.0f;

    public static synchronized OwtHelper getInstance() {
        if (instance == null) {
            instance = new OwtHelper();
        }
        return instance;
    }

    /**
     * Makes the helper for the application.
     */
    public static OwtHelper init(Context context) {
        OwtHelper helper = getInstance();
        helper.initContext(context);
        return helper;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setServerUrl(String url) {
        this.serverUrl = url;
    }

    /**
     * Enters the conference room as user; token is the join token, or null to have the server
     * make one.
     */
    public synchronized void joinRoom(String roomId, String userId, String token) {
        this.roomId = roomId;
        this.userId = userId;
        Log.d(TAG, "join room " + roomId + " on " + serverUrl);
    }

    public void setPublishListener(OWTPublishListener listener) {
        this.publishListener = listener;
    }

    /**
     * Publishes the microphone into the joined room; listener and the publish listener set
     * before are told when it is done. Without a room nothing is published.
     */
    public synchronized void publish(final OWTPublishListener listener) {
        if (roomId == null) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure("not in a room");
                    }
                });
            }
            return;
        }
        publishing = true;
        final OWTPublishListener.SuccessInfo info = new OWTPublishListener.SuccessInfo();
        info.roomId = roomId;
        info.streamId = roomId + "-" + userId;
        final OWTPublishListener other = publishListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishSuccess(info);
                }
                if (other != null && other != listener) {
                    other.onPublishSuccess(info);
                }
            }
        });
    }

    public synchronized void stopPublish() {
        publishing = false;
        reportVolume(0);
    }

    public synchronized void leaveRoom() {
        stopPublish();
        roomId = null;
    }

    public void stop() {
        stopBgMusic();
        leaveRoom();
    }

    public void resume() {
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            resumeBgMusic();
        }
    }

    public void release() {
        stop();
        publishListener = null;
        observer = null;
    }

    public void setObserver(OWTClientObserver observer) {
        this.observer = observer;
    }

    /**
     * Stops (true) or restarts sending the microphone.
     */
    public void setMicMuted(boolean muted) {
        micMuted = muted;
        if (muted) {
            reportVolume(0);
        }
    }

    /**
     * Silences (true) or restores the other people in the room.
     */
    public void setRemoteAudioMuted(boolean muted) {
        remoteAudioMuted = muted;
    }

    public void setSpeakerOn(boolean on) {
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    /**
     * Plays a music file as the room's background music, replacing the one playing.
     */
    public synchronized void startBgMusic(final String file) {
        stopBgMusic();
        musicFile = file;
        try {
            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(file);
            musicPlayer.setVolume(musicVolume, musicVolume);
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    reportMusic(OwtMusicStatus.STATUS_FINISHED);
                }
            });
            musicPlayer.prepare();
            musicPlayer.start();
            reportMusic(OwtMusicStatus.STATUS_PLAYING);
        } catch (Exception e) {
            Log.d(TAG, "music " + file + ": " + e);
            stopBgMusic();
            reportMusic(OwtMusicStatus.STATUS_FAILED);
        }
    }

    public synchronized void pauseBgMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            reportMusic(OwtMusicStatus.STATUS_PAUSED);
        }
    }

    public synchronized void resumeBgMusic() {
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            musicPlayer.start();
            reportMusic(OwtMusicStatus.STATUS_PLAYING);
        }
    }

    public synchronized void stopBgMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * volume from 0 to 1.
     */
    public synchronized void setBgMusicVolume(float volume) {
        musicVolume = Math.max(0f, Math.min(1f, volume));
        if (musicPlayer != null) {
            musicPlayer.setVolume(musicVolume, musicVolume);
        }
    }

    public float getAudioMixVolume() {
        return musicVolume;
    }

    private void reportMusic(int status) {
        final OwtMusicStatus music = new OwtMusicStatus(status, musicFile);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OWTClientObserver o = observer;
                if (o != null) {
                    o.onMusicStatusChanged(music);
                }
            }
        });
    }

    private void reportVolume(final double volume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OWTClientObserver o = observer;
                if (o != null) {
                    o.onVolumeChanged(volume);
                }
            }
        });
    }
}
