package com.bratetix.commonapp.widget.activity.tip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.DisplayUtil;

/**
 * The home page's picture tip: the picture at the "PICPATH" url over a dimmed screen, with a
 * close button under it. The page closes at once without a picture.
 */
public class HomeImgTipActivity extends BaseTransActivity {
    private FrameLayout root;
    private ImageView imageView;
    private TextView closeView;
    private String picPath;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        picPath = intent.getStringExtra("PICPATH");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        column.addView(imageView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        closeView = new TextView(this);
        closeView.setText("\u2715");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(24);
        int pad = DisplayUtil.dip2px(12, this);
        closeView.setPadding(pad, pad, pad, pad);
        column.addView(closeView);
        setContentView(root);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (picPath == null || picPath.length() == 0) {
            finish();
            return;
        }
        ImageLoader.loadImage(this, imageView, picPath);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeView) {
            finish();
        }
    }
}
