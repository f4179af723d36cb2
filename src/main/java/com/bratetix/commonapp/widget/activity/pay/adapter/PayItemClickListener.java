/*
 * Callback with an empty default; subclasses override onItemSelected to react to a selection.
 */
package com.bratetix.commonapp.widget.activity.pay.adapter;

import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;

public class PayItemClickListener {
    public void onItemSelected(VideoTopPayItem item) {

    }
}
