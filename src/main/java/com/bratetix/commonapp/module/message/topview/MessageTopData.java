package com.bratetix.commonapp.module.message.topview;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of the message screen.
 */
public class MessageTopData implements Serializable {
    public ArrayList<MessageTopItem> items;
}
