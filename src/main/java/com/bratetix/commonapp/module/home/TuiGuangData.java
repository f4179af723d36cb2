package com.bratetix.commonapp.module.home;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.util.ArrayList;

/**
 * The promotion pictures of the home tip list; img_list is empty when the load failed.
 */
public class TuiGuangData {
    public ArrayList<RoomAdv> img_list;
}
