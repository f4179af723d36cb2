package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of the dynamic screen.
 */
public class DynamicTopData implements Serializable {
    public ArrayList<DynamicTopItem> items;
}
