package com.bratetix.commonapp.module.message;

/**
 * Unread chat messages over all conversations. Subscribers of TotalUnReadData receive it too.
 */
public class UnReadChatTotalData extends TotalUnReadData {
}
