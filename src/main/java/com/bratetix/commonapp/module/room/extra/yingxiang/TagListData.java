package com.bratetix.commonapp.module.room.extra.yingxiang;

/**
 * Signals that the anchor tag list was loaded.
 */
public class TagListData {
}
