package com.bratetix.commonapp.module.taglist.hottag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for the hot lists; hashCode names the list that asked, posted by TagListPresenter; tags is
 * null when the load failed.
 */
public class HotTagStatus {
    public int hashCode;
    public ArrayList<TagItem> tags;
}
