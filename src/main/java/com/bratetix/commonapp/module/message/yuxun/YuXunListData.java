package com.bratetix.commonapp.module.message.yuxun;

import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of local news; list is null when the request failed.
 */
public class YuXunListData implements Serializable {
    public ArrayList<SysNewItem> list;
}
