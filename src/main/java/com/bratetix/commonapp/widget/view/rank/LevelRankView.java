package com.bratetix.commonapp.widget.view.rank;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.util.DisplayUtil;

/**
 * One level of the user on the level page: badge, "LV n" and the level's name. With lrv_anchor
 * set in XML it is an anchor level.
 */
public class LevelRankView extends LinearLayout {
    private boolean anchor;
    private LevelView badge;
    private TextView levelView;
    private TextView nameView;

    public LevelRankView(Context context) {
        super(context);
        build();
    }

    public LevelRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LevelRankView);
        anchor = a.getBoolean(R.styleable.LevelRankView_lrv_anchor, false);
        a.recycle();
        build();
    }

    private void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        badge = new LevelView(getContext());
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(20, getContext())));
        levelView = new TextView(getContext());
        levelView.setTextColor(Color.DKGRAY);
        levelView.setPadding(DisplayUtil.dip2px(6, getContext()), 0, 0, 0);
        addView(levelView);
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.GRAY);
        nameView.setPadding(DisplayUtil.dip2px(6, getContext()), 0, 0, 0);
        addView(nameView);
    }

    /**
     * Shows the level with this id; an unknown one shows "--".
     */
    public void showLevel(UserCache user, String levelId) {
        UserLevel level = anchor ? LevelCache.getInstance().getAnchorLevel(levelId) : LevelCache.getInstance().getLevel(levelId);
        if (level == null) {
            badge.setVisibility(GONE);
            levelView.setText("--");
            nameView.setText("");
            return;
        }
        badge.setVisibility(VISIBLE);
        badge.setLevel(levelId);
        levelView.setText("LV " + level.level);
        nameView.setText(level.name);
    }
}
