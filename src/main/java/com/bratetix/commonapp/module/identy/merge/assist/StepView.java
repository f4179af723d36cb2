/*
 * Draws a row of numbered circles linked by line segments, as a step progress bar. setMax rebuilds
 * every child view. It lays out mMax + 1 lines in one spread chain across the full width, then
 * mMax square circles in a second spread chain added after them, so the circles are drawn over the
 * lines. setProgress swaps the backgrounds of the lines and circles between the normal and
 * selected images. It picks them from the styled line and circle drawables, treating a
 * StateListDrawable's second state as normal and its first as selected.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * 步骤进度条：数字圆点之间以线段相连
 */
public class StepView extends ConstraintLayout {
    /**
     * mMax circles are linked by mMax + 1 line segments. Line ids are 1..mMax+1 and circle ids are
     * 100, 200, … 100*mMax.
     */
    private int mMax;
    /**
     * Number of lit circles; setProgress skips work when this already equals the requested value.
     */
    private int mProgress;

    private Drawable mTextDrawable;
    private Drawable mLineDrawable;
    private int mTextSize;
    private int mTextColor;

    /**
     * Values read from XML attributes; setMax and setProgress write their latest arguments back
     * here, so a rebuild keeps the current progress.
     */
    private int defaultProgress;
    private int defaultMax;

    private TextView[] texts;
    private View[] lines;

