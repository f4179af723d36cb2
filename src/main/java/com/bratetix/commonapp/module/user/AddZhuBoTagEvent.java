package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.room.YXItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Posted when impression tags were saved; yxList holds the chosen tags.
 */
public class AddZhuBoTagEvent implements Serializable {
    public ArrayList<YXItem> yxList;
}
