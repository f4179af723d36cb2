/*
 * Shows a submission tip with one OK button. OK calls the listener's onConfirm and then cancels
 * the dialog. The OK view is checked for null before its click listener is registered.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class SubmitTipDialog extends BaseDialog {
    private TextView okView;


    private SubmitConfirmListener listener;


    public SubmitTipDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(SubmitConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        okView = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1.0f, 0.0f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_submit_tip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Without an OK view, no click target is registered and this dialog's own clicks cannot
        // close it.
        if (okView != null) {
            okView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok: {
                if (listener != null) {
                    // onConfirm runs before cancel(), while the dialog is still showing.
                    listener.onConfirm();
                }
                cancel();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Default listener with an empty onConfirm. Subclasses override it.
     */
    public static class SubmitConfirmListener {
        public void onConfirm() {

        }
    }
}
