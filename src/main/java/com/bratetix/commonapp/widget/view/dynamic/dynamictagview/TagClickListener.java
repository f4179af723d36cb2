package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import com.bratetix.commonapp.pojo.tag.TagItem;

/**
 * No-op base class, so callers override only onTagClick.
 */
public class TagClickListener {

    public void onTagClick(TagItem item) {
    }
}
