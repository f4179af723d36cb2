package com.bratetix.commonapp.module.personalfunc.balance.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bratetix.commonapp.R;

/**
 * A recharge notice on the balance pages that the user can close; once closed it stays hidden.
 * refresh shows the remembered state again (on every resume).
 */
public class ChargeCloseView extends FrameLayout implements View.OnClickListener {
    private static final String PREFS = "charge_close_view";
    private static final String KEY_CLOSED = "closed";

    public ChargeCloseView(Context context) {
        super(context);
        init();
    }

    public ChargeCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChargeCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_charge_close, this, true);
        View close = findViewById(R.id.iv_close);
        if (close != null) {
            close.setOnClickListener(this);
        }
        refresh();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void refresh() {
        setVisibility(prefs().getBoolean(KEY_CLOSED, false) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        prefs().edit().putBoolean(KEY_CLOSED, true).apply();
        refresh();
    }
}
