package com.bratetix.commonapp.widget.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import java.io.File;

import lib.util.DisplayUtil;

/**
 * The voice message recorder of the chat: while the user holds the talk button it records from
 * the microphone into the given file and shows the seconds so far with a tip; in cancel mode the
 * tip turns red. Finishing reports the file and its length in milliseconds (the chat rejects
 * very short ones); cancelling deletes the file. Recording stops by itself after a minute.
 */
public class VoiceRecordView extends LinearLayout {
    private static final long MAX_MS = 60000;

    private TextView timeView;
    private TextView tipView;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private VoiceRecordListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            long elapsed = System.currentTimeMillis() - startTime;
            timeView.setText(String.valueOf(elapsed / 1000) + "\"");
            if (elapsed >= MAX_MS) {
                finishRecord();
            } else {
                postDelayed(this, 200);
            }
        }
    };

    public VoiceRecordView(Context context) {
        super(context);
        build();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class. onRecordProgress gives the length recorded when the recorder failed part
     * way; onRecordCancel follows a cancel or a recorder that could not start.
     */
    public static class VoiceRecordListener {
        public void onRecordStart() {
        }

        /** Recording runs: releasing the button sends it. */
        public void onRecordRelease() {
        }

        public void onRecordCancel() {
        }

        public void onRecordProgress(long interval) {
        }

        public void onRecordFinished(String path, long time) {
        }
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(16, context);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xAA000000);
        bg.setCornerRadius(DisplayUtil.dip2px(10, context));
        setBackground(bg);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(28);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setText(R.string.Chat_up_cancel);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void startRecord(String path) {
        stopRecorder();
        this.path = path;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            stopRecorder();
            deleteFile();
            if (listener != null) {
                listener.onRecordCancel();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        setCancelMode(false);
        tipView.setText(R.string.Chat_up_cancel);
        timeView.setText("0\"");
        setVisibility(VISIBLE);
        post(ticker);
        if (listener != null) {
            listener.onRecordStart();
            listener.onRecordRelease();
        }
    }

    public void finishRecord() {
        if (recorder == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        boolean ok = stopRecorder();
        setVisibility(GONE);
        if (!ok) {
            deleteFile();
            if (listener != null) {
                listener.onRecordProgress(elapsed);
            }
            return;
        }
        if (listener != null) {
            listener.onRecordFinished(path, elapsed);
        }
    }

    public void cancelRecord() {
        boolean wasRecording = recorder != null;
        stopRecorder();
        if (wasRecording) {
            deleteFile();
        }
        setVisibility(GONE);
        if (wasRecording && listener != null) {
            listener.onRecordCancel();
        }
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    /**
     * In cancel mode releasing the button throws the recording away; the tip turns red.
     */
    public void setCancelMode(boolean cancel) {
        tipView.setTextColor(cancel ? 0xFFFF5252 : Color.WHITE);
    }

    /**
     * False when the recorder failed (for example when stopped right after starting).
     */
    private boolean stopRecorder() {
        removeCallbacks(ticker);
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }

    private void deleteFile() {
        if (path != null) {
            new File(path).delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRecord();
        super.onDetachedFromWindow();
    }
}
