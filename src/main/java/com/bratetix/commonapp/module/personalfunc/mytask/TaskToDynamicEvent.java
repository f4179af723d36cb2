package com.bratetix.commonapp.module.personalfunc.mytask;

import java.io.Serializable;

/**
 * Asks the main screen to switch to the dynamics tab for a task; receivers act on tag 0.
 */
public class TaskToDynamicEvent implements Serializable {
    public int tag;

    public TaskToDynamicEvent(int tag) {
        this.tag = tag;
    }
}
