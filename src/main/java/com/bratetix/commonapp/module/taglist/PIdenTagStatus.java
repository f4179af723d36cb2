package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for the identity page, posted by TagListPresenter; tags is null when the load failed.
 */
public class PIdenTagStatus {
    public ArrayList<TagItem> tags;
}
