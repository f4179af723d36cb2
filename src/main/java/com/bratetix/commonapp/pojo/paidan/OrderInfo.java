package com.bratetix.commonapp.pojo.paidan;

import java.io.Serializable;

/**
 * A skill order between the two sides of a chat. status "2" is paid and waiting to be accepted,
 * "3" accepted and waiting to be completed.
 */
public class OrderInfo implements Serializable {
    public String orderid;
    public String status;

    public boolean isNeedJieDan() {
        return "2".equals(status);
    }

    public boolean isNeedDone() {
        return "3".equals(status);
    }
}
