/*
 * Shows a tip message with two text buttons and an optional close icon. The setters only store
 * values, and show() copies them into the views on every call, so changes made between shows take
 * effect the next time the dialog is shown. Each button cancels the dialog and then calls the
 * matching listener method. The close icon only cancels.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class GlobalTalkTipDialog extends BaseDialog {
    private TextView leftView;
    private TextView rightView;
    private TextView tipView;
    private ImageView closeView;

    private String leftText;
    private String rightText;
    private String tipText;
    /**
     * show() reads this flag. When it is false, the close icon is hidden but still takes up its
     * space in the layout.
     */
    private boolean showClose;
    private TalkTipListener listener;

    public GlobalTalkTipDialog(@NonNull Context context) {
        super(context);
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tipView = (TextView) findViewById(R.id.tv_tip);
        leftView = (TextView) findViewById(R.id.tv_left);
        rightView = (TextView) findViewById(R.id.tv_right);
        closeView = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.75f, 0.0f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_global_talk_tip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left: {
                // The dialog is cancelled before the listener runs, so anything the listener opens
                // appears after this dialog has been cancelled.
                cancel();
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            }
            case R.id.tv_right: {
                cancel();
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            }
            case R.id.iv_close: {
                cancel();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void show() {
        // The view fields are used only after super.show(), which creates the dialog on its first
        // call.
        super.show();
        // Values are written even when null, so an unset text clears whatever the layout showed
        // there.
        tipView.setText(tipText);
        leftView.setText(leftText);
        rightView.setText(rightText);
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the layout does
            // not shift.
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(TalkTipListener listener) {
        this.listener = listener;
    }

    /**
     * The methods are empty by default. Override only the buttons you need.
     */
    public static class TalkTipListener {

        public void onLeftClick() {

        }

        public void onRightClick() {

        }
    }
}
