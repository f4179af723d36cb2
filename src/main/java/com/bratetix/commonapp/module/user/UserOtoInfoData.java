package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.OtoInfoResponse;

import java.io.Serializable;

/**
 * A user's one-to-one call settings; hashCode is the asking screen's.
 */
public class UserOtoInfoData implements Serializable {
    public int hashCode;
    public String userid;
    public OtoInfoResponse info;
}
