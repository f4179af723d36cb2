package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

import java.io.Serializable;

/**
 * Posted when a message tab is tapped; position indexes the tab list.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public MessageTopItem item;
}
