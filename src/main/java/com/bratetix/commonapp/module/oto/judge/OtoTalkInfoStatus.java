package com.bratetix.commonapp.module.oto.judge;

import com.bratetix.commonapp.pojo.oto.OtoTalkInfo;

/**
 * The summary of a finished 1v1 call, for the screen tagged hashCode; info is null when the load
 * failed.
 */
public class OtoTalkInfoStatus {
    public int hashCode;
    public OtoTalkInfo info;
}
