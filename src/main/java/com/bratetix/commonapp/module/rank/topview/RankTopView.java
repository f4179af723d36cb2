package com.bratetix.commonapp.module.rank.topview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The tabs of the rank pages, one per RankTopItem, the selected one highlighted. A tap selects the
 * tab and posts ItemSelectData with its position, so that the page follows.
 */
public class RankTopView extends HorizontalScrollView {
    private final LinearLayout row;
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ItemSelectData selectData = new ItemSelectData();

    public RankTopView(Context context) {
        this(context, null);
    }

    public RankTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Shows the tabs of items; with fill they share the view's width evenly.
     */
    public void setItems(Activity activity, ArrayList<RankTopItem> items, boolean fill) {
        setFillViewport(fill);
        row.removeAllViews();
        tabs.clear();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            RankTopItem item = items.get(i);
            TextView tab = new TextView(activity);
            tab.setText(item.name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                    selectData.position = position;
                    EventBus.getDefault().post(selectData);
                }
            });
            LinearLayout.LayoutParams lp = fill
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            row.addView(tab, lp);
            tabs.add(tab);
            if (item.selected) {
                selected = i;
            }
        }
        if (fill) {
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        selectItem(selected);
    }

    public void showTopItems(Activity activity, ArrayList<RankTopItem> items) {
        setItems(activity, items, false);
    }

    /**
     * Highlights the tab at position without posting.
     */
    public void selectItem(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
