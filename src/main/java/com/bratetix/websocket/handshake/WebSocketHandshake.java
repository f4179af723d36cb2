package com.bratetix.websocket.handshake;

/**
 * The server's answer to the opening request of a WebSocket: the connection is open.
 */
public class WebSocketHandshake {
}
