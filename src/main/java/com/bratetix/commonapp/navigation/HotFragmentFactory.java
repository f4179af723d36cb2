package com.bratetix.commonapp.navigation;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.module.hot.HotFragment;
import com.bratetix.commonapp.router.base.FragmentFactory;

public class HotFragmentFactory implements FragmentFactory {

    @Override
    public Fragment create() {
        return new HotFragment();
    }
}
