package com.bratetix.commonapp.module.room.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;

/**
 * Cover shown while the anchor's video is paused: a background picture and a tip.
 */
public class VideoPauseView extends FrameLayout {
    private ImageView iv_bg;

    public VideoPauseView(Context context) {
        this(context, null);
    }

    public VideoPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_pause, this, true);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    public void setImageBitmap(Bitmap bitmap) {
        iv_bg.setImageBitmap(bitmap);
    }
}
