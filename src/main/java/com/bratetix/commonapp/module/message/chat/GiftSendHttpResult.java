package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * Result of one gift send request.
 */
public class GiftSendHttpResult implements Serializable {
    public boolean success;
    public String giftid;
}
