package com.bratetix.smack.event;

/**
 * Posted when messages of a conversation arrive or change. messageType 1 means only the name of
 * the remote side changed (newname); any other value means new messages.
 */
public class NewXmppMessageEvent {
    public String remoteid;
    public int messageType;
    public String newname;

    public NewXmppMessageEvent(String remoteid) {
        this.remoteid = remoteid;
    }
}
