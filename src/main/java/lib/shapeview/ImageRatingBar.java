/*
 * Shows a rating as a row of star images, one ImageView per star, each showing an empty, half or
 * full drawable read from XML attributes. Constructors read the attributes and then build the row
 * through setMax, which replaces every child, chains the stars horizontally as squares and
 * reapplies the kept progress. setProgress only swaps drawables on existing views, so it relies on
 * setMax having built them.
 */
package lib.shapeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageRatingBar extends ConstraintLayout {

    /**
     * Null when no attribute supplies an icon, as with the one-argument constructor, so those
     * stars show nothing.
     */
    private Drawable mEmptyDrawable;
    private Drawable mHalfDrawable;
    private Drawable mFullDrawable;

    private int mDeMax;       //默认满分星数
    private float mDeProgress;//默认已选星数

    private int mMax;//设置满分星数
    private float mProgress;//设置已选星数

    /**
     * One view per star; star i covers progress from i to i + 1. Rebuilt whenever setMax gets a
     * new positive count.
     */
    private ImageView[] images;


    public ImageRatingBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        setMax(mDeMax);
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageRatingBar,
                defStyleAttr, 0);

        mEmptyDrawable = array.getDrawable(R.styleable.ImageRatingBar_srb_icon_empty);
        mHalfDrawable = array.getDrawable(R.styleable.ImageRatingBar_srb_icon_half);
        mFullDrawable = array.getDrawable(R.styleable.ImageRatingBar_srb_icon_full);

        mDeMax = array.getInteger(R.styleable.ImageRatingBar_srb_max, 0);
        mDeProgress = array.getFloat(R.styleable.ImageRatingBar_srb_progress, 0);

        array.recycle();
    }

    public void setMax(int max) {
        // An unchanged count keeps the current views. A count of zero or below is stored, but
        // existing children stay in place and setProgress then repaints none of them.
        if (mMax == max) {
            return;
        }

        mDeMax = max;
        mMax = max;

        if (mMax > 0) {
            removeAllViews();
            images = new ImageView[mMax];
            for (int i = 0; i < mMax; i++) {
                ImageView imageView = new ImageView(getContext());
                // Each id is the star's index plus one, so its constraints name the neighbours as i
                // and i + 2.
                imageView.setId(i + 1);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(mEmptyDrawable);

                // Zero width and height let constraints size the star: its height follows the
                // parent and "w,1:1" derives the width from it, giving squares.
                LayoutParams cl = new LayoutParams(0, 0);
                cl.matchConstraintPercentHeight = 1.0f;
                cl.dimensionRatio = "w,1:1";
                // Spread-inside puts the first and last stars against the parent edges and shares
                // the remaining space between the stars.
                cl.horizontalChainStyle = LayoutParams.CHAIN_SPREAD_INSIDE;
                cl.topToTop = LayoutParams.PARENT_ID;
                cl.bottomToBottom = LayoutParams.PARENT_ID;
                cl.verticalBias = 0.5f;
                if (i == 0) {
                    cl.leftToLeft = LayoutParams.PARENT_ID;
                } else {
                    cl.leftToRight = i;
                }
                if (i == mMax - 1) {
                    cl.rightToRight = LayoutParams.PARENT_ID;
                } else {
                    cl.rightToLeft = i + 2;
                }

                this.addView(imageView, cl);
                images[i] = imageView;
            }
            // Zeroing progress first gets past the equality check in setProgress, so the new empty
            // views get the kept rating even when it equals the previous value.
            mProgress = 0;
            setProgress(mDeProgress);
        }
    }

    public void setProgress(float progress) {
        if (mProgress == progress) {
            return;
        }

        mDeProgress = progress;
        mProgress = progress;

        // Star i is full once progress reaches i + 1, half when progress lies strictly between i
        // and i + 1, and empty otherwise. With 5 stars, 2.5 gives full, full, half, empty, empty;
        // 3.0 gives three full stars. Values above the count fill all of them, and negatives fill
        // none.
        for (int i = 0; i < mMax; i++) {
            if (mProgress > i) {
                if (mProgress < i + 1) {
                    images[i].setImageDrawable(mHalfDrawable);
                } else {
                    images[i].setImageDrawable(mFullDrawable);
                }
            } else {
                images[i].setImageDrawable(mEmptyDrawable);
            }
        }
    }

    public ImageRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        init();
    }

    public ImageRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public ImageRatingBar(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
