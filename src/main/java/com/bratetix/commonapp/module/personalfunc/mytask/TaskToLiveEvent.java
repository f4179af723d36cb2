package com.bratetix.commonapp.module.personalfunc.mytask;

import java.io.Serializable;

/**
 * Asks the main screen to switch to the live tab for a task; receivers act on tag 0.
 */
public class TaskToLiveEvent implements Serializable {
    public int tag;

    public TaskToLiveEvent(int tag) {
        this.tag = tag;
    }
}
