/*
 * Shows a bottom-anchored chooser with two options for the charging mode. Tapping tv_time reports
 * "1" and tapping tv_show reports "2" to the ModeListener set through setModeListener. Every click
 * that reaches onClick closes the dialog afterwards, whether or not a listener is set.
 */
package com.bratetix.commonapp.module.setting.shoufei;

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

public class ShouFeiModeDialog extends BaseDialog {
    public ShouFeiModeDialog(@NonNull Context context) {
        super(context);
    }

    public ShouFeiModeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShouFeiModeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private ModeListener modeListener;
    private TextView showView;
    private TextView timeView;

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_shoufei_mode);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        showView = findViewById(R.id.tv_show);
        timeView = findViewById(R.id.tv_time);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.BOTTOM anchors the window to the bottom of the screen; the two size values are
        // passed to the base dialog's window sizing.
        setWindowSize(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        showView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time:
                // Without a listener the choice is dropped, but the dialog still closes.
                if (modeListener != null) {
                    modeListener.onModeSelected("1");
                }
                break;
            case R.id.tv_show:
                if (modeListener != null) {
                    modeListener.onModeSelected("2");
                }
                break;
        }
        // cancel is used rather than dismiss, so any cancel listener passed to the three-argument
        // constructor also runs after each choice.
        cancel();
    }

    /**
     * A class with an empty method rather than an interface, so callers subclass it anonymously
     * and override onModeSelected.
     */
    public static class ModeListener {
        public void onModeSelected(String mode) {

        }
    }

}
