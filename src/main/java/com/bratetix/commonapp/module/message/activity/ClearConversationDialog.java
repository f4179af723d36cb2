/*
 * Shows a centred yes/no prompt for clearing a conversation and passes a yes tap to a listener the
 * caller supplies. The base dialog's hooks set the layout, find the two buttons, size the window
 * and make this dialog their click handler. A tap on either button then closes it.
 */
package com.bratetix.commonapp.module.message.activity;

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

public class ClearConversationDialog extends BaseDialog {

    private TextView yesButton;
    private TextView noButton;

    public ClearConversationDialog(@NonNull Context context) {
        super(context);
    }

    public ClearConversationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClearConversationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Optional; when it is null, a yes tap only closes the dialog. Setting it again between shows
     * changes which callback the next yes tap reaches.
     */
    private ClearConversationConfirmListener confirmListener;

    public void setConfirmListener(ClearConversationConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Both ids come from dialog_clear_conversation, so this needs onSetContentView to have run
        // first; otherwise both fields stay null and onSetListener fails on them.
        yesButton = findViewById(R.id.tv_yes);
        noButton = findViewById(R.id.tv_no);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        setWindowSize(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_clear_conversation);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_yes) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }

        }
        // Reached for both buttons, so yes and no both close the dialog; cancel() also fires any
        // OnCancelListener given to the protected constructor.
        this.cancel();

    }

    /**
     * A class with an empty onConfirm rather than an interface, so callers subclass it and
     * override only what they need.
     */
    public static class ClearConversationConfirmListener {
        public void onConfirm() {

        }
    }


}
