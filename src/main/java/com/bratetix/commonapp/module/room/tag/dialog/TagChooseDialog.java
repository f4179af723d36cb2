package com.bratetix.commonapp.module.room.tag.dialog;

import android.content.Context;

/**
 * The start-show tag list of tag.choose, with this package's listener type.
 */
public class TagChooseDialog extends com.bratetix.commonapp.module.room.tag.choose.TagChooseDialog {

    public TagChooseDialog(Context context) {
        super(context);
    }

    public void setListener(final TagSelectListener listener) {
        super.setListener(new com.bratetix.commonapp.module.room.tag.choose.TagSelectListener() {
            @Override
            public void onTagSelected(String tagName, String tagId) {
                listener.onTagSelected(tagName, tagId);
            }
        });
    }
}
