package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

/**
 * Result of the chat pay check: 1 send text, 2 send voice, 3 balance too low.
 */
public class ChatPayInfoData implements Serializable {
    public int paycode;
}
