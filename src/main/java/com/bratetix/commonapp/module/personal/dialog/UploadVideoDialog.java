/*
 * Shows a choice, anchored to the bottom, between a local video and recording a new one, and
 * reports the choice through an optional OnVideoSelectListener. The base dialog's hooks set the
 * layout, look up the three text views and register this dialog as their click handler, so
 * initViews must run before initListeners. Every click, including one on the cancel view, ends
 * with cancel().
 */
package com.bratetix.commonapp.module.personal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class UploadVideoDialog extends BaseDialog {

    private TextView cancelView;
    private TextView recordVideoView;
    private TextView localVideoView;
    private OnVideoSelectListener listener;

    public UploadVideoDialog(@NonNull Context context) {
        super(context);
    }

    protected UploadVideoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UploadVideoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * May be left unset or set to null; onClick then only closes the dialog.
     */
    public void setListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        recordVideoView = findViewById(R.id.tv_record_video);
        localVideoView = findViewById(R.id.tv_local_video);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.8f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_select_video_upload);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Relies on initViews having assigned these fields; otherwise setOnClickListener would
        // throw NullPointerException. All three views share onClick, which tells them apart by
        // view id.
        cancelView.setOnClickListener(this);
        localVideoView.setOnClickListener(this);
        recordVideoView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_local_video) {
            if (listener != null) {
                listener.onLocalVideoSelected();
            }
        } else if (id == R.id.tv_record_video) {
            if (listener != null) {
                listener.onRecordVideoSelected();
            }
        }
        // Runs for every id, so the cancel view needs no branch of its own, and a choice always
        // closes the dialog after the listener returns.
        cancel();
    }

    /**
     * A class with empty defaults rather than an interface, so callers override only the callback
     * they need.
     */
    public static class OnVideoSelectListener {

        public void onLocalVideoSelected() {

        }

        public void onRecordVideoSelected() {

        }

    }
}
