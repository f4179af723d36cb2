// Stand-in for the app's websocket servers: the Java-WebSocket server that RoomSocket and
// ChatSocket answer on, at a free port of 127.0.0.1. A text frame that its handler can't answer
// ends the connection.
package apistub;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

abstract class LocalSocketServer extends WebSocketServer {

    private final CompletableFuture<Void> started = new CompletableFuture<>();

    LocalSocketServer() throws IOException {
        super(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        setDaemon(true);
    }

    /** Starts it and returns once it is bound: the port is known then. */
    void startBound() {
        start();
        started.join();
    }

    // a text frame from the connection
    abstract void received(WebSocket conn, String text) throws IOException;

    @Override
    public void onStart() {
        started.complete(null);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            received(conn, text);
        } catch (IOException e) {
            conn.close();// the connection ends
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {// the server could not start
            started.completeExceptionally(e);
        }
    }
}
