package com.bratetix.commonapp.module.common.adapter;

import android.view.View;

/**
 * A tap on the placeholder that EmptyDataAdapter shows when a list is empty.
 */
public interface EmptyClickListener {
    void onClick(View v);
}
