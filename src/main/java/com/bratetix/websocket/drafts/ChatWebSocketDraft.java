package com.bratetix.websocket.drafts;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a WebSocketConnection talks to the chat server: RFC 6455 frames and the extra headers of the
 * opening request. The client sends no pings; the room sends its own heartbeat.
 */
public class ChatWebSocketDraft {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
