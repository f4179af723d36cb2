/*
 * EventBus payload carrying the list position of a tapped bottom-history row.
 */
package com.bratetix.commonapp.module.fate.event;

import java.io.Serializable;

public class ClickBottomHistoryEvent implements Serializable {
    public int position;
}
