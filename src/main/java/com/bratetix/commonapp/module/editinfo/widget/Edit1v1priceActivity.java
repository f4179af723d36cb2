package com.bratetix.commonapp.module.editinfo.widget;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks the price a minute of a one-to-one call costs, from edit_oto_prices, and returns it as the
 * "PRICE" extra.
 */
public class Edit1v1priceActivity extends EditHeightActivity {

    @Override
    protected int getTitleRes() {
        return R.string.edit_title_oto_price;
    }

    @Override
    protected String getResultKey() {
        return "PRICE";
    }

    @Override
    protected ArrayList<String> getValues() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.edit_oto_prices)));
    }

    @Override
    protected String getLabel(String value) {
        return value + " " + TxtCache.getCache(getApplication()).balance_name;
    }
}
