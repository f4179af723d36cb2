package com.bratetix.commonapp.module.dynamic.topview.extra;

import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;

import java.io.Serializable;

/**
 * Posted when a tab of DynamicExTopView is tapped; position indexes the tab list.
 */
public class ItemExSelectData implements Serializable {
    public int position;
    public DynamicExTopItem item;
}
