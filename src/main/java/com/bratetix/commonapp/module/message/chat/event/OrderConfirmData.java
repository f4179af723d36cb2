package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

/**
 * An order accepted (step 0) or finished (step 1).
 */
public class OrderConfirmData implements Serializable {
    public String orderid;
    public int step;
}
