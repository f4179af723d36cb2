package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * The badge image of a user level (or, with lv_anchor set in XML, of an anchor level), looked up
 * in LevelCache. An empty or unknown level hides the view.
 */
public class LevelView extends ImageView {
    private boolean anchor;

    public LevelView(Context context) {
        super(context);
        init();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LevelView);
        anchor = a.getBoolean(R.styleable.LevelView_lv_anchor, false);
        a.recycle();
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setLevel(String level) {
        show(anchor ? LevelCache.getInstance().getAnchorLevel(level) : LevelCache.getInstance().getLevel(level));
    }

    /**
     * Shows the anchor level when the user has one, else the user level.
     */
    public void setLevel(String level, String anchorLevel) {
        UserLevel anchorItem = LevelCache.getInstance().getAnchorLevel(anchorLevel);
        show(anchorItem != null ? anchorItem : LevelCache.getInstance().getLevel(level));
    }

    private void show(UserLevel level) {
        if (level == null || level.realimg == null || level.realimg.length() == 0) {
            ImageLoader.clear(this);
            setImageDrawable(null);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.loadImage(getContext(), this, ApiUrls.imageUrl(level.realimg));
    }
}
