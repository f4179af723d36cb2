package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * A user's tags (impressions or hobbies) as rounded chips that wrap onto new lines.
 */
public class BiaoQianView extends ViewGroup {
    private static final int[] COLORS = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFFB04A00, 0xFF6A1B9A};

    private int gap;

    public BiaoQianView(Context context) {
        super(context);
        init();
    }

    public BiaoQianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BiaoQianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gap = DisplayUtil.dip2px(6, getContext());
    }

    /**
     * null or an empty list shows no tags.
     */
    public void setYingXiang(ArrayList<YingXiang> list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (YingXiang item : list) {
                if (item != null) {
                    names.add(item.name);
                }
            }
        }
        showTags(names);
    }

    public void setYX(ArrayList<YXItem> list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (YXItem item : list) {
                if (item != null) {
                    names.add(item.name);
                }
            }
        }
        showTags(names);
    }

    /**
     * Hobbies as one text, separated by commas, semicolons or bars.
     */
    public void setHobbys(String hobbies) {
        ArrayList<String> names = new ArrayList<>();
        if (hobbies != null) {
            for (String part : hobbies.split("[,，;；|]")) {
                names.add(part);
            }
        }
        showTags(names);
    }

    /**
     * True when at least one tag shows.
     */
    public boolean isValid() {
        return getChildCount() > 0;
    }

    private void showTags(ArrayList<String> names) {
        removeAllViews();
        int pad = DisplayUtil.dip2px(8, getContext());
        int i = 0;
        for (String name : names) {
            if (name == null || name.trim().length() == 0) {
                continue;
            }
            TextView chip = new TextView(getContext());
            chip.setText(name.trim());
            chip.setTextColor(Color.WHITE);
            chip.setTextSize(12);
            chip.setPadding(pad, pad / 3, pad, pad / 3);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(COLORS[i++ % COLORS.length]);
            bg.setCornerRadius(DisplayUtil.dip2px(12, getContext()));
            chip.setBackground(bg);
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += w + gap;
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
