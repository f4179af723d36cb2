package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for publishing a post, posted by TagListPresenter; tags is null when the load failed.
 */
public class PublishTagStatus {
    public ArrayList<TagItem> tags;
}
