/*
 * Event pairing a BindAgentResponse with an int hashCode tag.
 */
package com.bratetix.commonapp.module.identy.merge.event;

import com.bratetix.commonapp.module.identy.merge.pojo.BindAgentResponse;

import java.io.Serializable;

public class BindAgentEvent implements Serializable{
    public int hashCode;
    public BindAgentResponse result;

}
