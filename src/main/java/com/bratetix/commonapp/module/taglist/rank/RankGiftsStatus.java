package com.bratetix.commonapp.module.taglist.rank;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for the gift rank, posted by TagListPresenter; tags is null when the load failed.
 */
public class RankGiftsStatus {
    public ArrayList<TagItem> tags;
}
