package com.bratetix.commonapp.util;

import lib.okhttp.simple.CallMessage;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer of a synchronous request; the caller reads the body, which closes it.
 */
public class ExecuteResponse {
    private final Response response;
    private final CallMessage call;

    public ExecuteResponse(Response response, CallMessage call) {
        this.response = response;
        this.call = call;
    }

    public ResponseBody body() {
        return response.body();
    }

    public CallMessage getCall() {
        return call;
    }
}
