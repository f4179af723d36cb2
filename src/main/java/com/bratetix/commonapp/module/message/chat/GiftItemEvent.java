package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * Posted when a gift message is tapped, so its effect plays again.
 */
public class GiftItemEvent implements Serializable {
    public String giftId;
}
