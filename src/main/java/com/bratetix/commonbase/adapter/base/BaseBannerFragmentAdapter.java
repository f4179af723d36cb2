package com.bratetix.commonbase.adapter.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a list of fragments, one page each; pages stay alive once created.
 */
public abstract class BaseBannerFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final Context context;
    private final ArrayList<F> fragments;

    public BaseBannerFragmentAdapter(Context context, FragmentManager fragmentManager, ArrayList<F> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
