package com.bratetix.smack.socket;

import java.io.Serializable;

/**
 * Text part of a chat message sent over the websocket.
 */
public class ChatBody implements Serializable {
    public String content;
}
