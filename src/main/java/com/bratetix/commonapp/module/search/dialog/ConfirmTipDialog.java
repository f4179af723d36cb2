package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.DisplayUtil;

/**
 * A message with Cancel and OK; OK closes the dialog and calls onConfirmed.
 */
public abstract class ConfirmTipDialog extends BaseDialog {
    private final int messageRes;

    protected ConfirmTipDialog(Context context, int messageRes) {
        super(context);
        this.messageRes = messageRes;
    }

    protected abstract void onConfirmed();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        int pad = DisplayUtil.dip2px(8, getContext());
        root.setPadding(2 * pad, 2 * pad, 2 * pad, pad);
        TextView message = new TextView(getContext());
        message.setText(messageRes);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        buttons.addView(button(android.R.string.cancel, false));
        buttons.addView(button(android.R.string.ok, true));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView button(int text, final boolean confirm) {
        TextView button = new TextView(getContext());
        button.setText(text);
        int pad = DisplayUtil.dip2px(8, getContext());
        button.setPadding(2 * pad, pad, 2 * pad, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirm) {
                    onConfirmed();
                }
            }
        });
        return button;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setWindowSize(0.8f, 0, Gravity.CENTER);
    }
}
