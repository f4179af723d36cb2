// Stand-in for KSYTextureView of the KSY player SDK (com.ksyun.media.player), which no Maven
// registry serves. Plain: a TextureView that plays nothing. It keeps its data source and, once
// prepareAsync is called with one set, tells the OnPreparedListener on the main thread, which the
// screens wait on before they call start().
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {

    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private String dataSource;
    private boolean playing;
    private boolean looping;
    private KSYMediaPlayer.KSYDecodeMode decodeMode;
    /** Counts reset/release calls, so a pending prepare from before one is dropped. */
    private int generation;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDataSource(Context context, Uri uri) {
        dataSource = uri == null ? null : uri.toString();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            return;
        }
        final int prepared = generation;
        mainHandler.post(() -> {
            if (prepared == generation && onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        generation++;
        playing = false;
        dataSource = null;
    }

    public void release() {
        reset();
        onPreparedListener = null;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        decodeMode = mode;
    }

    // Output settings: nothing is rendered here.
    public void setVolume(float left, float right) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setRotateDegree(int degree) {
    }

    public void runInBackground(boolean keepAudio) {
    }

    public void runInForeground() {
    }
}
