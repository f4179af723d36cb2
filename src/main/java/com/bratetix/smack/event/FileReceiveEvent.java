package com.bratetix.smack.event;

/**
 * Posted when a file of a chat message has been received; userid is the chat it belongs to.
 */
public class FileReceiveEvent {
    public String userid;
}
