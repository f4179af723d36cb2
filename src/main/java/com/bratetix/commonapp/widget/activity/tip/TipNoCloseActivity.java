package com.bratetix.commonapp.widget.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetix.commonapp.application.activity.BaseTransActivity;

import lib.util.DisplayUtil;

/**
 * A tip that cannot be dismissed (the "TIPTXT" extra), shown while the app may not be used. Back
 * only sends the app to the background.
 */
public class TipNoCloseActivity extends BaseTransActivity {
    private TextView tipView;
    private String tip;

    public static void startFrom(Activity activity, Intent intent) {
        intent.setClass(activity, TipNoCloseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        tip = intent.getStringExtra("TIPTXT");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xCC000000);
        tipView = new TextView(this);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(16);
        tipView.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(24, this);
        tipView.setPadding(pad, pad, pad, pad);
        root.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        tipView.setText(tip);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
