package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Speaking indicator that pulses (fades in and out) while started.
 */
public class ShengBoImageView extends ImageView {
    private AlphaAnimation animation;

    public ShengBoImageView(Context context) {
        super(context);
    }

    public ShengBoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShengBoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        if (animation == null) {
            animation = new AlphaAnimation(1f, 0.2f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
        }
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    public void stop() {
        clearAnimation();
        setVisibility(View.INVISIBLE);
    }
}
