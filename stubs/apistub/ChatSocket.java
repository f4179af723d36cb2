// Stand-in for the app's chat websocket server (ws://ApiUrls.imHost/chat, the config's im_domain):
// RFC 6455 on a ServerSocket on 127.0.0.1. A client connects with the userid and token of its
// session in the query; frames both ways are gzipped JSON (the app's com.bratetix.smack.socket
// messages). It relays a user message to that user, a group message to the group's other members
// and a room message (horn, global talk) to everyone online, and keeps MessageApi's groups
// (create, invite, remove, exit, close and rename, telling the members of each change) and the
// room tickets that invitations carry.
package apistub;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ChatSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static class Client {
        final Socket socket;
        final OutputStream out;
        final ApiServer.User user;

        Client(Socket socket, ApiServer.User user) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.user = user;
        }
    }

    private final ApiServer api;
    private final ServerSocket server;
    private final Gson gson = new Gson();
    private final List<Client> clients = new ArrayList<>();

    ChatSocket(ApiServer api) throws IOException {
        this.api = api;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "chat-socket");
        accept.setDaemon(true);
        accept.start();
    }

    /** host:port, as the config's im_domain. */
    public String host() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Whether the user has a chat connection open. */
    public synchronized boolean online(String userid) {
        for (Client c : clients) {
            if (c.user.id.equals(userid)) {
                return true;
            }
        }
        return false;
    }

    void stop() {
        try {
            server.close();
            synchronized (this) {
                for (Client c : clients) {
                    c.socket.close();
                }
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "chat-socket-client");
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
            OutputStream out = socket.getOutputStream();
            Map<String, String> query = new HashMap<>();
            String target = readLine(in).split(" ")[1];
            if (target.contains("?")) {
                for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            ApiServer.User user;
            synchronized (api) {
                user = api.session(query);
            }
            if (key == null || user == null) {
                out.write((key == null ? "HTTP/1.1 400 Bad Request\r\n\r\n" : "HTTP/1.1 401 Unauthorized\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            client = new Client(socket, user);
            synchronized (this) {
                clients.add(client);
            }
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
                    onFrame(client, new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 2) {
                    onFrame(client, gunzip(payload));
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
    private void onFrame(Client from, String text) throws IOException {
        Map<String, Object> frame = gson.fromJson(text, Map.class);
        MessageApi groups = MessageApi.of(api);
        List<String> to = new ArrayList<>();
        synchronized (api) {
            if (frame.containsKey("type")) {
                onGroupEvent(from.user, frame, groups);
                return;
            }
            Map<String, Object> invite = (Map<String, Object>) frame.get("inviteinfo");
            if (invite != null) {
                groups.inviteTicket(String.valueOf(invite.get("ticketid")), String.valueOf(invite.get("roomnumber")),
                        String.valueOf(invite.get("valied")));
            }
            String totype = String.valueOf(frame.get("totype"));
            if ("user".equals(totype)) {
                to.add(String.valueOf(frame.get("to")));
            } else if ("group".equals(totype)) {
                List<String> members = groups.memberIds(String.valueOf(frame.get("to")));
                if (members.contains(from.user.id)) {
                    to.addAll(members);
                    to.remove(from.user.id);
                }
            } else if ("room".equals(totype)) {
                to.addAll(api.users.keySet());
            }
        }
        deliver(to, text);
    }

    // A group change from the user; the members before and after it hear of it, with the user's id.
    private void onGroupEvent(ApiServer.User user, Map<String, Object> frame, MessageApi groups) throws IOException {
        String type = String.valueOf(frame.get("type"));
        List<String> userids = ids(frame.get("userids"));
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("userid", user.id);
        Collection<String> told = new LinkedHashSet<>();
        if ("creategroup".equals(type)) {
            String groupid = groups.createGroup(user, userids);
            event.put("groupid", groupid);
            told.addAll(groups.memberIds(groupid));
        } else if ("exitgroup".equals(type)) {
            for (String groupid : ids(frame.get("groups"))) {
                if (groups.memberIds(groupid).contains(user.id)) {
                    event.put("groupid", groupid);
                    event.put("userids", new String[]{user.id});
                    told.addAll(groups.memberIds(groupid));
                    groups.changeGroup(groupid, user, type, userids, null, null);
                }
            }
        } else {
            String groupid = String.valueOf(frame.get("groupid"));
            told.addAll(groups.memberIds(groupid));
            if (!groups.changeGroup(groupid, user, type, userids, (String) frame.get("name"), (String) frame.get("profile"))) {
                return;
            }
            event.put("groupid", groupid);
            event.put("userids", userids);
            told.addAll(groups.memberIds(groupid));
        }
        deliver(told, gson.toJson(event));
    }

    private void deliver(Collection<String> userids, String text) throws IOException {
        byte[] bytes = gzip(text);
        List<Client> to = new ArrayList<>();
        synchronized (this) {
            for (Client c : clients) {
                if (userids.contains(c.user.id)) {
                    to.add(c);
                }
            }
        }
        for (Client c : to) {
            send(c, 2, bytes);
        }
    }

    private static List<String> ids(Object list) {
        List<String> ids = new ArrayList<>();
        if (list instanceof List) {
            for (Object id : (List<?>) list) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    // an unmasked frame, as a server sends
    private static void send(Client client, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
        }
        frame.write(payload);
        synchronized (client.out) {
            client.out.write(frame.toByteArray());
            client.out.flush();
        }
    }

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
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
