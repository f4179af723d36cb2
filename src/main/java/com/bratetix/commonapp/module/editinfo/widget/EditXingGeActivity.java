package com.bratetix.commonapp.module.editinfo.widget;

import com.bratetix.commonapp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a character from the list edit_xingge_values and returns it as the "XINGGE" extra.
 */
public class EditXingGeActivity extends EditHeightActivity {

    @Override
    protected int getTitleRes() {
        return R.string.edit_title_xingge;
    }

    @Override
    protected String getResultKey() {
        return "XINGGE";
    }

    @Override
    protected ArrayList<String> getValues() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.edit_xingge_values)));
    }

    @Override
    protected String getLabel(String value) {
        return value;
    }
}
