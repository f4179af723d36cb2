package com.bratetix.commonapp.module.message.activity.labahall;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The horn (laba) messages kept for the hall.
 */
public class LabaListData implements Serializable {
    public ArrayList<LaBaItemData> list;
}
