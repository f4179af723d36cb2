package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.DisplayUtil;

/**
 * Asks where a video comes from: recorded now with the camera, or chosen from the phone. The
 * dialog closes before the choice is reported.
 */
public class VideoTypeDialog extends BaseDialog {
    private TextView cameraView;
    private TextView chooseView;
    private TextView cancelView;
    private VideoTypeListener listener;

    public VideoTypeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * No-op base class.
     */
    public static class VideoTypeListener {
        public void onTakeCamera() {
        }

        public void onChooseVideo() {
        }
    }

    public void setVideoTypeListener(VideoTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        cameraView = row(root, R.string.video_type_camera);
        chooseView = row(root, R.string.video_type_choose);
        cancelView = row(root, R.string.video_type_cancel);
        setContentView(root);
    }

    private TextView row(LinearLayout root, int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(14, getContext());
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        cameraView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        cancel();
        if (listener == null) {
            return;
        }
        if (v == cameraView) {
            listener.onTakeCamera();
        } else if (v == chooseView) {
            listener.onChooseVideo();
        }
    }
}
