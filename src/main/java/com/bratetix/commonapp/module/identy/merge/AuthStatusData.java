package com.bratetix.commonapp.module.identy.merge;

import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;

import java.io.Serializable;

/**
 * The review state of the anchor application; hashCode is the asking screen's.
 */
public class AuthStatusData implements Serializable {
    public int hashCode;
    public AuthStatusResponse status;
}
