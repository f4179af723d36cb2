package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that plays a frame animation (the speaking wave around a mic seat).
 */
public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The frame animation shown, or null when the drawable is not one.
     */
    public AnimationDrawable getAnimationDrawable() {
        Drawable d = getDrawable();
        return d instanceof AnimationDrawable ? (AnimationDrawable) d : null;
    }

    /**
     * Stops the animation and drops the drawable, so its frames can be freed.
     */
    public void release() {
        AnimationDrawable a = getAnimationDrawable();
        if (a != null) {
            a.stop();
        }
        setImageDrawable(null);
    }
}
