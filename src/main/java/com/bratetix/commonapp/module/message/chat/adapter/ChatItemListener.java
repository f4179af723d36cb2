package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

/**
 * Actions on a chat row; by default nothing happens.
 */
public class ChatItemListener {
    public void onResend(ChatTable beSent) {
    }
}
