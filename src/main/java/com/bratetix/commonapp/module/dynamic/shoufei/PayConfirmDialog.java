package com.bratetix.commonapp.module.dynamic.shoufei;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Result of paying for a dynamic: either the payment went through, or the balance is too low and
 * confirm leads to recharging (the listener decides).
 */
public class PayConfirmDialog extends TwoButtonTipDialog {
    private PayConfirmListener listener;
    private boolean paySucceeded;

    public PayConfirmDialog(Context context) {
        super(context);
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.commen_ok1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    public void setPaySucceeded(boolean paySucceeded) {
        this.paySucceeded = paySucceeded;
    }

    @Override
    public void show() {
        setTipText(getContext().getString(paySucceeded ? R.string.pay_confirm_success : R.string.commen_tip2));
        super.show();
    }

    public interface PayConfirmListener {
        void onConfirm();
    }
}
