// Stand-in for the KSY live streamer (com.ksyun.media.streamer.kit), which no Maven registry serves.
// Plain: it captures, encodes and sends nothing, so capture and encoder settings are accepted and
// dropped. It keeps what it needs or the code reads back (URL, camera facing, listeners, filters),
// and reports a started stream to the OnInfoListener with what = 0, the "stream opened" code that
// the push screens wait on before the show starts.
package com.ksyun.media.streamer.kit;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;

import java.util.Collections;
import java.util.List;

public class KSYStreamerJava {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    /** The stand-in writes no log events, so a listener is only kept. */
    public interface OnLogEventListener {
    }

    /** The streamer's GL render context; the stand-in renders nothing. */
    public static class GLRender {
    }

    /** The image filter in use: one slot, empty (null) when no filter is set. */
    public static class ImgTexFilterMgt {
        private ImgFilterBase filter;

        public List<ImgFilterBase> getFilter() {
            return Collections.singletonList(filter);
        }

        public void setFilter(ImgFilterBase filter) {
            this.filter = filter;
        }

        public void setFilter(GLRender render, int type) {
            this.filter = new ImgFilterBase();
        }
    }

    public static class AudioFilterMgt {
        private List<?> filters;

        public void setFilter(List<?> filters) {
            this.filters = filters;
        }
    }

    private static final int INFO_STREAM_OPENED = 0;
    private static final int CAMERA_FACING_FRONT = 1;

    public boolean isValid = true;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnLogEventListener onLogEventListener;
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final AudioFilterMgt audioFilterMgt = new AudioFilterMgt();
    private final AudioFilterMgt bgmAudioFilterMgt = new AudioFilterMgt();

    private String url;
    private boolean streaming;
    private int cameraFacing = CAMERA_FACING_FRONT;

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(OnLogEventListener listener) {
        onLogEventListener = listener;
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void startStream() {
        if (url == null || url.isEmpty()) {
            return;
        }
        streaming = true;
        mainHandler.post(() -> {
            if (streaming && onInfoListener != null) {
                onInfoListener.onInfo(INFO_STREAM_OPENED, 0, 0);
            }
        });
    }

    public void stopStream() {
        streaming = false;
    }

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == CAMERA_FACING_FRONT ? 0 : CAMERA_FACING_FRONT;
    }

    public boolean isFrontCamera() {
        return cameraFacing == CAMERA_FACING_FRONT;
    }

    public void toggleTorch(boolean open) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setTargetResolution(int width, int height) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setIFrameInterval(float seconds) {
    }

    public void setVideoKBitrate(int initKBitrate, int maxKBitrate, int minKBitrate) {
    }

    public void setAudioKBitrate(int kBitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public AudioFilterMgt getAudioFilterMgt() {
        return audioFilterMgt;
    }

    public AudioFilterMgt getBGMAudioFilterMgt() {
        return bgmAudioFilterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void stopRecord() {
    }

    public void stopImageCapture() {
    }

    public void stopBgm() {
    }

    public void release() {
        streaming = false;
        onInfoListener = null;
        onErrorListener = null;
        onLogEventListener = null;
        imgTexFilterMgt.setFilter((ImgFilterBase) null);
    }
}
