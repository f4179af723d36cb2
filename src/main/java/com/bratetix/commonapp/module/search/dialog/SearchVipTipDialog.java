package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;

/**
 * Tells that searching with these conditions needs VIP; OK goes to the listener.
 */
public class SearchVipTipDialog extends ConfirmTipDialog {
    private VipTipListener listener;

    public SearchVipTipDialog(Context context) {
        super(context, R.string.search_vip_tip);
    }

    public void setListener(VipTipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmed() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface VipTipListener {
        void onConfirm();
    }
}
