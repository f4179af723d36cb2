/*
 * Event holding an id and a reward, both kept as strings.
 */
package com.bratetix.commonapp.module.identy.merge.event;

import java.io.Serializable;

public class ClickGetRewardEvent implements Serializable{
    public String id;
    public String reward;
}
