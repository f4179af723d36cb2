package com.bratetix.commonapp.module.main.bottom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

/**
 * The bottom tab bar of the main pages, under the names that those pages call: the bar of
 * MainBottomView_B (tab codes 0 home, 1 fate, 2 chat, 3 me, 4 start).
 */
public class MainBottomView extends MainBottomView_B {

    public MainBottomView(Context context) {
        super(context);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
