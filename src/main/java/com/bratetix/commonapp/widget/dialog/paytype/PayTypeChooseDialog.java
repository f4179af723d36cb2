package com.bratetix.commonapp.widget.dialog.paytype;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.DisplayUtil;

/**
 * A bottom sheet of the ways to pay that the charge offers (WeChat, Alipay, Huawei), with the
 * current one ticked. Choosing one closes the sheet and reports it.
 */
public class PayTypeChooseDialog extends BaseDialog {
    private static final int WX = 1;
    private static final int ALI = 2;
    private static final int HW = 3;

    private TextView wxView;
    private TextView aliView;
    private TextView hwView;
    private ChargePayInfo payInfo;
    private int selected;
    private PayTypeChooseListener listener;

    public PayTypeChooseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * No-op base class, one method per way to pay.
     */
    public static class PayTypeChooseListener {
        public void onWxPayChosen() {
        }

        public void onAliPayChosen() {
        }

        public void onHwPayChosen() {
        }
    }

    public void setListener(PayTypeChooseListener listener) {
        this.listener = listener;
    }

    /**
     * The ways to pay on offer; may be called before or while the sheet shows.
     */
    public void setPayType(ChargePayInfo info) {
        this.payInfo = info;
        refresh();
    }

    public void selectWxPay() {
        selected = WX;
        refresh();
    }

    public void selectAliPay() {
        selected = ALI;
        refresh();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        wxView = row(root, R.string.pay_type_wx);
        aliView = row(root, R.string.pay_type_ali);
        hwView = row(root, R.string.pay_type_hw);
        setContentView(root);
    }

    private TextView row(LinearLayout root, int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(16, getContext());
        view.setPadding(pad, pad, pad, pad);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        wxView.setOnClickListener(this);
        aliView.setOnClickListener(this);
        hwView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refresh();
    }

    private void refresh() {
        if (wxView == null) {
            return;
        }
        wxView.setVisibility(payInfo != null && payInfo.needWxPay() ? View.VISIBLE : View.GONE);
        aliView.setVisibility(payInfo != null && payInfo.needAliPay() ? View.VISIBLE : View.GONE);
        hwView.setVisibility(payInfo != null && payInfo.needHwPay() ? View.VISIBLE : View.GONE);
        mark(wxView, selected == WX);
        mark(aliView, selected == ALI);
        mark(hwView, selected == HW);
    }

    private void mark(TextView view, boolean on) {
        view.setSelected(on);
        view.setTextColor(on ? 0xFFFF4081 : Color.DKGRAY);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        cancel();
        if (listener == null) {
            return;
        }
        if (v == wxView) {
            selected = WX;
            listener.onWxPayChosen();
        } else if (v == aliView) {
            selected = ALI;
            listener.onAliPayChosen();
        } else if (v == hwView) {
            selected = HW;
            listener.onHwPayChosen();
        }
    }
}
