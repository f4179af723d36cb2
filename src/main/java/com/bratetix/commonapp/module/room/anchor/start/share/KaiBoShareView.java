package com.bratetix.commonapp.module.room.anchor.start.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of share targets on the start-show screen; its children are the targets in order. Tapping
 * one selects it, tapping it again clears the choice. getSelected is the index, or -1.
 */
public class KaiBoShareView extends LinearLayout {
    private int selected = -1;

    public KaiBoShareView(Context context) {
        super(context);
    }

    public KaiBoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(selected == index ? -1 : index);
                }
            });
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelected() {
        return selected;
    }
}
