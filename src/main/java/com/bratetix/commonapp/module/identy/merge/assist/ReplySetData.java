package com.bratetix.commonapp.module.identy.merge.assist;

import java.io.Serializable;

/**
 * Posted when the auto-reply answers were saved; hashCode is the saving screen's.
 */
public class ReplySetData implements Serializable {
    public int hashCode;
}
