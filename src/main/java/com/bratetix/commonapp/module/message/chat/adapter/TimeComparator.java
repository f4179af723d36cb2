package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

import java.util.Comparator;

/**
 * Oldest chat row first.
 */
public class TimeComparator implements Comparator<ChatTable> {
    @Override
    public int compare(ChatTable o1, ChatTable o2) {
        return Long.compare(o1.time, o2.time);
    }
}
