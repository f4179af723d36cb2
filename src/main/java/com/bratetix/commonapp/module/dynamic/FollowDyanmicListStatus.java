package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the follow feed; content_mode 0 for dynamics, 2 for videos. A null list means failure.
 */
public class FollowDyanmicListStatus implements Serializable {
    public int content_mode;
    public ArrayList<DynamicItem> list;
}
