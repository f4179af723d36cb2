/*
 * Shows a centred dialog with a close button and a buy button, and reports a buy tap to an
 * optional callback. BaseDialog drives the setup hooks: initLayout sets the content view,
 * initViews finds the two buttons, and initListeners wires them to this dialog's onClick; either
 * tap then cancels the dialog.
 */
package com.bratetix.commonapp.buytip;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class BuyTipDialog extends BaseDialog {

    private ImageView closeView;
    private TextView buyView;
    /**
     * Optional callback; stays null until setListener is called, and a buy tap then only closes
     * the dialog.
     */
    private OnBuyClickListener listener;

    public BuyTipDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(OnBuyClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.iv_close);
        buyView = (TextView) findViewById(R.id.tv_buy);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // Runs after the base window setup so this size and centring apply last.
        setWindowSize(0.75f, 0, Gravity.CENTER);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lqadv_buy_tip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Depends on initViews having already filled closeView and buyView; if run before it,
        // these calls throw NullPointerException.
        closeView.setOnClickListener(this);
        buyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:

                break;
            case R.id.tv_buy:
                if (listener != null) {
                    listener.onBuyClick();
                }
                break;
        }
        // Runs for every click that reaches this handler, so both buttons close the dialog, the
        // buy button only after the listener has been told.
        cancel();
    }

    public BuyTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A plain class rather than an interface: callers subclass it and override onBuyClick, and the
     * default does nothing.
     */
    public static class OnBuyClickListener {
        public void onBuyClick() {

        }
    }
}
