package com.bratetix.commonapp.widget.view.balance;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;

import lib.util.DisplayUtil;

/**
 * The ways to pay on the balance page, one row each for those the charge offers (WeChat, Alipay,
 * Huawei); a tap chooses one. The first offered is chosen when the offer arrives; nothing is
 * chosen when none is offered.
 */
public class PaySelectView extends LinearLayout implements View.OnClickListener {
    private static final int NONE = 0;
    private static final int WX = 1;
    private static final int ALI = 2;
    private static final int HW = 3;

    private TextView wxView;
    private TextView aliView;
    private TextView hwView;
    private int selected = NONE;

    public PaySelectView(Context context) {
        super(context);
        build();
    }

    public PaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public PaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        wxView = row(R.string.pay_type_wx);
        aliView = row(R.string.pay_type_ali);
        hwView = row(R.string.pay_type_hw);
        refresh();
    }

    private TextView row(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(12, getContext());
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setPayType(ChargePayInfo info) {
        boolean wx = info != null && info.needWxPay();
        boolean ali = info != null && info.needAliPay();
        boolean hw = info != null && info.needHwPay();
        wxView.setVisibility(wx ? VISIBLE : GONE);
        aliView.setVisibility(ali ? VISIBLE : GONE);
        hwView.setVisibility(hw ? VISIBLE : GONE);
        boolean keep = (selected == WX && wx) || (selected == ALI && ali) || (selected == HW && hw);
        if (!keep) {
            selected = wx ? WX : (ali ? ALI : (hw ? HW : NONE));
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == wxView) {
            selected = WX;
        } else if (v == aliView) {
            selected = ALI;
        } else if (v == hwView) {
            selected = HW;
        }
        refresh();
    }

    private void refresh() {
        mark(wxView, selected == WX);
        mark(aliView, selected == ALI);
        mark(hwView, selected == HW);
    }

    private void mark(TextView view, boolean on) {
        view.setSelected(on);
        view.setTextColor(on ? 0xFFFF4081 : Color.DKGRAY);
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
}
