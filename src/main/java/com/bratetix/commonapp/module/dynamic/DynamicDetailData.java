package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;

/**
 * Answer of DynamicManager.loadDynamicDetail; dynamic is null when the detail could not be had.
 */
public class DynamicDetailData implements Serializable {
    public String dynamicid;
    public DynamicItem dynamic;
}
