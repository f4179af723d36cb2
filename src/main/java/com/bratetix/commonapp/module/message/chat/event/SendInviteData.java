package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

/**
 * Asks the open chat to send a room invite for ticketid; invite_type "0" 1v1, "1" paidan, "2"
 * voice call.
 */
public class SendInviteData implements Serializable {
    public String ticketid;
    public String roomnumber;
    public String valied;
    public String invite_type;
}
