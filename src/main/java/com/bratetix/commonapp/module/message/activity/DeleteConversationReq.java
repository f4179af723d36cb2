package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

import java.io.Serializable;

/**
 * Asks the screen showing the list to confirm deleting one conversation.
 */
public class DeleteConversationReq implements Serializable {
    public Conversation conversation;
}
