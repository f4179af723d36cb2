package com.bratetix.commonapp.widget.view.user.level;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.util.DisplayUtil;

/**
 * Two level cards side by side that the user swipes between: the user level and the anchor
 * level, each with its badge, name and experience within the level. While swiping it reports
 * how much each card shows (1 fully, 0 not) so the page can fade its details in step.
 */
public class MyLevelView extends FrameLayout {
    private ViewPager pager;
    private LinearLayout indicator;
    private final Card[] cards = new Card[2];
    private LevelScrollListener listener;

    public MyLevelView(Context context) {
        super(context);
        build();
    }

    public MyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    /**
     * No-op base class; alpha1 is for the user level card, alpha2 for the anchor level card.
     */
    public static class LevelScrollListener {
        public void onAlphaChanged(float alpha1, float alpha2) {
        }
    }

    public void setListener(LevelScrollListener listener) {
        this.listener = listener;
    }

    private void build() {
        Context context = getContext();
        cards[0] = new Card(context, false, 0xFF7C4DFF);
        cards[1] = new Card(context, true, 0xFFFF6E40);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cards.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(cards[position].root);
                return cards[position].root;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float shown = Math.min(1f, position + positionOffset);
                if (listener != null) {
                    listener.onAlphaChanged(1f - shown, shown);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int size = DisplayUtil.dip2px(6, context);
        for (int i = 0; i < cards.length; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicator.addView(dot, lp);
        }
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        showIndicator(0);
    }

    private void showIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(i == selected ? Color.WHITE : 0x66FFFFFF);
            indicator.getChildAt(i).setBackground(bg);
        }
    }

    /**
     * Space in pixels between the dots and the bottom of the cards.
     */
    public void setIndicatorMargin(int margin) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.bottomMargin = margin;
        indicator.setLayoutParams(lp);
    }

    public void setLevelInfo(UserCache user) {
        if (user == null) {
            return;
        }
        cards[0].show(user.rank_id, LevelCache.getInstance().getLevel(user.rank_id), user.exp);
        cards[1].show(user.anchor_rank_id, LevelCache.getInstance().getAnchorLevel(user.anchor_rank_id), user.totalpoint);
    }

    private static class Card {
        final LinearLayout root;
        final LevelView badge;
        final TextView nameView;
        final TextView expView;
        final ProgressBar progress;

        Card(Context context, boolean anchor, int color) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(color);
            bg.setCornerRadius(DisplayUtil.dip2px(12, context));
            root.setBackground(bg);
            int pad = DisplayUtil.dip2px(16, context);
            root.setPadding(pad, pad, pad, pad);

            TextView title = new TextView(context);
            title.setText(anchor ? R.string.my_level_anchor : R.string.my_level_user);
            title.setTextColor(Color.WHITE);
            root.addView(title);
            badge = new LevelView(context);
            root.addView(badge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(24, context)));
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setTextSize(18);
            root.addView(nameView);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            root.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            expView = new TextView(context);
            expView.setTextColor(Color.WHITE);
            root.addView(expView);
        }

        /**
         * Experience is shown from the start of the level: exp 1500 in a level from 1000 to 3000
         * shows 500/2000.
         */
        void show(String levelId, UserLevel level, String exp) {
            if (level == null) {
                badge.setVisibility(GONE);
                nameView.setText("--");
                expView.setText("0/0");
                progress.setMax(100);
                progress.setProgress(0);
                return;
            }
            badge.setLevel(levelId);
            nameView.setText(level.name);
            long current = toLong(exp) - toLong(level.min);
            long next = toLong(level.max) - toLong(level.min);
            current = Math.max(0, Math.min(current, next));
            expView.setText(current + "/" + next);
            while (next > Integer.MAX_VALUE) {
                next /= 10;
                current /= 10;
            }
            progress.setMax((int) Math.max(1, next));
            progress.setProgress((int) current);
        }

        private static long toLong(String s) {
            try {
                return Long.parseLong(s == null ? "" : s.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
