package com.bratetix.commonapp.module.editinfo.widget;

import com.bratetix.commonapp.R;

import java.util.ArrayList;

/**
 * Picks a weight, 30 to 150 kg, and returns it without the unit as the "TIZHONG" extra.
 */
public class EditTiZhongActivity extends EditHeightActivity {

    @Override
    protected int getTitleRes() {
        return R.string.edit_title_tizhong;
    }

    @Override
    protected String getResultKey() {
        return "TIZHONG";
    }

    @Override
    protected ArrayList<String> getValues() {
        return range(30, 150);
    }

    @Override
    protected String getLabel(String value) {
        return value + getString(R.string.Edit_txt_tizhong_unit);
    }
}
