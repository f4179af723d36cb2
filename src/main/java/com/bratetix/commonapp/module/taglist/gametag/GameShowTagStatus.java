package com.bratetix.commonapp.module.taglist.gametag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

/**
 * Tags for the game-show list, posted by TagListPresenter; tags is null when the load failed.
 */
public class GameShowTagStatus {
    public ArrayList<TagItem> tags;
}
