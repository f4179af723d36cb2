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
 * Picks the relationship status from edit_emotion_values; the text itself is saved.
 */
public class EmotionChooseDialog extends BaseDialog {
    private EmotionSelectListener listener;

    public EmotionChooseDialog(Context context) {
        super(context);
    }

    public void setListener(EmotionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        String[] values = getContext().getResources().getStringArray(R.array.edit_emotion_values);
        String[] labels = values;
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
            listener.onEmotionSelected((String) v.getTag());
        }
    }

    public interface EmotionSelectListener {
        void onEmotionSelected(String value);
    }
}
