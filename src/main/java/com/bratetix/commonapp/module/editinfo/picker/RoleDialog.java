package com.bratetix.commonapp.module.editinfo.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Picks the role: "0", "0.5" or "1".
 */
public class RoleDialog extends BaseDialog {
    private static final String[] VALUES = {"0", "0.5", "1"};

    private RoleSelectListener listener;

    public RoleDialog(Context context) {
        super(context);
    }

    public void setListener(RoleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        String[] values = VALUES;
        String[] labels = {getContext().getString(R.string.filter_role_0), getContext().getString(R.string.filter_role_0_5), getContext().getString(R.string.filter_role_1)};
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(labels[i]);
            item.setTag(values[i]);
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
        setWindowSize(0.8f, 0f);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null && v.getTag() instanceof String) {
            listener.onRoleSelected((String) v.getTag());
        }
    }

    public interface RoleSelectListener {
        void onRoleSelected(String value);
    }
}
