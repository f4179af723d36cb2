package com.bratetix.commonapp.module.room.extra.audio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Short notice that an order was placed; the caller closes it after a moment.
 */
public class OrderPaiSuccessDialog extends BaseDialog {

    public OrderPaiSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_order_pai_success);
        setWindowSize(0.6f, 0, Gravity.CENTER);
    }
}
