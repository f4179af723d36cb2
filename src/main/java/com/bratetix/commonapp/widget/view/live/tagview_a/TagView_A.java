package com.bratetix.commonapp.widget.view.live.tagview_a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The grid of live tags on the home page, four to a row, each with its image and name. A tap
 * reports the tag (the screen opens the tag's lives).
 */
public class TagView_A extends LinearLayout {
    private static final int PER_ROW = 4;

    private TagItemListener listener;

    public TagView_A(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TagView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TagView_A(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * No-op base class for a tap on a tag.
     */
    public static class TagItemListener {
        public void onItemClick(TagItem item) {
        }
    }

    public void setListener(TagItemListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<TagItem> tags) {
        removeAllViews();
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LinearLayout row = null;
        int pad = DisplayUtil.dip2px(4, getContext());
        for (final TagItem tag : tags) {
            if (tag == null) {
                continue;
            }
            if (row == null || row.getChildCount() == PER_ROW) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(HORIZONTAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad * 2, pad, pad * 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFF5F5F5);
            bg.setCornerRadius(DisplayUtil.dip2px(6, getContext()));
            cell.setBackground(bg);
            if (tag.img != null && tag.img.length() > 0) {
                ImageView icon = new ImageView(getContext());
                int size = DisplayUtil.dip2px(18, getContext());
                LayoutParams ilp = new LayoutParams(size, size);
                ilp.rightMargin = pad;
                cell.addView(icon, ilp);
                ImageLoader.loadImage(getContext(), icon, ApiUrls.imageUrl(tag.img));
            }
            TextView name = new TextView(getContext());
            name.setText(tag.name);
            name.setTextColor(Color.DKGRAY);
            name.setSingleLine(true);
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(tag);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad, pad, pad, pad);
            row.addView(cell, lp);
        }
        // Pads the last row so its cells keep the width of the others.
        while (row != null && row.getChildCount() < PER_ROW) {
            row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
        }
    }
}
