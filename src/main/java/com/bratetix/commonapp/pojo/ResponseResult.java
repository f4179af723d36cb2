package com.bratetix.commonapp.pojo;

import java.io.Serializable;

/**
 * Common head of every API reply: api_code is "200" on success, api_msg is the server's message.
 */
public class ResponseResult implements Serializable {
    public String api_code;
    public String api_msg;

    public String getApi_code() {
        return api_code;
    }

    public String getApi_msg() {
        return api_msg;
    }

    /** api_msg, or defaultMsg when the server sent none. */
    public String getApi_msg(String defaultMsg) {
        return api_msg == null || api_msg.isEmpty() ? defaultMsg : api_msg;
    }

    public String getMsg() {
        return api_msg;
    }

    public void setCode(String code) {
        this.api_code = code;
    }
}
