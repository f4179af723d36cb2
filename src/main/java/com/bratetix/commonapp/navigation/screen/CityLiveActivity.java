package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.module.near.LocationLiveFragment;

/**
 * Live rooms of the located city from LocationLiveFragment.
 */
public class CityLiveActivity extends FragmentPageActivity {

    @Override
    protected int[] getTabTitles() {
        return new int[0];
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new LocationLiveFragment()};
    }
}
