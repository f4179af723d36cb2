package com.bratetix.commonapp.module.room.tag.choose;

public interface TagSelectListener {
    void onTagSelected(String tagName, String tagId);
}
