package com.bratetix.commonapp.module.user.gift;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

/**
 * One row of the icons of the gifts a user received, as many as fit the given width.
 */
public class InfoGiftListView extends LinearLayout {
    private static final int ICON_DP = 40;
    private static final int GAP_DP = 8;

    private Activity activity;

    public InfoGiftListView(Context context) {
        super(context);
    }

    public InfoGiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoGiftListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity the icons are loaded for.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGifts(ArrayList<Gift> gifts, int width) {
        removeAllViews();
        if (gifts == null) {
            return;
        }
        int icon = dp(ICON_DP);
        int gap = dp(GAP_DP);
        int max = width > 0 ? Math.max(1, (width + gap) / (icon + gap)) : gifts.size();
        for (int i = 0; i < gifts.size() && i < max; i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(icon, icon);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(view, lp);
            ImageLoader.loadImage(activity != null ? activity : getContext(), view, ApiUrls.giftUrl(gifts.get(i).icon));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
