package com.bratetix.commonapp.module.personalfunc.mytask;

import java.io.Serializable;

/**
 * Posted when a load of the task list ended; the lists themselves are the screen's.
 */
public class TaskData implements Serializable {
}
