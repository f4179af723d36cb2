package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.module.near.LocationLiveFragment;

/**
 * Live rooms of the located city from LocationLiveFragment, under the name of the city that the
 * near page located (CITYNAME). The fragment locates again and lists by the code it gets, so the
 * caller's CITYCODE is not read.
 */
public class CityLiveActivity extends FragmentPageActivity {

    @Override
    protected View createHeader() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        title.setText(getIntent().getStringExtra("CITYNAME"));
        return title;
    }

    @Override
    protected int[] getTabTitles() {
        return new int[0];
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new LocationLiveFragment()};
    }
}
