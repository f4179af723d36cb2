package com.bratetix.commonapp.widget.view.number;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import java.math.BigDecimal;

/**
 * Shows a count, shortened in units of ten thousand from 10000 up: 123456 shows as "12.3" in the
 * num_wan_format text. Empty or unreadable values show "0".
 */
public class NumTextView extends TextView {

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWanText(String number) {
        BigDecimal value;
        try {
            value = new BigDecimal(number == null ? "" : number.trim());
        } catch (NumberFormatException e) {
            setText("0");
            return;
        }
        if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            setText(value.stripTrailingZeros().toPlainString());
            return;
        }
        BigDecimal wan = value.divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        setText(getResources().getString(R.string.num_wan_format, wan.toPlainString()));
    }
}
