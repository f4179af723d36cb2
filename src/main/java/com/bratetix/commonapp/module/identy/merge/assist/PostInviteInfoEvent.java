package com.bratetix.commonapp.module.identy.merge.assist;

import java.io.Serializable;

/**
 * Posted when invite assistant settings were saved, with the server's message; hashCode is the
 * saving screen's.
 */
public class PostInviteInfoEvent implements Serializable {
    public int hashCode;
    public String msg;
}
