package com.bratetix.smack.event;

/**
 * Posted when the skill order shown in a chat has changed and must be queried again.
 */
public class ChatOrderRefData {
}
