package com.bratetix.commonapp.module.dynamic.shoufei;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;

/**
 * Asks whether to pay the cost of a locked video or photo. The tip type says what is locked:
 * 0 video, 1 photo, 2 VIP video, 3 VIP photo. Confirm reaches the callback, which pays.
 */
public class BuyVideoDialog extends TwoButtonTipDialog {
    private BuyVideoCallback callback;
    private String cost;
    private int tipType;

    public BuyVideoDialog(Context context) {
        super(context);
        setLeftText(context.getString(R.string.commen_cancle1));
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                if (callback != null) {
                    callback.onConfirm();
                    callback.onBuy();
                }
            }
        });
    }

    public void setCallback(BuyVideoCallback callback) {
        this.callback = callback;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    /**
     * 0 for a video, anything else for a photo.
     */
    public void setVideoFlag(int flag) {
        tipType = flag == 0 ? 0 : 1;
    }

    /**
     * The kind of sale: 1 pays to view a photo; for other kinds setTipType or setVideoFlag tells
     * what is locked.
     */
    public void setType(int type) {
        if (type == 1) {
            tipType = 1;
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        boolean video = tipType == 0 || tipType == 2;
        String tip = context.getString(video ? R.string.commen_cancle4 : R.string.commen_cancle5);
        if (tipType >= 2) {
            tip = tip + "\n" + context.getString(R.string.common_Vip_tip2);
        }
        setTipText(tip);
        setRightText(context.getString(R.string.commen_cancle2, cost == null ? "0" : cost));
        super.show();
    }

    /**
     * Empty defaults; callers override onConfirm or onBuy.
     */
    public static class BuyVideoCallback {
        public void onConfirm() {
        }

        public void onBuy() {
        }
    }
}
