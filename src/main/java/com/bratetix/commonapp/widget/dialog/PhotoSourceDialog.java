/*
 * Offers a choice between camera and album in a dialog anchored to the bottom of the window. The
 * window width comes from the root layout's attributes when the layout defines a ratio, and
 * otherwise from a fixed 0.8. Every click ends in cancel(), including the cancel button. Camera
 * and album clicks call the matching listener method first.
 */
package com.bratetix.commonapp.widget.dialog;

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
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class PhotoSourceDialog extends BaseDialog {
    private TextView cancelView;
    private TextView cameraView;
    private TextView albumView;
    private PhotoSourceListener listener;
    private AttrConstraintLayout rootLayout;

    public PhotoSourceDialog(@NonNull Context context) {
        super(context);
    }

    public PhotoSourceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PhotoSourceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(PhotoSourceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cameraView = (TextView) findViewById(R.id.tv_camera);
        albumView = (TextView) findViewById(R.id.tv_dcim);
        rootLayout = (AttrConstraintLayout) findViewById(R.id.parentCL);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // prefer the width ratio configured on the root layout when present
        if (rootLayout != null && rootLayout.getAttrs().hasWidthRatio()) {
            // For example, a root layout that declares a width ratio of 0.9 gives
            // setWindowSize(0.9f, 0f, Gravity.BOTTOM). A null root, or one without a ratio, takes
            // the 0.8f branch. rootLayout is set only by initViews, so that lookup has to run
            // first.
            setWindowSize(rootLayout.getAttrs().getWidthRatio(), 0f, Gravity.BOTTOM);
        } else {
            setWindowSize(0.8f, 0f, Gravity.BOTTOM);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_photo_type);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        cancelView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case of its own. It reaches the cancel() call after the switch
        // like the other two buttons.
        switch (v.getId()) {
            case R.id.tv_camera:
                if (listener != null) {
                    listener.onCameraClick();
                }
                break;
            case R.id.tv_dcim:
                if (listener != null) {
                    listener.onAlbumClick();
                }
                break;
        }
        // The listener runs before this line, while the dialog is still showing.
        cancel();
    }

    /**
     * The methods are empty by default. Override only the sources you handle.
     */
    public static class PhotoSourceListener {

        public void onCameraClick() {

        }

        public void onAlbumClick() {

        }
    }
}
