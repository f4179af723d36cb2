package com.bratetix.commonapp.module.personal.special;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.FunctionListHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.util.ArrayList;

/**
 * The row of top functions of the personal page, sharing the space equally; hidden while empty.
 */
public class FunctionHorView extends LinearLayout {

    public FunctionHorView(Context context) {
        super(context);
    }

    public FunctionHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionHorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFunctions(Activity activity, ArrayList<FunctionItem> functions) {
        removeAllViews();
        if (functions == null || functions.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (FunctionItem item : functions) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_function, this, false);
            new FunctionListHelper.FunctionHolder(view).bind(activity, item);
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
