package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for the post lists; dynamicContentMode is the content mode that asked, posted by
 * TagListPresenter; tags is null when the load failed.
 */
public class DynamicTagStatus {
    public int dynamicContentMode;
    public ArrayList<TagItem> tags;
}
