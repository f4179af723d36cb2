package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * A gift waiting for its send result before it is put into the chat.
 */
public class GiftItem implements Serializable {
    public String giftId;
    public String count;
    public String prop;
    public String gold;
}
