package com.bratetix.commonapp.pojo.rpbauth;

import java.io.Serializable;

public class RpbResultResponse implements Serializable {
    private String rpbStatusCode;

    public String getRpbStatusCode() {
        return rpbStatusCode;
    }
}
