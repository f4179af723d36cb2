/*
 * Serialisable event pairing a TaskNewResponse with an int hashCode tag.
 */
package com.bratetix.commonapp.module.identy.merge.event;

import com.bratetix.commonapp.module.identy.merge.pojo.TaskNewResponse;

import java.io.Serializable;

public class TaskNewEvent implements Serializable{
    public int hashCode;
    public TaskNewResponse result;
}
