package com.bratetix.smack.event;

/**
 * Posted to ask for the chat connection to be closed, e.g. on logout.
 */
public class XmppDisConnectData {
}
