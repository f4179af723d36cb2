package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.pojo.message.SysNewItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of system notices; list is null when the request failed.
 */
public class SysMsgListData implements Serializable {
    public ArrayList<SysNewItem> list;
    public boolean isOnlyLast;// 只加载了最后一条
}
