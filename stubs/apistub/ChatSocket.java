// Stand-in for the app's chat websocket server (ws://ApiUrls.imHost/chat, the config's im_domain):
// a Java-WebSocket server on 127.0.0.1. A client connects with the userid and token of its
// session in the query; frames both ways are gzipped JSON (the app's com.bratetix.smack.socket
// messages). It relays a user message to that user, a group message to the group's other members
// and a room message (horn, global talk) to everyone online once it is paid (a free turn, else the
// VIP or the plain price from the balance, as the global talk's tip tells), and keeps MessageApi's groups
// (create, invite, remove, exit, close and rename, telling the members of each change) and the
// room tickets that invitations carry.
package apistub;

import com.google.gson.Gson;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ChatSocket {

    private static class Client {
        final WebSocket conn;
        final ApiServer.User user;

        Client(WebSocket conn, ApiServer.User user) {
            this.conn = conn;
            this.user = user;
        }
    }

    private final ApiServer api;
    private final LocalSocketServer server;
    private final Gson gson = new Gson();
    private final List<Client> clients = new ArrayList<>();

    ChatSocket(ApiServer api) throws IOException {
        this.api = api;
        server = new LocalSocketServer() {
            // the session in the query; none answers the handshake with an error
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                    ClientHandshake request) throws InvalidDataException {
                Map<String, String> query = new HashMap<>();
                String target = request.getResourceDescriptor();
                if (target.contains("?")) {
                    for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                        String[] kv = pair.split("=", 2);
                        query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                    }
                }
                ApiServer.User user;
                synchronized (api) {
                    user = api.session(query);
                }
                if (user == null) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthorized");
                }
                conn.setAttachment(new Client(conn, user));
                return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                synchronized (ChatSocket.this) {
                    clients.add(conn.getAttachment());
                }
            }

            @Override
            void received(WebSocket conn, String text) throws IOException {
                onFrame(conn.getAttachment(), text);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                try {
                    onFrame(conn.getAttachment(), gunzip(data));
                } catch (IOException e) {
                    conn.close();// the connection ends
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                synchronized (ChatSocket.this) {
                    clients.remove(conn.<Client>getAttachment());
                }
            }
        };
        server.startBound();
    }

    /** host:port, as the config's im_domain. */
    public String host() {
        return "127.0.0.1:" + server.getPort();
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
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
                if (!payTalk(from.user)) {
                    return;// refused: the balance is short
                }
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
            c.conn.send(bytes);
        }
    }

    // a free turn if one is left, else the price (the VIP price for a VIP) from the balance; false when it is short
    private static boolean payTalk(ApiServer.User user) {
        long free = amount(user, "group_free_num");
        if (free > 0) {
            user.profile.put("group_free_num", String.valueOf(free - 1));
            return true;
        }
        long price = amount(user, amount(user, "viplevel") > 0 ? "group_chat_vip_price" : "group_chat_price");
        long balance = amount(user, "balance");
        if (balance < price) {
            return false;
        }
        user.profile.put("balance", String.valueOf(balance - price));
        return true;
    }

    private static long amount(ApiServer.User user, String key) {
        try {
            return Long.parseLong(user.profile.get(key));
        } catch (NumberFormatException e) {
            return 0;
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

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
