package com.bratetix.commonapp.module.message.activity;

import java.io.Serializable;

/**
 * Asks the conversation list to confirm clearing all conversations.
 */
public class ClearConversationReq implements Serializable {
}
