/*
 * Shows a tip with left and right buttons and an optional close icon. The setters only store
 * values. Each show() writes the stored tip and button texts into the views, skipping null or
 * empty ones so the layout's defaults or earlier texts stay, and then sets the close icon's
 * visibility. The buttons cancel the dialog and then call onLeftClick or onRightClick, while the
 * close icon only cancels.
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

import lib.util.StringUtil;

public class TwoButtonTipDialog extends BaseDialog {
    private TextView leftView;
    private TextView rightView;
    private TextView tipView;
    private ImageView closeView;

    private String leftText;
    private String rightText;
    private String tipText;
    /**
     * When this is false, show() makes the close icon INVISIBLE, which keeps its space in the
     * layout.
     */
    private boolean showClose;
    private TipClickListener listener;

    private Context context;

    public TwoButtonTipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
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
        setContentView(R.layout.dialog_common_tip2);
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
                // cancel() comes before the listener, so the listener runs after this dialog has
                // been cancelled.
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
        // For example, a tip set to "" keeps the tip text already in the view, whereas
        // GlobalTalkTipDialog would clear it.
        if (!StringUtil.isEmptyOrNull(tipText)) {
            tipView.setText(tipText);
        }
        if (!StringUtil.isEmptyOrNull(leftText)) {
            leftView.setText(leftText);
        }
        if (!StringUtil.isEmptyOrNull(rightText)) {
            rightView.setText(rightText);
        }
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    /**
     * The methods are empty by default, and subclasses override only the buttons they handle.
     */
    public static class TipClickListener {

        public void onLeftClick() {

        }

        public void onRightClick() {

        }
    }
}
