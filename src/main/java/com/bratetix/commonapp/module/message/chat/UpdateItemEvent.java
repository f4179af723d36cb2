package com.bratetix.commonapp.module.message.chat;

import com.bratetix.smack.db.table.ChatTable;

import java.io.Serializable;

/**
 * A stored chat row that changed; lists replace their row with the same id.
 */
public class UpdateItemEvent implements Serializable {
    public ChatTable chatMessage;
}
