package com.bratetix.commonapp.module.message;

import java.io.Serializable;

/**
 * Unread total shown on the message badges.
 */
public class TotalUnReadData implements Serializable {
    public int unread;
}
