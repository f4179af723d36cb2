/*
 * Shows a centred yes/no prompt for deleting a conversation and reports a yes tap to the listener
 * set by the caller. The layout is set first, then the buttons are looked up and wired to this
 * dialog's onClick. Either tap closes the dialog.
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

public class DeleteConversationDialog extends BaseDialog {

    private TextView yesButton;
    private TextView noButton;

    public DeleteConversationDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteConversationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteConversationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * May stay null, in which case a yes tap just closes the dialog; the room no-friend screen
     * sets it once and reuses the dialog.
     */
    private DeleteConversationConfirmListener confirmListener;

    public void setConfirmListener(DeleteConversationConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // The ids belong to dialog_delete_conversation, so this relies on onSetContentView having
        // run; if it had not, both fields would be null when onSetListener wires them.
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
        setContentView(R.layout.dialog_delete_conversation);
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
                // The callback runs before cancel(), while the dialog is still showing.
                confirmListener.onConfirm();
            }

        }
        // Runs after every tap on either button; cancel() also triggers any OnCancelListener
        // passed to the protected constructor.
        this.cancel();

    }

    /**
     * Concrete class with a do-nothing onConfirm; callers override it, as the room no-friend
     * screen does.
     */
    public static class DeleteConversationConfirmListener {
        public void onConfirm() {

        }
    }


}
