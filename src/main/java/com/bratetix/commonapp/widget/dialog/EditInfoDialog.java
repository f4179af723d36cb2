/*
 * Asks the user for one line of text under a title and passes it back through
 * InputConfirmListener. The title and hint are stored in fields and pushed to the views at once if
 * the views exist. afterOnCreate applies them again, so callers may configure the dialog before
 * showing it. Cancel closes the dialog. OK only reports the current input and leaves the dialog
 * open, so the listener or caller decides when to close it.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.StringUtil;

public class EditInfoDialog extends BaseDialog {
    private TextView titleView;
    private EditText inputView;
    private TextView cancelView;
    private TextView okView;


    private InputConfirmListener listener;

    private String titleText;
    private String hintText;


    public EditInfoDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(InputConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Reapplies values set before the views existed, because setTitleText and setHintText skip
        // a view that is still null.
        setTitleText(titleText);
        setHintText(hintText);
        // A touch outside does not close the dialog, so it ends through the cancel button or a
        // caller.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // A null or empty value is stored but not shown, so passing one cannot clear a title that
        // is already on screen.
        if (StringUtil.isEmptyOrNull(this.titleText)) {
            return;
        }
        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (StringUtil.isEmptyOrNull(this.hintText)) {
            return;
        }
        if (inputView != null) {
            inputView.setHint(this.hintText);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        inputView = (EditText) findViewById(R.id.et_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_edit_info);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel: {
                cancel();
                break;
            }
            case R.id.tv_ok: {
                if (listener != null) {
                    // The text is passed as typed and may be empty. Nothing here dismisses the
                    // dialog.
                    listener.onConfirm(inputView.getText().toString());
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * The methods have empty bodies, so callers subclass this and override only what they need.
     */
    public static class InputConfirmListener {
        public void onConfirm(String content) {

        }
    }
}
