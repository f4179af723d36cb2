package com.bratetix.websocket.client;

import android.os.Handler;
import android.os.Looper;

import com.bratetix.websocket.drafts.ChatWebSocketDraft;
import com.bratetix.websocket.handshake.WebSocketHandshake;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket client connection (on OkHttp). connect opens it; the subclass hears onOpen,
 * onMessage (text frames), onClose and onError on the main thread (see deliver). reconnect opens
 * a new connection to the same address. send does nothing while the connection is not open.
 */
public abstract class WebSocketConnection {

    private static OkHttpClient sharedClient;

    private final URI uri;
    private final ChatWebSocketDraft draft;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket webSocket;
    private volatile boolean open;
    private volatile boolean closedReported;
    private volatile boolean closingLocally;

    public WebSocketConnection(URI uri, ChatWebSocketDraft draft) {
        this.uri = uri;
        this.draft = draft == null ? new ChatWebSocketDraft() : draft;
    }

    public WebSocketConnection(URI uri) {
        this(uri, null);
    }

    public abstract void onOpen(WebSocketHandshake handshake);

    public abstract void onMessage(String message);

    /**
     * Binary frames; ignored unless overridden.
     */
    public void onMessage(byte[] data) {
    }

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception e);

    /**
     * Runs a callback of the subclass, in the order of the frames, on the main thread, where the
     * room screens' handlers touch their views.
     */
    protected void deliver(Runnable callback) {
        mainHandler.post(callback);
    }

    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sharedClient;
    }

    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(uri.toString());
        for (Map.Entry<String, String> header : draft.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        closedReported = false;
        closingLocally = false;
        webSocket = client().newWebSocket(builder.build(), new Listener());
    }

    /**
     * Drops the current connection, if any, and opens a new one.
     */
    public synchronized void reconnect() {
        WebSocket old = webSocket;
        webSocket = null;
        open = false;
        if (old != null) {
            old.cancel();
        }
        connect();
    }

    public boolean isOpen() {
        return open;
    }

    public void send(String text) {
        WebSocket ws = webSocket;
        if (open && ws != null && text != null) {
            ws.send(text);
        }
    }

    public void send(byte[] data) {
        WebSocket ws = webSocket;
        if (open && ws != null && data != null) {
            ws.send(ByteString.of(data));
        }
    }

    /**
     * Closes the connection normally (code 1000); onClose follows.
     */
    public synchronized void close() {
        WebSocket ws = webSocket;
        if (ws != null) {
            closingLocally = true;
            ws.close(1000, "");
        }
    }

    private class Listener extends WebSocketListener {

        private boolean current(WebSocket ws) {
            // OkHttp may call back before connect() has stored ws: the lock waits for it
            synchronized (WebSocketConnection.this) {
                return ws == webSocket;
            }
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (!current(ws)) {
                return;
            }
            open = true;
            deliver(new Runnable() {
                @Override
                public void run() {
                    WebSocketConnection.this.onOpen(new WebSocketHandshake());
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            if (current(ws)) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketConnection.this.onMessage(text);
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket ws, final ByteString bytes) {
            if (current(ws)) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketConnection.this.onMessage(bytes.toByteArray());
                    }
                });
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code == 1005 ? 1000 : code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            reportClose(ws, code, reason, !closingLocally);
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, Response response) {
            if (!current(ws)) {
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    WebSocketConnection.this.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            });
            reportClose(ws, 1006, t.toString(), true);
        }

        private void reportClose(WebSocket ws, final int code, final String reason, final boolean remote) {
            synchronized (WebSocketConnection.this) {
                if (!current(ws) || closedReported) {
                    return;
                }
                closedReported = true;
                open = false;
                webSocket = null;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    WebSocketConnection.this.onClose(code, reason, remote);
                }
            });
        }
    }
}
