package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord.XingTanUserListFragment;

/**
 * Users listed by XingTanUserListFragment.
 */
public class XingTanRecordActivity extends FragmentPageActivity {

    @Override
    protected int[] getTabTitles() {
        return new int[0];
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new XingTanUserListFragment()};
    }
}
