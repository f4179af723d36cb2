package com.bratetix.commonapp.module.dynamic.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Asks whether to report a dynamic; the right button confirms.
 */
public class ReportDynamicDialog extends TwoButtonTipDialog {
    private ReportDynamicCallback callback;

    public ReportDynamicDialog(Context context) {
        super(context);
        setTipText(context.getString(R.string.dynamic_report_tip));
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.commen_ok1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setCallback(ReportDynamicCallback callback) {
        this.callback = callback;
    }

    public static class ReportDynamicCallback {
        public void onConfirm() {
        }
    }
}
