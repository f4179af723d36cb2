package com.bratetix.commonapp.module.hot.recommendview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * A row of recommended rooms: a fixed number of HotRecItemView cards (three unless a subclass
 * says otherwise), filled in order by setRecData; cards without an item show the empty slot. A
 * view laid out vertically (android:orientation) stacks its cards, and the hot list lends it
 * lives to fill the slots that the recommendations leave empty (isVertical).
 */
public class HotRecView extends LinearLayout {
    private final ArrayList<HotRecItemView> cards = new ArrayList<>();
    private Activity activity;
    private boolean hasData;

    public HotRecView(Context context) {
        this(context, null);
    }

    public HotRecView(Context context, AttributeSet attrs) {
        this(context, attrs, 3);
    }

    protected HotRecView(Context context, AttributeSet attrs, int cardCount) {
        super(context, attrs);
        for (int i = 0; i < cardCount; i++) {
            HotRecItemView card = new HotRecItemView(context, attrs);
            cards.add(card);
            addView(card, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        for (HotRecItemView card : cards) {
            card.setActivity(activity);
        }
    }

    public void setLiveListHelper(LiveListRepository helper) {
        for (HotRecItemView card : cards) {
            card.setLiveListHelper(helper);
        }
    }

    /**
     * Shows list in the cards, the first item in the first card; null counts as no items.
     */
    public void setRecData(ArrayList<LiveItem> list) {
        hasData = list != null && !list.isEmpty();
        for (int i = 0; i < cards.size(); i++) {
            LiveItem item = list != null && i < list.size() ? list.get(i) : null;
            if (item != null || activity != null) {
                cards.get(i).setRecData(item);
            }
        }
    }

    /**
     * Sizes the cards for a view that is width wide: side by side each card is square, stacked
     * each card is half as high as it is wide.
     */
    public void setFixedHeight(int width) {
        for (HotRecItemView card : cards) {
            LayoutParams lp = (LayoutParams) card.getLayoutParams();
            if (isVertical()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.weight = 0;
                lp.height = width / 2;
            } else {
                lp.height = width / Math.max(cards.size(), 1);
            }
            card.setLayoutParams(lp);
        }
    }

    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    public int getMaxSize() {
        return cards.size();
    }

    public int getItemCount() {
        return cards.size();
    }

    public boolean needQueryRec() {
        return !hasData;
    }
}
