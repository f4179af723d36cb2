package com.bratetix.commonapp.module.room.tag.dialog;

public interface TagSelectListener {
    void onTagSelected(String tagName, String tagId);
}
