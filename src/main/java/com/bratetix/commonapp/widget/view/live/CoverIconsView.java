package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;

/**
 * Up to four corner icons over a live cover: img1 top left, img2 top right, img3 bottom left and
 * img4 bottom right. Each icon is a quarter of the cover width wide (its height follows the
 * image); an empty image leaves its corner empty.
 */
public class CoverIconsView extends FrameLayout {
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END};
    private final ImageView[] icons = new ImageView[4];

    public CoverIconsView(Context context) {
        super(context);
        init();
    }

    public CoverIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        for (int i = 0; i < icons.length; i++) {
            ImageView view = new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setVisibility(GONE);
            icons[i] = view;
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, GRAVITIES[i]));
        }
    }

    /**
     * coverWidth is the width of the cover in pixels; 0 (not laid out yet) uses this view's width.
     */
    public void setIcons(int coverWidth, String img1, String img2, String img3, String img4) {
        int width = coverWidth > 0 ? coverWidth : getWidth();
        String[] imgs = {img1, img2, img3, img4};
        for (int i = 0; i < icons.length; i++) {
            ImageView view = icons[i];
            if (imgs[i] == null || imgs[i].length() == 0) {
                ImageLoader.clear(view);
                view.setImageDrawable(null);
                view.setVisibility(GONE);
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.width = width > 0 ? width / 4 : LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
            view.setVisibility(VISIBLE);
            ImageLoader.loadImage(getContext(), view, ApiUrls.imageUrl(imgs[i]));
        }
    }
}
