package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;

/**
 * VIP plans from VipFragment, which leads on to payment.
 */
public class BuyVipActivity extends FragmentPageActivity {

    @Override
    protected int[] getTabTitles() {
        return new int[0];
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new VipFragment()};
    }
}
