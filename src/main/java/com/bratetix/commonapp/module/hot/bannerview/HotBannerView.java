package com.bratetix.commonapp.module.hot.bannerview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

/**
 * The ad banner of the lists: the pictures of an AdvResponse, turning every few seconds; a tap
 * opens the ad through the AdvManager (setAdvHelper). It is gone while there are no ads. Its
 * height follows the width given to setBannerWidth, at RATIO of it.
 */
public class HotBannerView extends ConvenientBanner {
    private static final float RATIO = 0.3f;
    private static final long TURN_MILLIS = 4000;

    private final ArrayList<AdvItem> items = new ArrayList<>();
    private Activity activity;
    private AdvManager advHelper;
    private boolean loaded;
    private boolean playing;

    public HotBannerView(Context context) {
        this(context, null);
    }

    public HotBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanLoop(true);
        setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdvHelper(AdvManager advHelper) {
        this.advHelper = advHelper;
    }

    public void setBannerWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = (int) (width * RATIO);
            setLayoutParams(lp);
        }
    }

    /**
     * Shows the ads of response; null (a failed load) leaves the banner as it is.
     */
    public void setAdv(AdvResponse response) {
        if (response == null) {
            return;
        }
        loaded = true;
        items.clear();
        if (!ListUtil.isEmptyOrNull(response.data)) {
            items.addAll(response.data);
        }
        setAdapter(new AdvPagerAdapter());
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        if (playing) {
            startTurning(TURN_MILLIS);
        }
    }

    /**
     * True while the banner has ads to show.
     */
    public boolean hasAdv() {
        return !items.isEmpty();
    }

    /**
     * True once a load has answered, even with no ads.
     */
    public boolean isAdvLoaded() {
        return loaded;
    }

    public boolean isPlaying() {
        return playing && items.size() > 1;
    }

    public void resumeBanner() {
        playing = true;
        startTurning(TURN_MILLIS);
    }

    public void pauseBanner() {
        playing = false;
        startTurning(0);
    }

    private class AdvPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdvItem item = items.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(getContext(), image, ApiUrls.imageUrl(item.banner));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null && advHelper != null) {
                        advHelper.openAdvItem(activity, item);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
