// Stand-in for the app's room websocket server (ApiUrls.websocketVoiceUrl / websocket1v1Url):
// RFC 6455 on a ServerSocket on 127.0.0.1, text frames only. It keeps who joined which room
// ("into", checked against the API stand-in's sessions) and relays public messages to the room.
package apistub;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private class Client {
        final Socket socket;
        final OutputStream out;
        ApiServer.User user;
        String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }
    }

    private final ApiServer api;
    private final ServerSocket server;
    private final Gson gson = new Gson();
    private final List<Client> clients = new ArrayList<>();
    /** Public messages received, as "room:user id:text". */
    public final List<String> said = Collections.synchronizedList(new ArrayList<>());

    public RoomSocket(ApiServer api) throws IOException {
        this.api = api;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "room-socket");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/chat";
    }

    /** The ids of the users joined to the room. */
    public synchronized List<String> members(String room) {
        List<String> ids = new ArrayList<>();
        for (Client c : clients) {
            if (room.equals(c.room)) {
                ids.add(c.user.id);
            }
        }
        return ids;
    }

    public void stop() throws IOException {
        server.close();
        synchronized (this) {
            for (Client c : clients) {
                c.socket.close();
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "room-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            client = new Client(socket);
            if (key == null) {
                client.out.write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            client.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            client.out.flush();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) {
                        length = (length << 8) | in.read();
                    }
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] payload = new byte[(int) length];
                readFully(in, payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {// close: answer it and end
                    send(client, 8, payload);
                    return;
                } else if (opcode == 9) {// ping
                    send(client, 10, payload);
                } else if (opcode == 1) {
                    onText(client, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the connection ends
        } finally {
            synchronized (this) {
                clients.remove(client);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onText(Client client, String text) throws IOException {
        Map<String, Object> frame = gson.fromJson(text, Map.class);
        String action = String.valueOf(frame.get("action2"));
        synchronized (this) {
            if ("into".equals(action)) {
                ApiServer.User user;
                synchronized (api) {
                    user = api.users.get(String.valueOf(frame.get("userid")));
                }
                if (user == null || user.token == null || !user.token.equals(frame.get("token"))) {
                    Map<String, Object> kick = new LinkedHashMap<>();
                    kick.put("action2", "kickOut");
                    kick.put("code", "token");
                    kick.put("msg", "Please log in again");
                    send(client, 1, gson.toJson(kick).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                client.user = user;
                client.room = String.valueOf(frame.get("roomnumber"));
                clients.add(client);
            } else if ("sendMessage".equals(action) && client.room != null) {
                String msg = String.valueOf(frame.get("msg"));
                said.add(client.room + ":" + client.user.id + ":" + msg);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("action2", "getMessage");
                out.put("chatuserinfo", client.user.id + "-" + client.user.nickname + "-" + client.user.profile.get("rank_id"));
                out.put("to", "ALL");
                out.put("msg", msg);
                byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                for (Client c : clients) {
                    if (client.room.equals(c.room)) {
                        send(c, 1, bytes);
                    }
                }
            }
        }
    }

    // an unmasked frame, as a server sends
    private static void send(Client client, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        synchronized (client.out) {
            client.out.write(frame.toByteArray());
            client.out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        for (int n = 0; n < buffer.length; ) {
            int r = in.read(buffer, n, buffer.length - n);
            if (r < 0) {
                throw new IOException("closed");
            }
            n += r;
        }
    }
}
