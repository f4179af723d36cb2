package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for starting a show, posted by TagListPresenter; tags is null when the load failed.
 */
public class StartShowTagStatus {
    public ArrayList<TagItem> tags;
}
