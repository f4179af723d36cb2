/*
 * Event pairing a GetRewardResponse with a string id and an int hashCode tag.
 */
package com.bratetix.commonapp.module.identy.merge.event;

import com.bratetix.commonapp.module.identy.merge.pojo.GetRewardResponse;

import java.io.Serializable;

public class GetRewardEvent implements Serializable{
    public String id;
    public int hashCode;
    public GetRewardResponse result;
}
