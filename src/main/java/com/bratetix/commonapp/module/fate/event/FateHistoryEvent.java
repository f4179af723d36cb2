/*
 * Event that wraps a FateHistoryResult, whose data list holds history entries.
 */
package com.bratetix.commonapp.module.fate.event;

import com.bratetix.commonapp.module.fate.pojo.FateHistoryResult;

import java.io.Serializable;

public class FateHistoryEvent implements Serializable {
    public FateHistoryResult result;
}
