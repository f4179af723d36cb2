package com.bratetix.websocket.drafts;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a WebSocketConnection talks to the chat server: RFC 6455 frames, the extra headers of the
 * opening request, and how often the client pings (0: never; the room sends its own heartbeat).
 */
public class ChatWebSocketDraft {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private long pingIntervalMillis;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public long getPingIntervalMillis() {
        return pingIntervalMillis;
    }

    public void setPingIntervalMillis(long pingIntervalMillis) {
        this.pingIntervalMillis = pingIntervalMillis;
    }
}
