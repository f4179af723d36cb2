package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.ViewHolder;

/**
 * PagerAdapter for banners and pagers of views, one page per item, built like a RecyclerView
 * adapter: createItemView, createViewHolder, onBindViewHolder.
 */
public abstract class BaseBannerAdapter<H extends ViewHolder, T> extends PagerAdapter {

    private final Context context;
    private ArrayList<T> datas;

    public BaseBannerAdapter(Context context, ArrayList<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract H createViewHolder(ViewGroup parent, View itemView, int viewType);

    public abstract void onBindViewHolder(H holder, int position);

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container, 0);
        H holder = createViewHolder(container, itemView, 0);
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
