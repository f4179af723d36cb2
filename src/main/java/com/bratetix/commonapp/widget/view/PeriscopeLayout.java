/*
 * Floats heart images up the layout. Each addHeart call adds an ImageView showing one of nine
 * heart bitmaps, fades and scales it in, then moves it along a random cubic Bezier path from the
 * bottom-right corner to a random point on the top edge while it fades out. When the animation
 * ends, the view is removed. Bitmaps, shared layout params and interpolators are loaded on a
 * background thread started by every constructor, and onMeasure records the size. addHeart returns
 * without doing anything until both the loaded data and a measured size are present.
 */
package com.bratetix.commonapp.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {

    private Bitmap[] heartBitmaps;
    private int bitmapWidth;
    private int bitmapHeight;
    private RelativeLayout.LayoutParams heartLayoutParams;
    private int measuredWidth;
    private int measuredHeight;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Assigned by the loader thread and read by addHeart, where a null value makes the call return
     * early.
     */
    private volatile Interpolator[] interpolators;

    private Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
        loadHeartBitmaps();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHeartBitmaps();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadHeartBitmaps();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadHeartBitmaps();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cached for addHeart's guard and for the random control points, and zero until the first
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Over 500 ms, alpha and both scales rise together from 0.2 to 1, taking the heart from small
     * and faint to full size.
     */
    private AnimatorSet createAppearAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet appearSet = new AnimatorSet();
        appearSet.setDuration(500);
        appearSet.setInterpolator(new LinearInterpolator());
        appearSet.playTogether(alpha, scaleX, scaleY);
        appearSet.setTarget(target);
        return appearSet;
    }

    /**
     * The nine bitmaps come from BitmapCache off the calling thread, and the fields are filled
     * only after the thread finishes.
     */
    private void loadHeartBitmaps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                heartBitmaps = new Bitmap[9];
                Bitmap b1 = BitmapCache.getInstance().getBitmap(R.drawable.heart0);
                Bitmap b2 = BitmapCache.getInstance().getBitmap(R.drawable.heart1);
                Bitmap b3 = BitmapCache.getInstance().getBitmap(R.drawable.heart2);
                Bitmap b4 = BitmapCache.getInstance().getBitmap(R.drawable.heart3);
                Bitmap b5 = BitmapCache.getInstance().getBitmap(R.drawable.heart4);
                Bitmap b6 = BitmapCache.getInstance().getBitmap(R.drawable.heart5);
                Bitmap b7 = BitmapCache.getInstance().getBitmap(R.drawable.heart6);
                Bitmap b8 = BitmapCache.getInstance().getBitmap(R.drawable.heart7);
                Bitmap b9 = BitmapCache.getInstance().getBitmap(R.drawable.heart8);
                heartBitmaps[0] = b1;
                heartBitmaps[1] = b2;
                heartBitmaps[2] = b3;
                heartBitmaps[3] = b4;
                heartBitmaps[4] = b5;
                heartBitmaps[5] = b6;
                heartBitmaps[6] = b7;
                heartBitmaps[7] = b8;
                heartBitmaps[8] = b9;
                // The size of the first bitmap is used for every heart, through the single shared
                // heartLayoutParams and the start point in createFloatAnimator.
                bitmapHeight = b1.getHeight();
                bitmapWidth = b1.getWidth();
                heartLayoutParams = new LayoutParams(bitmapWidth, bitmapHeight);
                // Pins each heart to the bottom-right corner, which is also where the float path
                // starts.
                heartLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                heartLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                interpolators = new Interpolator[4];
                interpolators[0] = linearInterpolator;
                interpolators[1] = accelerateInterpolator;
                interpolators[2] = decelerateInterpolator;
                interpolators[3] = accelerateDecelerateInterpolator;
            }
        }).start();

    }

    private ValueAnimator createFloatAnimator(View target) {
        // The start is the top-left position that puts the bitmap in the bottom-right corner. For
        // a 400x800 view and a 60x60 heart, that is (340, 740). The end has y 0 and a random x in
        // [0, width). The first control point has y in the upper half, and the second can fall
        // anywhere vertically.
        ValueAnimator floatAnimation = ValueAnimator.ofObject(
                new PointFBezierEvaluator(randomControlPoint(2), randomControlPoint(1)),
                new PointF(measuredWidth - bitmapWidth, measuredHeight - bitmapHeight),
                new PointF(random.nextInt(getWidth()), 0));
        floatAnimation.addUpdateListener(new PositionUpdateListener(target));
        floatAnimation.setTarget(target);
        floatAnimation.setDuration(3000);
        return floatAnimation;
    }

    public void addHeart() {
        // The size must be positive because randomControlPoint passes it to Random.nextInt, which
        // needs a positive bound.
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        if (heartLayoutParams == null) {
            return;
        }
        if (interpolators == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        // nextInt(9) gives an index from 0 to 8, covering each slot filled by the loader.
        imageView.setImageBitmap(heartBitmaps[random.nextInt(9)]);
        imageView.setLayoutParams(heartLayoutParams);
        addView(imageView);
        Animator animator = createHeartAnimator(imageView);
        // Removing the view on end keeps finished hearts from piling up as children.
        animator.addListener(new RemoveViewOnEndListener(imageView));
        animator.start();
    }

    private Animator createHeartAnimator(View target) {
        AnimatorSet appearAnimator = createAppearAnimator(target);
        ValueAnimator floatAnimator = createFloatAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(appearAnimator);
        // The appear step runs first, then the float step. The set's interpolator, picked at
        // random from the four, is applied to its child animations, so hearts vary in pace.
        set.playSequentially(appearAnimator, floatAnimator);
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);
        return set;
    }

    /**
     * x falls in [0, measuredWidth) and y in [0, measuredHeight) divided by verticalScale. With
     * height 800 and scale 2, y is at most 399, nearer the top.
     */
    private PointF randomControlPoint(int verticalScale) {
        PointF point = new PointF();
        point.x = random.nextInt(measuredWidth);
        point.y = (random.nextInt(measuredHeight)) / verticalScale;
        return point;
    }


    private class RemoveViewOnEndListener extends AnimatorListenerAdapter {

        private View view;

        public RemoveViewOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the heart from this layout through the outer instance.
            PeriscopeLayout.this.removeView(view);
        }
    }


    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Moves the view to the point computed by the Bezier evaluator and sets alpha to 1
            // minus the animated fraction, so the heart starts opaque after the appear step and
            // reaches transparency at the end.
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
            view.setAlpha(1 - animation.getAnimatedFraction());
        }
    }


    // cubic Bezier curve through two control points
    private class PointFBezierEvaluator implements TypeEvaluator<PointF> {

        private PointF pointF1;
        private PointF pointF2;

        public PointFBezierEvaluator(PointF point1, PointF point2) {
            this.pointF1 = point1;
            this.pointF2 = point2;
        }

        @Override
        public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {
            // Applies the cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 to start,
            // pointF1, pointF2 and end. At fraction 0 the result is the start point, at 1 the end
            // point, and at 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
            float lessF = 1f - fraction;
            PointF point = new PointF();
            point.x = lessF * lessF * lessF * (startPoint.x)
                    + 3 * lessF * lessF * fraction * (pointF1.x)
                    + 3 * lessF * fraction * fraction * (pointF2.x)
                    + fraction * fraction * fraction * (endPoint.x);

            point.y = lessF * lessF * lessF * (startPoint.y)
                    + 3 * lessF * lessF * fraction * (pointF1.y)
                    + 3 * lessF * fraction * fraction * (pointF2.y)
                    + fraction * fraction * fraction * (endPoint.y);
            return point;
        }
    }
}
