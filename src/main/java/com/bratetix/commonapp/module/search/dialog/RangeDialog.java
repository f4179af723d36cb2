package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bratetix.commonbase.ui.base.BaseDialog;

/**
 * Two wheels, the lowest and the highest value of a range from min to max, and an OK button. OK
 * reports the values and their texts with the unit (onRangeSelected), the lower first, and closes
 * the dialog.
 */
abstract class RangeDialog extends BaseDialog {
    private final int min;
    private final int max;
    private final String unit;
    private NumberPicker lowPicker;
    private NumberPicker highPicker;

    RangeDialog(Context context, int min, int max, String unit) {
        super(context);
        this.min = min;
        this.max = max;
        this.unit = unit;
    }

    abstract void onRangeSelected(String min, String max, String descMin, String descMax);

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        lowPicker = newPicker(min);
        highPicker = newPicker(max);
        wheels.addView(lowPicker);
        wheels.addView(highPicker);
        root.addView(wheels);
        TextView ok = new TextView(getContext());
        ok.setText(android.R.string.ok);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, 30, 0, 30);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int low = Math.min(lowPicker.getValue(), highPicker.getValue());
                int high = Math.max(lowPicker.getValue(), highPicker.getValue());
                dismiss();
                onRangeSelected(String.valueOf(low), String.valueOf(high), low + unit, high + unit);
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private NumberPicker newPicker(int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setWindowSize(1f, 0, Gravity.BOTTOM);
    }
}
