/*
 * Shows a yes/no dialog that confirms leaving a group. Its tip line holds text the caller supplies
 * through setContent, and either button cancels the dialog, with yes first calling the
 * ExitGroupListener if one was set. setContent may be called before the views exist: it keeps the
 * text in content, and afterOnCreate passes that stored text through setContent again so it
 * reaches tvTip.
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

public class ExitGroupDialog extends BaseDialog {

    private TextView tvYes;
    private TextView tvNo;

    private ExitGroupListener listener;

    public void setListener(ExitGroupListener listener) {
        this.listener = listener;
    }

    public ExitGroupDialog(@NonNull Context context) {
        super(context);
    }

    public ExitGroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExitGroupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies any text given before the dialog was created.
        setContent(content);
    }

    private TextView tvTip;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    private String content;

    public void setContent(String content) {
        // Null text is stored but never written, so it cannot clear text already shown. Text set
        // while tvTip is still null appears only when setContent runs again.
        this.content = content;
        if (this.content != null) {
            if (tvTip != null) {
                tvTip.setText(this.content);
            }
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Passes a 0.8f factor, 0 and centre gravity to the base window sizing.
        setWindowSize(0.8f, 0, Gravity.CENTER);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_group);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here ends with cancel(). The listener is notified before dismissal,
        // and without a listener yes only closes the dialog.
        super.onClick(v);
        if (v.getId() == R.id.tv_yes) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        cancel();
    }

    /**
     * A plain class with an empty onConfirm, so callers override only what they need; the default
     * does nothing.
     */
    public static class ExitGroupListener {

        public void onConfirm() {

        }

    }
}
