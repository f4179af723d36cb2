package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of dynamics from DynamicManager; a null list means the load failed.
 */
public class UserLittleVideoListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
