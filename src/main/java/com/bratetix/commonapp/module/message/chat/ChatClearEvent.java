package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * Asks the open chat to clear its history.
 */
public class ChatClearEvent implements Serializable {
}
