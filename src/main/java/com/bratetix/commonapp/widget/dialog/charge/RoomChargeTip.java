package com.bratetix.commonapp.widget.dialog.charge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import lib.util.DisplayUtil;

/**
 * The tip shown in a paid call when the balance runs low: the server's text, "recharge" (reported
 * as onConfirm) and "later". Either button closes it.
 */
public class RoomChargeTip extends BaseDialog {
    private TextView tipView;
    private TextView confirmView;
    private TextView cancelView;
    private String tip;
    private RoomChargeListener listener;

    public RoomChargeTip(@NonNull Context context) {
        super(context);
    }

    /**
     * No-op base class.
     */
    public static class RoomChargeListener {
        public void onConfirm() {
        }
    }

    public void setListener(RoomChargeListener listener) {
        this.listener = listener;
    }

    /**
     * May be called before or while the tip shows.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        Context context = getContext();
        int pad = DisplayUtil.dip2px(16, context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtil.dip2px(10, context));
        root.setBackground(bg);

        tipView = new TextView(context);
        tipView.setTextColor(Color.DKGRAY);
        tipView.setGravity(Gravity.CENTER);
        root.addView(tipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.topMargin = pad;
        root.addView(buttons, blp);
        cancelView = button(buttons, R.string.room_charge_later, Color.GRAY);
        confirmView = button(buttons, R.string.room_charge_confirm, 0xFFFF4081);
        setContentView(root);
    }

    private TextView button(LinearLayout parent, int text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(10, getContext());
        view.setPadding(pad, pad, pad, pad);
        parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.8f, 0f, Gravity.CENTER);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        tipView.setText(tip);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        cancel();
        if (v == confirmView && listener != null) {
            listener.onConfirm();
        }
    }
}
