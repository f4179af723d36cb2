/*
 * Centered two-button prompt whose yes and no buttons report to an optional ConfirmListener and
 * then close the dialog. It relies on the base dialog calling onFindView before onSetListener,
 * because the listeners are attached to the buttons found there.
 */
package com.bratetix.commonapp.module.network;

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

public class WifiStatusTipDialog extends BaseDialog {
    private TextView yesButton;
    private TextView noButton;

    private ConfirmListener listener;

    public WifiStatusTipDialog(@NonNull Context context) {
        super(context);
    }

    public WifiStatusTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WifiStatusTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = (TextView) findViewById(R.id.tv_yes);
        noButton = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        setWindowSize(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_wifistatus_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }


    /**
     * Any click routed here closes the dialog, even one with an id matching neither button. The
     * listener runs before cancel, while the dialog is still showing. Because cancel is used
     * rather than dismiss, any cancel listener given to the protected constructor also fires after
     * either button.
     */
    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        int viewID = arg0.getId();
        switch (viewID) {
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_no:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        cancel();
    }


    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callback
     * they need.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}
