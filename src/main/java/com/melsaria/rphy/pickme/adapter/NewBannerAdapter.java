/*
 * Banner pager adapter. It inflates one view per ad up front, starts each image load, and reuses
 * those views for every page. With more than two ads the page count is effectively unbounded.
 * instantiateItem maps each position onto a cached view by remainder and detaches that view from
 * its old parent before adding it. destroyItem leaves views where they are.
 */
package com.melsaria.rphy.pickme.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lib.shapeview.xfer.XfermodeImageView;

public class NewBannerAdapter extends PagerAdapter {

    private Activity mContext = null;
    private List<AdvItem> list = null;
    private List<View> listviews = new ArrayList<View>();

    public NewBannerAdapter(Activity context, List<AdvItem> advs) {
        this.list = advs;
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        try {
            if (list != null) {
                listviews.clear();
                // Any exception stops this loop and is printed; views built before it stay in
                // listviews.
                for (int i = 0; i < list.size(); i++) {
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    if (inflater != null) {
                        View view = inflater.inflate(R.layout.item_hot_banner_adv, null);
                        XfermodeImageView iv_adv = view.findViewById(R.id.iv_adv);
                        String banner = list.get(i).banner;
                        ImageLoader.loadImage(mContext, iv_adv, ApiUrls.imageUrl(banner));
                        listviews.add(view);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        }

        // With one or two ads the count is exact, so positions never exceed the number of cached
        // views.
        if (list.size() > 2) {
            return Integer.MAX_VALUE;
        }
        return list.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            // With three ads, position 7 gives index 1, which is the second ad's view.
            int index = position % listviews.size();
            view = listviews.get(index);
            // addView rejects a child that already has a parent, so the cached view is first
            // removed from the pager that currently holds it.
            if (view.getParent() != null) {
                ViewPager pager = (ViewPager) view.getParent();
                pager.removeView(view);
            }
        } catch (Exception e) {

        } catch (Throwable t) {

        } finally {
            container.addView(view, 0);
        }
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
