/*
 * Serialisable holder for a list of TaskCenterTopView instances.
 */
package com.bratetix.commonapp.module.identy.merge.topview;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskCenterTopData implements Serializable {
    public ArrayList<TaskCenterTopView> items;
}
