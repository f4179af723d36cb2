package com.bratetix.commonapp.module.message.chat;

import com.bratetix.smack.db.table.ChatTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Newer chat rows, and a just-sent row (tempMessage) when the sender had no list to add it to.
 */
public class UserNewChatData implements Serializable {
    public ArrayList<ChatTable> list;
    public ChatTable tempMessage;
}
