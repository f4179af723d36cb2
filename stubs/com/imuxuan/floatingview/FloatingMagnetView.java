// Stand-in for FloatingMagnetView of FloatingView (com.imuxuan.floatingview), which no Maven
// registry serves. The floating icon: an image in a frame that reports taps to its listener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingMagnetView extends FrameLayout {

    private final ImageView iconView;
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        super(context);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }
}
