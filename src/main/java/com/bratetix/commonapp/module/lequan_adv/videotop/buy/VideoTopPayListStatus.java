package com.bratetix.commonapp.module.lequan_adv.videotop.buy;

import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;

import java.util.ArrayList;

/**
 * The video-top price list and pay types; list is null when the load failed.
 */
public class VideoTopPayListStatus {
    public ArrayList<VideoTopPayItem> list;
    public String androidalitype;
    public String androidwxtype;
}
