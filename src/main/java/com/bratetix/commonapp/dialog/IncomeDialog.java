package com.bratetix.commonapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Lets the user pick an income range; the chosen text goes to the listener and the dialog closes.
 */
public class IncomeDialog extends BaseDialog {
    private static final String[] INCOMES = {"Under 3K", "3K - 5K", "5K - 10K", "10K - 20K", "Over 20K"};

    private IncomeSelectListener listener;

    public IncomeDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(IncomeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        for (String income : INCOMES) {
            TextView item = new TextView(getContext());
            item.setText(income);
            item.setTag(income);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(this);
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (listener != null && v.getTag() instanceof String) {
            listener.onIncomeSelected((String) v.getTag());
        }
        dismiss();
    }

    public static class IncomeSelectListener {
        public void onIncomeSelected(String income) {
        }
    }
}
