/*
 * EventBus payload with the position of a tapped top-history row, posted by HistoryListAdapter.
 */
package com.bratetix.commonapp.module.fate.event;

import java.io.Serializable;

public class ClickTopHistoryEvent implements Serializable {
    public int position;
}
