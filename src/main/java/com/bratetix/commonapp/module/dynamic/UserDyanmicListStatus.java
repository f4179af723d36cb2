package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of one user's dynamics; content_mode 0 all, 1 photos, 2 videos. dynamic_totalnum is the
 * server's total count. A null list means failure.
 */
public class UserDyanmicListStatus implements Serializable {
    public int content_mode;
    public String userid;
    public String dynamic_totalnum;
    public ArrayList<DynamicItem> list;
}
