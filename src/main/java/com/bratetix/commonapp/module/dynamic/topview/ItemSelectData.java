package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

import java.io.Serializable;

/**
 * Posted when a tab of DynamicTopView_B is tapped; position indexes the tab list.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public DynamicTopItem item;
}
