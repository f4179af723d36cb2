package com.bratetix.commonapp.widget.view.user.oto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.DisplayUtil;

/**
 * The switch for taking one-to-one calls on the user's own page, with the price per minute; a tap
 * on the price asks to edit it. Turning the switch reports the new state with the price.
 */
public class OtoToggleView extends LinearLayout {
    private TextView priceView;
    private Switch switchView;
    private String price;
    private boolean updating;
    private OtoToggleListener listener;

    public OtoToggleView(Context context) {
        super(context);
        build();
    }

    public OtoToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public OtoToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * No-op base class.
     */
    public static class OtoToggleListener {
        public void onToggle(boolean isOn, String price) {
        }

        public void onEditPrice() {
        }
    }

    /**
     * The same listener under the other name screens use.
     */
    public static class ToggleListener extends OtoToggleListener {
    }

    public void setListener(OtoToggleListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtil.dip2px(12, context);
        setPadding(pad, pad, pad, pad);

        TextView label = new TextView(context);
        label.setText(R.string.oto_toggle_label);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        priceView = new TextView(context);
        priceView.setPadding(pad, 0, pad, 0);
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        priceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditPrice();
                }
            }
        });

        switchView = new Switch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!updating && listener != null) {
                    listener.onToggle(isChecked, price);
                }
            }
        });
        showPrice();
    }

    /**
     * Shows the state without reporting it.
     */
    public void setState(boolean isOn, String price) {
        this.price = price;
        updating = true;
        switchView.setChecked(isOn);
        updating = false;
        showPrice();
    }

    private void showPrice() {
        if (price == null || price.length() == 0) {
            priceView.setText(R.string.oto_toggle_set_price);
        } else {
            priceView.setText(getResources().getString(R.string.oto_toggle_price, price));
        }
    }
}
