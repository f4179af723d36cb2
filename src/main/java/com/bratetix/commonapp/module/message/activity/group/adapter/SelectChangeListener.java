/*
 * Base callback for selection changes; the default onSelectChanged ignores the list and count it
 * receives.
 */
package com.bratetix.commonapp.module.message.activity.group.adapter;

import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;

import java.util.ArrayList;

public class SelectChangeListener {
    public void onSelectChanged(ArrayList<SelectUser> datas, int currSelectCount) {
        return;
    }
}
