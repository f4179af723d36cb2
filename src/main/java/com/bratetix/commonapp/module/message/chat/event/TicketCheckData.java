package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

/**
 * Whether the invite ticket of chat row chat_id is still valid, with its room.
 */
public class TicketCheckData implements Serializable {
    public long chat_id;
    public String roomnumber;
    public boolean success;
}
