package com.bratetix.commonapp.widget.view.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;

/**
 * The chosen way to pay on the balance page, in one line; the page opens the choice sheet when it
 * is tapped. The first way the charge offers is chosen when the offer arrives.
 */
public class PayTypeView extends TextView {
    private static final int NONE = 0;
    private static final int WX = 1;
    private static final int ALI = 2;
    private static final int HW = 3;

    private int selected = NONE;

    public PayTypeView(Context context) {
        super(context);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        refresh();
    }

    public void setPayType(ChargePayInfo info) {
        boolean wx = info != null && info.needWxPay();
        boolean ali = info != null && info.needAliPay();
        boolean hw = info != null && info.needHwPay();
        boolean keep = (selected == WX && wx) || (selected == ALI && ali) || (selected == HW && hw);
        if (!keep) {
            selected = wx ? WX : (ali ? ALI : (hw ? HW : NONE));
        }
        refresh();
    }

    public void chooseWxPay() {
        selected = WX;
        refresh();
    }

    public void chooseAliPay() {
        selected = ALI;
        refresh();
    }

    public void chooseHwPay() {
        selected = HW;
        refresh();
    }

    public boolean isWxPay() {
        return selected == WX;
    }

    public boolean isAliPay() {
        return selected == ALI;
    }

    public boolean isHwPay() {
        return selected == HW;
    }

    private void refresh() {
        int text;
        switch (selected) {
            case WX:
                text = R.string.pay_type_wx;
                break;
            case ALI:
                text = R.string.pay_type_ali;
                break;
            case HW:
                text = R.string.pay_type_hw;
                break;
            default:
                text = R.string.pay_type_none;
                break;
        }
        setText(text);
    }
}
