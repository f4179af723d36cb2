package com.bratetix.commonapp.module.dynamic;

import java.io.Serializable;

/**
 * Answer of DynamicManager.checkIsLiked; hashCode is the list hash set before the check.
 */
public class CheckLikeData implements Serializable {
    public int hashCode;
    public String dynamicid;
    public boolean islike;
}
