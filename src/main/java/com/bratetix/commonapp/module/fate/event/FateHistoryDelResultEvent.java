/*
 * Event that wraps a FateHistoryDelResult response object for its subscribers.
 */
package com.bratetix.commonapp.module.fate.event;

import com.bratetix.commonapp.module.fate.pojo.FateHistoryDelResult;

import java.io.Serializable;

public class FateHistoryDelResultEvent implements Serializable {
    public FateHistoryDelResult result;
}