    public StepView(Context context) {
        super(context);
        init();
    }


    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        init();
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * In the context-only constructor, defaultMax is 0 and mMax is 0, so setMax returns at once
     * and no views are built until a positive max is set.
     */
    private void init() {
        setMax(defaultMax);
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StepView, defStyleAttr, defStyleRes);
        mTextDrawable = ta.getDrawable(R.styleable.StepView_sv_text_drawable);
        mLineDrawable = ta.getDrawable(R.styleable.StepView_sv_line_drawable);
        defaultProgress = ta.getInteger(R.styleable.StepView_sv_progress, 0);
        defaultMax = ta.getInteger(R.styleable.StepView_sv_max, 0);
        mTextSize = ta.getDimensionPixelSize(R.styleable.StepView_sv_text_size, 20);
        // The defaults apply when an attribute is missing: 20px text and a fully transparent text
        // color.
        mTextColor = ta.getColor(R.styleable.StepView_sv_text_color, 0x00000000);
        ta.recycle();
    }

    /**
     * 设置最大进度
     *
     * @param max
     */
    public void setMax(int max) {
        // Repeating the same max keeps the current views. A max of 0 or below updates the fields
        // but leaves any existing views and arrays in place.
        if (mMax == max) {
            return;
        }
        defaultMax = max;
        mMax = max;
        if (mMax > 0) {
            // Every call that gets this far discards and rebuilds all children.
            removeAllViews();
            lines = new View[mMax + 1];
            texts = new TextView[mMax];
            // Line i is constrained between line i-1 (id i) and line i+1 (id i+2). The first and
            // last lines attach to the parent's edges, so all lines form one chain of equal-width
            // segments.
            for (int i = 0; i <= mMax; i++) {
                int leftColumnIndex = i;
                int rightColumnIndex = i + 2;
                View view = new View(getContext());
                // Line ids 1..mMax+1 and circle ids from 100 stay distinct only while mMax is below
                // 99.
                view.setId(i + 1);
                view.setBackground(getLineNormal());
                view.setSelected(true);
                // With MATCH_CONSTRAINT, the constraints set the dimensions: height is 30% of the parent,
                // and width comes from the horizontal spread chain.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                lp.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
                lp.matchConstraintPercentHeight = 0.3f;//高度为 % parent的比例
                lp.horizontalChainStyle = ConstraintSet.CHAIN_SPREAD;
                lp.topToTop = getId();
                lp.bottomToBottom = getId();
                lp.verticalBias = 0.5f;
                if (i == 0) {
                    lp.leftToLeft = getId();
                } else {
                    lp.leftToRight = leftColumnIndex;
                }
                if (i == mMax) {
                    lp.rightToRight = getId();
                } else {
                    lp.rightToLeft = rightColumnIndex;
                }
                addView(view, lp);
                lines[i] = view;
            }
            // Circle i is constrained between circle i-1 (id 100*i) and circle i+1 (id 100*(i+2)),
            // which makes a second chain independent of the lines.
            for (int i = 0; i < mMax; i++) {
                int leftTextIndex = 100 * i;
                int rightTextIndex = 100 * (i + 2);

                TextView tv = new TextView(getContext());
                tv.setId(100 * (i + 1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tv.setTextColor(mTextColor);
                tv.setGravity(Gravity.CENTER);
                tv.setBackground(getTextNormal());
                tv.setText(String.valueOf(i + 1));

                android.support.constraint.ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                lp.matchConstraintPercentHeight = 1f;//高度为 % parent的比例
                //这里采用的是宽度也是 % parent的比例 1:1
                lp.dimensionRatio = "w,1:1";

                lp.horizontalChainStyle = ConstraintSet.CHAIN_SPREAD;
                lp.topToTop = getId();
                lp.bottomToBottom = getId();
                lp.verticalBias = 0.5f;
                if (i == 0) {
                    lp.leftToLeft = getId();
                } else {
                    lp.leftToRight = leftTextIndex;
                }
                if (i == mMax - 1) {
                    lp.rightToRight = getId();
                } else {
                    lp.rightToLeft = rightTextIndex;
                }
                addView(tv, lp);
                texts[i] = tv;
            }
            // Setting mProgress to a different value first stops setProgress from returning early,
            // so the new views get their backgrounds.
            mProgress = defaultProgress + 1;
            setProgress(defaultProgress);
        }
    }

    private Drawable getLineNormal() {
        Drawable normal;
        // Uses state 1 as the normal image only when the list has at least two states; otherwise
        // the whole drawable is used unchanged.
        if (mLineDrawable instanceof StateListDrawable) {
            StateListDrawable en = (StateListDrawable) mLineDrawable;
            if (en.getStateCount() > 1) {//至少大于1
                normal = en.getStateDrawable(1);//！STATE_SELECTED为正常状态
            } else {
                normal = mLineDrawable;
            }
        } else {
            normal = mLineDrawable;
        }
        return normal;
    }

    private Drawable getLineSelected() {
        Drawable normal;
        if (mLineDrawable instanceof StateListDrawable) {
            StateListDrawable en = (StateListDrawable) mLineDrawable;
            if (en.getStateCount() > 1) {//至少大于1
                normal = en.getStateDrawable(0);//STATE_SELECTED为点亮状态
            } else {
                normal = mLineDrawable;
            }
        } else {
            normal = mLineDrawable;
        }
        return normal;
    }

    private Drawable getTextNormal() {
        Drawable normal;
        if (mTextDrawable instanceof StateListDrawable) {
            StateListDrawable en = (StateListDrawable) mTextDrawable;
            if (en.getStateCount() > 1) {//至少大于1
                normal = en.getStateDrawable(1);//！STATE_SELECTED为正常状态
            } else {
                normal = mTextDrawable;
            }
        } else {
            normal = mTextDrawable;
        }
        return normal;
    }

    private Drawable getTextSelected() {
        Drawable normal;
        if (mTextDrawable instanceof StateListDrawable) {
            StateListDrawable en = (StateListDrawable) mTextDrawable;
            if (en.getStateCount() > 1) {//至少大于1
                normal = en.getStateDrawable(0);//STATE_SELECTED为点亮状态
            } else {
                normal = mTextDrawable;
            }
        } else {
            normal = mTextDrawable;
        }
        return normal;
    }


    /**
     * 设置当前进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        if (mProgress == progress) {
            return;
        }
        defaultProgress = progress;
        mProgress = progress;
        // Only the first mMax circles and lines are visited, so progress values above mMax light
        // everything and values of 0 or below light nothing.
        for (int i = 0; i < mMax; i++) {
            if (mProgress > i) {
                lines[i].setBackground(getLineSelected());
                // The trailing line mMax has no circle of its own, so it follows the last circle's
                // state.
                if (i == mMax - 1) {
                    lines[mMax].setBackground(getLineSelected());
                }
                texts[i].setBackground(getTextSelected());
            } else {
                lines[i].setBackground(getLineNormal());
                if (i == mMax - 1) {
                    lines[mMax].setBackground(getLineNormal());
                }
                texts[i].setBackground(getTextNormal());
            }
        }
    }
}
