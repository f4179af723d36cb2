package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * The row of entry icons ("jin gang qu") on the home page: each advert's image with its title,
 * up to five in a row across the given width. A tap opens the advert; with no adverts the row
 * hides.
 */
public class JinGangView extends LinearLayout {
    private static final int PER_ROW = 5;

    private AdvManager advHelper;
    private Activity activity;

    public JinGangView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public JinGangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public JinGangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Opens the adverts that are tapped.
     */
    public void setAdvHelper(AdvManager advHelper) {
        this.advHelper = advHelper;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * width is the width in pixels that one row of icons shares.
     */
    public void setData(int width, ArrayList<AdvItem> list) {
        removeAllViews();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int cell = width / PER_ROW;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            final AdvItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (row == null || row.getChildCount() == PER_ROW) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LinearLayout entry = new LinearLayout(getContext());
            entry.setOrientation(VERTICAL);
            entry.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = DisplayUtil.dip2px(6, getContext());
            entry.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = cell * 3 / 5;
            entry.addView(icon, new LayoutParams(size, size));
            ImageLoader.loadImage(getContext(), icon, ApiUrls.imageUrl(item.banner));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(12);
            title.setSingleLine(true);
            entry.addView(title);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advHelper != null && activity != null) {
                        advHelper.openAdvItem(activity, item);
                    }
                }
            });
            row.addView(entry, new LayoutParams(cell, LayoutParams.WRAP_CONTENT));
        }
    }
}
