/*
 * Event that wraps a LianMaiGetRoomResult with its room number, balance and free seconds.
 */
package com.bratetix.commonapp.module.fate.event;

import com.bratetix.commonapp.module.fate.pojo.LianMaiGetRoomResult;

import java.io.Serializable;

public class FateLianMaiEvent implements Serializable {
    public LianMaiGetRoomResult result;
}
