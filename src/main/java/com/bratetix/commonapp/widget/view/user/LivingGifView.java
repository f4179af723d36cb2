package com.bratetix.commonapp.widget.view.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "is live" mark beside a user: three bars that rise and fall while the view is shown.
 */
public class LivingGifView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LivingGifView(Context context) {
        super(context);
        init();
    }

    public LivingGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(0xFFFF4081);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float barW = w / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar runs a third of a cycle behind the one before it.
            double t = (phase + i / 3f) * 2 * Math.PI;
            float level = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(t));
            float left = getPaddingLeft() + barW * (2 * i);
            float bottom = getPaddingTop() + h;
            canvas.drawRect(left, bottom - h * level, left + barW, bottom, paint);
        }
    }
}
