/*
 * EventBus payload holding the history item whose delete icon was tapped, posted by
 * HistoryListAdapter.
 */
package com.bratetix.commonapp.module.fate.event;

import com.bratetix.commonapp.module.fate.pojo.FateHistoryItem;

import java.io.Serializable;

public class FateDeleteHistoryEvent implements Serializable {
    public FateHistoryItem item;
}
