package com.bratetix.websocket.client.chat;

import com.bratetix.websocket.client.WebSocketConnection;
import com.bratetix.websocket.drafts.ChatWebSocketDraft;

import java.net.URI;

/**
 * The chat server's WebSocket: besides text it sends binary frames (such as gzip-packed
 * messages). Its callbacks stay on OkHttp's thread, as the frames go into the chat database,
 * which Room keeps off the main thread.
 */
public abstract class ChatWebSocketClient extends WebSocketConnection {

    public ChatWebSocketClient(URI uri, ChatWebSocketDraft draft) {
        super(uri, draft);
    }

    @Override
    protected void deliver(Runnable callback) {
        callback.run();
    }
}
