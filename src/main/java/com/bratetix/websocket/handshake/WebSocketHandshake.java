package com.bratetix.websocket.handshake;

import okhttp3.Response;

/**
 * The server's answer to the opening request of a WebSocket.
 */
public class WebSocketHandshake {

    private final int httpStatus;
    private final String httpStatusMessage;
    private final Response response;

    public WebSocketHandshake(Response response) {
        this.response = response;
        this.httpStatus = response.code();
        this.httpStatusMessage = response.message();
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }

    /**
     * A header of the answer, or null.
     */
    public String getFieldValue(String name) {
        return response.header(name);
    }
}
