/*
 * Draws a filled circle surrounded by a ring and, over the ring, a progress arc that starts at the
 * top and runs clockwise. Radius, stroke width and the three colors come from styled attributes
 * read once in the constructor, and the paints are then built from those values. setProgress
 * stores the value and requests a redraw, and onDraw recomputes the center from the current size
 * and sweeps the arc in proportion to progress out of maxProgress.
 */
package com.melsaria.rphy.pickme.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonapp.R;

/**
 * 环形进度控件
 */

public class CompletedView extends View {

    private Paint circlePaint;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private int centerX;  //圆心
    private int centerY;

    private float textHeight;  //高度

    private float radius;  //半径
    private float arcRadius; //环形半径
    private float strokeWidth;  //环形宽度
    private float extraPadding;

    /**
     * Fixed at 100, with no setter, so progress is effectively a percentage.
     */
    private int maxProgress = 100;
    private int progress;

    private int circleColor;    //被环包裹中间圆的颜色
    private int progressColor;  //进度环颜色
    private int ringColor;      //环形颜色

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // The order matters: initPaints copies the colors and stroke width that readAttributes has
        // just filled in.
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TasksCompletedView, 0, 0);
        radius = a.getDimension(R.styleable.TasksCompletedView_tcv_radius, 80f);
        strokeWidth = a.getDimension(R.styleable.TasksCompletedView_tcv_stroke_width, 10f);
        circleColor = a.getColor(R.styleable.TasksCompletedView_tcv_circle_color, Color.WHITE);
        progressColor = a.getColor(R.styleable.TasksCompletedView_tcv_progress_color, Color.WHITE);
        ringColor = a.getColor(R.styleable.TasksCompletedView_tcv_ring_color, Color.WHITE);
        a.recycle();

        // The stroke is centered on the arc, so adding half its width puts the ring just outside
        // the filled circle: radius 80 and stroke 10 give an arc radius of 85, with the stroke
        // spanning 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The center is taken from the current size on every draw, so the shapes follow resizes.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        RectF oval = new RectF();
        oval.left = centerX - arcRadius; // 左上角x
        oval.top = centerY - arcRadius;
        // This works out to centerX + arcRadius, e.g. centerX 100 and arcRadius 85 give a box from
        // 15 to 185.
        oval.right = centerX - arcRadius + arcRadius * 2; // 右下角x
        oval.bottom = centerY - arcRadius + arcRadius * 2;


        // A full 360 degree sweep draws the complete background ring beneath the progress arc.
        canvas.drawArc(oval, 0, 360, false, ringPaint); //环形背景


        // With zero or negative progress only the background ring is drawn.
        if (progress > 0) {
            RectF oval2 = new RectF();
            oval2.left = centerX - arcRadius;
            oval2.top = centerY - arcRadius;
            oval2.right = centerX - arcRadius + arcRadius * 2;
            oval2.bottom = centerY - arcRadius + arcRadius * 2;

            // The float cast avoids integer division, e.g. progress 25 gives 0.25 * 360 = 90
            // degrees, running from -90 (top) to 0 (the right side).
            canvas.drawArc(oval2, -90, (float) progress / maxProgress * 360, false, progressPaint);  //根据进度画圆弧 从 -90度开始画
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets the progress be set from a thread other than the UI thread.
        postInvalidate();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);


        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);          //空心环
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);  //空心圆 进度
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        textPaint.setTextSize(radius / 2);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }
}
