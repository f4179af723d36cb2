/*
 * Shows a tip message with a single yes button in a centered dialog window. The tip text is kept
 * in a field so callers can set it before or after the views exist. setTipText writes the text
 * straight to the view once the view has been found. afterOnCreate copies a stored non-empty value
 * into the view after the lookup. The yes button is the only registered click target, and any
 * click that reaches onClick ends in cancel().
 */
package com.bratetix.commonapp.widget.dialog;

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

import lib.util.StringUtil;

public class CommonTipDialog extends BaseDialog {
    private TextView yesView;
    private TextView tipView;
    /**
     * Pending tip text. It can be set before the layout is inflated, while tipView is still null.
     */
    private String tipText;

    public CommonTipDialog(@NonNull Context context) {
        super(context);
    }

    public CommonTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Null or empty text is skipped, so the text the layout defines stays visible.
        if (!StringUtil.isEmptyOrNull(tipText)) {
            tipView.setText(tipText);
        }
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // Before the views are found, tipView is null and the text is only stored for
        // afterOnCreate. After that, even an empty value is written to the view.
        if (tipView != null) {
            tipView.setText(this.tipText);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.8f, 0.0f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tip_common);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        yesView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No case does any work; every click falls through to the cancel() call after the switch.
        switch (v.getId()) {
            case R.id.tv_yes:
            default:
                break;
        }
        cancel();
    }
}
