/*
 * A bottom-anchored dialog with three buttons: play or stop a recorded voice clip, ask for a new
 * recording, or close. Playback runs through the shared MediaPlayerUtil instance. The isPlaying
 * flag and the play button's label always change together in startPlay and stopPlay. While a clip
 * plays, the back key and outside touches cannot cancel the dialog. The cancel button and the
 * record button both still close it through cancel(), and onCancel then stops the clip. The play
 * button does nothing until setVoicePath gives it a non-empty path, and the record button does
 * nothing until setListener gives it a callback.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.up.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

public class VoiceDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    private TextView playView;
    private TextView recordView;
    private TextView cancelView;

    private boolean isPlaying = false;

    private String voicePath;
    private RecordCallback recordCallback;

    public VoiceDialog(@NonNull Context context) {
        super(context);
    }

    public VoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        playView = (TextView) findViewById(R.id.tv_play);
        recordView = (TextView) findViewById(R.id.tv_record);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1.0f, 0.0f, Gravity.BOTTOM);
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_skill_voice);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        playView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The dialog is its own cancel listener, so the cancel button, the record button, the back
        // key and an outside touch all end in onCancel.
        setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_play:
                // A tap on play with a null or empty path is ignored; otherwise each tap flips
                // between starting and stopping the clip.
                if (!StringUtil.isEmptyOrNull(voicePath)) {
                    if (isPlaying) {
                        stopPlay();
                    } else {
                        startPlay();
                    }
                }
                break;
            case R.id.tv_record:
                // The callback runs before cancel(), so it sees the dialog still showing; with no
                // callback set the tap neither records nor closes.
                if (recordCallback != null) {
                    recordCallback.onRecord();
                    cancel();
                }
                break;
            case R.id.tv_cancel:
                cancel();
                break;
        }
    }

    public void setVoicePath(String filePath) {
        this.voicePath = filePath;
    }

    private void startPlay() {
        isPlaying = true;
        // A clip that ends or fails by itself resets the dialog as a stop tap does.
        MediaPlayerUtil.getInstance().setListener(new MediaPlayerUtil.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onException() {
                stopPlay();
            }

            @Override
            public void onFinish() {
                stopPlay();
            }
        });
        playView.setText(getContext().getResources().getString(R.string.skill_edit_voice_stop));
        // setCancelable(false) only blocks the back key; the cancel button calls cancel() directly
        // and still closes the dialog mid-play.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Started last, so a clip that fails at once is reset after the lines above.
        MediaPlayerUtil.getInstance().play(voicePath);
    }

    /**
     * Resets the flag, the label and both cancel settings that startPlay changed. The listener is
     * cleared before stop(), so any callback raised by stopping no longer reaches this dialog.
     */
    private void stopPlay() {
        isPlaying = false;
        MediaPlayerUtil.getInstance().setListener(null);
        MediaPlayerUtil.getInstance().stop();
        playView.setText(getContext().getResources().getString(R.string.skill_edit_voice_play));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // An idle cancel leaves the shared player and its listener untouched.
        if (isPlaying) {
            stopPlay();
        }
    }

    /**
     * Sets the record callback, not a playback listener.
     */
    public void setListener(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    /**
     * onRecord is empty here; callers pass a subclass that overrides it.
     */
    public static class RecordCallback {
        public void onRecord() {

        }
    }
}
