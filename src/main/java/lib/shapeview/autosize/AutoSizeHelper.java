/*
 * Turns a view's measure specs into exact specs in which one side is the other times a ratio, both
 * read from the View styleable. Host views call readAttributes once when built, then pass their
 * specs through measure or measureWithLimits in onMeasure and hand the result to super. The
 * returned array is the same object on every call, so its values hold only until the next
 * measurement.
 */
package lib.shapeview.autosize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lib.shapeview.R;

/**
 * 自适应高度/宽度的控件助手
 */

public class AutoSizeHelper {
    private static final int BASE_WIDTH = 0;
    private static final int BASE_HEIGHT = 1;

    private int baseType = BASE_WIDTH;    //基准边 0：宽，1：高
    private float ratio = 0;              //自适应边比例，为0则禁用自适应
    private int[] measuredSize;           //缓存结果，防止多次分配内存

    public AutoSizeHelper() { }

    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.View, defStyleAttr, defStyleRes);
        ratio = ta.getFloat(R.styleable.View_atsize_ratio, 0);
        baseType = ta.getInteger(R.styleable.View_atsize_base_type, BASE_WIDTH);
        ta.recycle();
    }

    public int[] measure(ViewGroup.LayoutParams lp, int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE limits never cap the base side.
        return measureWithLimits(lp, widthMeasureSpec, heightMeasureSpec, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public int[] measureWithLimits(ViewGroup.LayoutParams lp, int widthMeasureSpec, int heightMeasureSpec, int maxWidth, int maxHeight)
    {
        // Allocated on the first call only; both slots are overwritten below.
        if (measuredSize == null) {
            measuredSize = new int[]{widthMeasureSpec, heightMeasureSpec};
        }

        if (ratio > 0) {
            int width = lp.width;
            int height = lp.height;
            // The adaptive side is derived only when its layout size is not a positive fixed
            // value. For example, ratio 0.5, base width, width match_parent and a 300 px spec give
            // 300 by 150.
            if (baseType == BASE_WIDTH && height <= 0) {
                if (width <= 0) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                if (width > maxWidth){
                    width = maxWidth;
                }
                // The cast truncates toward zero: 0.75 times 101 gives 75.
                height = (int) (width * ratio);
            }
            else if (baseType == BASE_HEIGHT && width <= 0) {
                if (height <= 0) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                if (height > maxHeight){
                    height = maxHeight;
                }
                width = (int) (height * ratio);
            }
            // Sides still negative, such as match_parent or wrap_content when neither branch ran,
            // fall back to the spec size.
            if (width < 0) {
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            }
            if (height < 0) {
                height = View.MeasureSpec.getSize(heightMeasureSpec);
            }
            measuredSize[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            measuredSize[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            measuredSize[0] = widthMeasureSpec;
            measuredSize[1] = heightMeasureSpec;
        }

        return measuredSize;
    }
}
