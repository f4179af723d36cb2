/*
 * Shows a yes/no dialog that confirms clearing chat history, laid out from dialog_clear_histroy.
 * Either button dismisses it, and yes first calls the ClearHistoryListener if one was set.
 */
package com.bratetix.commonapp.module.message.dialog;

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

public class ClearHistoryDialog extends BaseDialog {

    private TextView tvYes;
    private TextView tvNo;

    private ClearHistoryListener listener;

    public void setListener(ClearHistoryListener listener) {
        this.listener = listener;
    }

    public ClearHistoryDialog(@NonNull Context context) {
        super(context);
    }

    public ClearHistoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClearHistoryDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Passes a 0.8f factor, 0 and centre gravity to the base window sizing.
        setWindowSize(0.8f, 0, Gravity.CENTER);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_clear_histroy);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both buttons are used without null checks, so the layout must contain tv_yes and tv_no.
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here ends with cancel(). The listener runs before dismissal, and
        // without a listener yes behaves like no.
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        cancel();
    }

    /**
     * A plain class with an empty onConfirm, so callers override it anonymously, and the default
     * does nothing.
     */
    public static class ClearHistoryListener {

        public void onConfirm() {

        }

    }
}
