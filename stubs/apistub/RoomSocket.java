// Stand-in for the app's room websocket server (ApiUrls.websocketVoiceUrl / websocket1v1Url, the
// config's address_1v1), started with ApiServer: a Java-WebSocket server on 127.0.0.1, text frames
// only. It keeps who joined which room ("into", checked against the API stand-in's sessions) and
// serves the commands that RoomService sends, in the frames its handlers parse: public and private
// messages, red packets, gifts (paid through the API stand-in), voice-room seats, admins and kicks,
// pay-per-show, room title, password and type, follows from the user card, the link mic of match
// rooms (the matched viewer is asked to apply) and one-to-one calls with their per-minute charge,
// each kept in FateOtoApi once it ends.
package apistub;

import com.google.gson.Gson;
import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class RoomSocket {

    private class Client {
        final WebSocket conn;
        ApiServer.User user;
        String room;

        Client(WebSocket conn) {
            this.conn = conn;
        }
    }

    private static final int SEATS = 9;// index 0 is the host seat

    // What the server keeps of a room while users are in it.
    private static class RoomState {
        final String[] seats = new String[SEATS];// user ids on the mics
        final String[] seatStatus = new String[SEATS];// MicStatusInfo codes: "1" locked, "4" muted
        final Map<String, Integer> waiting = new LinkedHashMap<>();// user id -> asked seat, -1 for any
        final Set<String> paid = new HashSet<>();// viewers who paid the running pay show
        long showPrice;// the pay show's price; 0 when none runs
        String payShowId;// the show that the pay show runs in
        String linkUser;// the viewer on the link mic of a match room
        String caller;// the one-to-one caller
        long callStart;// when the call was agreed, in ms; 0 before
        long callCharged;// minutes charged so far

        RoomState() {
            Arrays.fill(seatStatus, "");
        }
    }

    // a red packet: what is left of it, whether its shares are random, and who took a share
    private static class RedPacket {
        long coins;
        int count;
        boolean lucky;
        final Set<String> takers = new HashSet<>();
    }

    // the marriage game of a "friend" voice room: the user on the host seat (the last, as the app
    // takes it without seat roles) runs it, the users on the other seats pick each other, gifts to
    // a couple add to its love
    private static class MarryGame {
        int stage;// 0 none, 1 ready, 2 picking, 3 couples shown, 4 wedding
        final Map<Integer, Integer> picks = new HashMap<>();// seat -> the seat picked
        final List<String[]> couples = new ArrayList<>();// the ids of two who picked each other, at most 4
        final long[] love = new long[4];
    }

    private final ApiServer api;
    private final LocalSocketServer server;
    private final Map<String, RoomState> rooms = new HashMap<>();
    private final Map<String, RedPacket> packets = new HashMap<>();
    private final Map<String, MarryGame> marries = new HashMap<>();
    private final Gson gson = new Gson();
    /** What random red packet shares are drawn from (a test may seed it). */
    public final Random random = new Random();
    private final List<Client> clients = new ArrayList<>();
    /** Messages received, as "room:user id:text" (public) or "room:from id>to id:text" (private). */
    public final List<String> said = Collections.synchronizedList(new ArrayList<>());

    RoomSocket(ApiServer api) throws IOException {
        this.api = api;
        server = new LocalSocketServer() {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.setAttachment(new Client(conn));
            }

            @Override
            void received(WebSocket conn, String text) throws IOException {
                onText(conn.getAttachment(), text);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Client client = conn.getAttachment();
                synchronized (RoomSocket.this) {
                    if (clients.remove(client)) {
                        try {
                            leave(client);
                        } catch (IOException e) {
                            // the others are gone too
                        }
                    }
                }
            }
        };
        server.startBound();
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/chat";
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

    /** The id of the user on the seat (0 is the host seat), or null. */
    public synchronized String seat(String room, int index) {
        return state(room).seats[index];
    }

    /** The ids of the room's admins. */
    public synchronized Set<String> admins(String room) {
        return new HashSet<>(RoomApi.of(api).room(owner(room)).admins);
    }

    void stop() {
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
                    send(client, frame("kickOut", "code", "token", "msg", "Please log in again"));
                    return;
                }
                into(client, user, String.valueOf(frame.get("roomnumber")), String.valueOf(frame.get("onetoone")));
            } else if (client.room != null) {
                onCommand(client, action, frame);
            }
        }
    }

    private void into(Client client, ApiServer.User user, String room, String oneToOne) throws IOException {
        ApiServer.User owner = owner(room);
        if (owner == null) {
            send(client, frame("kickOut", "code", "room", "msg", "The room does not exist"));
            return;
        }
        if (RoomApi.of(api).room(owner).kicked.contains(user.number)) {
            send(client, frame("kickOut", "code", "kick", "msg", "You were kicked out of this room"));
            return;
        }
        client.user = user;
        client.room = room;
        clients.add(client);
        RoomApi.of(api).room(owner).viewers.add(user.id);
        RoomState state = state(room);
        if ("1".equals(oneToOne) && !user.number.equals(room)) {
            state.caller = user.id;// the caller rings the anchor
        }
        Map<String, Object> userinfo = new LinkedHashMap<>();
        userinfo.put("userid", user.id);
        userinfo.put("usernumber", user.number);
        userinfo.put("nickname", user.nickname);
        userinfo.put("balance", user.profile.get("balance"));
        userinfo.put("balance2", user.profile.get("balance2"));
        userinfo.put("richlevel", user.profile.get("rank_id"));
        userinfo.put("starlevel", user.profile.get("anchor_rank_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userinfo", userinfo);
        boolean fateUser = "2".equals(oneToOne) && FateOtoApi.of(api).isMatchedViewer(owner, user);// the match's viewer applies for the link
        toRoom(room, frame("welcome", "data", gson.toJson(data), "totalpeople", String.valueOf(members(room).size()),
                "guibin_num", "0", "onetoone_user", state.caller == null ? "" : state.caller, "fateUser", fateUser ? "1" : "0"));
        send(client, micStatus(state));
        RoomApi.Room info = RoomApi.of(api).room(owner);
        if (state.showPrice > 0 && info.showId.equals(state.payShowId) && !user.number.equals(room) && !state.paid.contains(user.id)) {
            send(client, frame("beginShowPayMode", "money", String.valueOf(state.showPrice)));// a late entrant is asked too
        }
    }

    // a user left: off the seats, the link mic and the call, and out of a match room
    private void leave(Client client) throws IOException {
        if (client.room == null) {
            return;
        }
        RoomApi.of(api).room(owner(client.room)).viewers.remove(client.user.id);
        FateOtoApi.of(api).viewerLeft(owner(client.room), client.user);// a match room is free again
        RoomState state = state(client.room);
        boolean seated = false;
        for (int i = 0; i < SEATS; i++) {
            if (client.user.id.equals(state.seats[i])) {
                state.seats[i] = null;
                seated = true;
            }
        }
        seated |= state.waiting.remove(client.user.id) != null;
        if (client.user.id.equals(state.caller) || client.user.number.equals(client.room)) {
            endCall(client.room, state);
        }
        if (client.user.id.equals(state.linkUser)) {
            state.linkUser = null;
            toRoom(client.room, frame("alluserInfoUpdate", "action", "lianmai_user", "msg", ""));
        }
        toRoom(client.room, frame("bye", "userid", client.user.id, "usernumber", client.user.number,
                "totalpeople", String.valueOf(members(client.room).size()), "guibin_num", "0"));
        if (seated) {
            toRoom(client.room, micStatus(state));
        }
    }

    private void onCommand(Client client, String action, Map<String, Object> frame) throws IOException {
        ApiServer.User user = client.user;
        String room = client.room;
        RoomState state = state(room);
        RoomApi.Room info = RoomApi.of(api).room(owner(room));
        boolean manager = user.number.equals(room) || info.admins.contains(user.id);
        switch (action) {
            case "sendMessage": {
                if (info.muted.contains(user.number)) {
                    send(client, frame("infoAlert", "msg", "You may not speak in this room"));
                    return;
                }
                String msg = value(frame, "msg");
                said.add(room + ":" + user.id + ":" + msg);
                toRoom(room, frame("getMessage", "chatuserinfo", chatUser(user), "to", "ALL", "msg", msg));
                return;
            }
            case "sendPrivateMessage": {// to the one user, named by id or number
                Client to = member(room, value(frame, "to"));
                if (to == null) {
                    send(client, frame("infoAlert", "msg", "This user has left the room"));
                    return;
                }
                said.add(room + ":" + user.id + ">" + to.user.id + ":" + value(frame, "msg"));
                send(to, frame("getPrivateMessage", "chatuserinfo", user.id, "msg", value(frame, "msg")));
                return;
            }
            case "hongbao":
                if ("fa".equals(frame.get("action"))) {
                    sendRedPacket(client, room, value(frame, "par1"), "1".equals(value(frame, "par2")), value(frame, "par3"), value(frame, "par4"));
                } else if ("qiang".equals(frame.get("action"))) {
                    takeRedPacket(client, room, value(frame, "par1"));
                }
                return;
            case "sendGift":
                sendGift(client, room, value(frame, "touserid"), value(frame, "giftid"), value(frame, "giftnum"), value(frame, "attach"));
                return;
            case "microom_apply": {
                int pos = seatIndex(value(frame, "pos"));
                if (manager) {
                    seatUser(state, user.id, pos);
                } else {
                    state.waiting.put(user.id, pos);
                    Client anchor = member(room, room);
                    if (anchor != null) {
                        send(anchor, frame("microom_on_apply", "from_usernumber", user.number, "from_nickname", user.nickname, "from_userid", user.id));
                    }
                }
                toRoom(room, micStatus(state));
                return;
            }
            case "microom_agree": {// a manager takes a waiting user (by number or id) on a seat
                ApiServer.User asked = api.findUser(value(frame, "from_userid"));
                if (!manager || asked == null || !state.waiting.containsKey(asked.id)) {
                    return;
                }
                seatUser(state, asked.id, state.waiting.remove(asked.id));
                toRoom(room, micStatus(state));
                return;
            }
            case "microom_cancel":
            case "microom_remove_wait": {// off the seat or the queue: oneself, or anyone by a manager
                ApiServer.User off = api.findUser(value(frame, "microom_cancel".equals(action) ? "xiamai_usernumber" : "userid"));
                if (off == null || (off != user && !manager)) {
                    return;
                }
                state.waiting.remove(off.id);
                for (int i = 0; i < SEATS; i++) {
                    if (off.id.equals(state.seats[i])) {
                        state.seats[i] = null;
                    }
                }
                toRoom(room, micStatus(state));
                return;
            }
            case "microom_mute":
            case "microom_lock":
            case "microom_unlock": {
                int pos = seatIndex(value(frame, "pos"));
                if (!manager || pos < 0) {
                    return;
                }
                if ("microom_mute".equals(action)) {
                    state.seatStatus[pos] = "1".equals(value(frame, "mute")) ? "4" : "";
                    toRoom(room, frame("microom_mute", "pos", value(frame, "pos"), "mute", value(frame, "mute")));
                } else {
                    state.seatStatus[pos] = "microom_lock".equals(action) ? "1" : "";
                    toRoom(room, frame(action, "pos", value(frame, "pos")));
                }
                toRoom(room, micStatus(state));
                return;
            }
            case "setadmin":
            case "deladmin": {// the anchor names or drops an admin
                ApiServer.User target = api.users.get(value(frame, "currentOptUid"));
                if (!user.number.equals(room) || target == null) {
                    return;
                }
                boolean add = "setadmin".equals(action) && info.admins.add(target.id);
                if (!add) {
                    info.admins.remove(target.id);
                }
                toRoom(room, frame("userInfoUpdate", "action", add ? "setadminadd" : "setadmindel", "data", target.id));
                return;
            }
            case "kickOut":
            case "shutup": {// a manager kicks a user out, or stops them speaking
                ApiServer.User target = api.users.get(value(frame, "kickOut".equals(action) ? "userid" : "touserid"));
                if (!manager || target == null || target.number.equals(room)) {
                    return;
                }
                if ("shutup".equals(action)) {
                    info.muted.add(target.number);
                    return;
                }
                info.kicked.add(target.number);
                Client out = member(room, target.id);
                if (out != null) {
                    send(out, frame("kickOut", "code", "kick", "msg", "You were kicked out of this room"));
                    out.conn.close();
                }
                return;
            }
            case "unblack": {// a manager lets a kicked or muted user back
                ApiServer.User target = api.users.get(value(frame, "touserid"));
                if (manager && target != null) {
                    info.kicked.remove(target.number);
                    info.muted.remove(target.number);
                }
                return;
            }
            case "begin_pay_mode":// the anchor asks the viewers to pay the show's price
                if (!user.number.equals(room)) {
                    return;
                }
                state.showPrice = Long.parseLong(info.anchor.profile.containsKey("shoufei_price") ? info.anchor.profile.get("shoufei_price") : "0");
                state.paid.clear();
                state.payShowId = info.showId;
                toRoom(room, frame("beginShowPayMode", "money", String.valueOf(state.showPrice)));
                return;
            case "agree_pay_this_show": {// the viewer pays; the anchor earns it
                if (state.showPrice > 0 && !info.showId.equals(state.payShowId)) {// the show that began the pay mode has ended, and its price with it
                    state.showPrice = 0;
                    send(client, frame("endPayMode"));
                }
                if (state.showPrice <= 0 || state.paid.contains(user.id)) {
                    return;
                }
                long balance = amount(user, "balance");
                if (balance < state.showPrice) {
                    send(client, frame("kickOut", "code", "sfm_user_no_money", "msg", "Not enough coins"));
                    return;
                }
                user.profile.put("balance", String.valueOf(balance - state.showPrice));
                earn(info.anchor, state.showPrice);
                state.paid.add(user.id);
                send(client, frame("showPaySuccess", "balance", user.profile.get("balance")));
                return;
            }
            case "end_pay_mode":
                if (user.number.equals(room)) {
                    state.showPrice = 0;
                    toRoom(room, frame("endPayMode"));
                }
                return;
            case "change_room_title":// the anchor's new title and intro; pwdstatus "-1" takes the password off
                if (!user.number.equals(room)) {
                    return;
                }
                info.title = value(frame, "title");
                info.intro = value(frame, "intro");
                boolean pwdOff = "-1".equals(value(frame, "pwdstatus"));
                if (pwdOff) {
                    info.pwd = "";
                }
                toRoom(room, frame("change_room_title", "title", info.title, "intro", info.intro, "pwdstatus", pwdOff ? "-1" : "0"));
                return;
            case "change_room_type":
                if (!user.number.equals(room)) {
                    return;
                }
                info.voiceType = value(frame, "type");
                toRoom(room, frame("change_room_type", "type", info.voiceType, "microom_auth", new ArrayList<String>()));
                return;
            case "marry_ready":// the host readies a round; once ready, the picking starts
            case "marry_choose":// a seated user picks another
            case "public_result":// the host shows the couples
            case "start_marry":// the host starts the wedding of the couple with the most love
                marry(client, room, state, action, value(frame, "userid"));
                return;
            case "micOpt":
                linkMic(client, room, state, String.valueOf(frame.get("action")), value(frame, "usernumber"), value(frame, "position"));
                return;
            case "fateUser":// a match viewer asks, the anchor agrees: both are on the link mic
                if ("fate_user_apply".equals(frame.get("action"))) {
                    state.linkUser = user.id;
                    Client anchor = member(room, room);
                    if (anchor != null) {
                        send(anchor, frame("userInfoUpdate", "action", "fateUserApply"));
                    }
                } else if ("fate_user_agree".equals(frame.get("action")) && user.number.equals(room) && state.linkUser != null) {
                    toRoom(room, frame("userInfoUpdate", "action", "fateUserSuccess"));
                } else if ("fate_user_end".equals(frame.get("action"))) {
                    state.linkUser = null;
                    FateOtoApi.of(api).viewerLeft(info.anchor, user);
                    toRoom(room, frame("userInfoUpdate", "action", "fateUserEnd"));
                }
                return;
            case "onetoone_agree":// the anchor takes the call: it starts, and its first minute is paid
                if (user.number.equals(room) && state.caller != null && state.callStart == 0) {
                    state.callStart = System.currentTimeMillis();
                    toRoom(room, frame("onetoone_start"));
                    chargeCall(room, state);
                }
                return;
            case "clientAction": {// add_fav: the user follows the user of the number; a fan of the anchor is told to the room
                ApiServer.User followed = api.findUser(value(frame, "usernumber"));
                if (!"add_fav".equals(frame.get("action")) || followed == null || followed == user) {
                    return;
                }
                PersonalApi.of(api).addFollow(user, followed);
                if (followed.number.equals(room)) {
                    toRoom(room, frame("sendGiftResult", "r", "SYS,|" + user.nickname + " followed " + followed.nickname, "msgtype", "fav_add"));
                }
                return;
            }
            case "onetoone_switch_video":
                toRoom(room, frame("onetoone_video", "status", value(frame, "status"), "userid", user.id));
                return;
            case "onetoone_hangup":
                if (user.id.equals(state.caller) || user.number.equals(room)) {
                    Client other = member(room, user.number.equals(room) ? state.caller : room);
                    endCall(room, state);
                    if (other != null) {
                        send(other, frame("kickOut", "code", "onetoone_end", "msg", "The call has ended"));
                    }
                }
                return;
            default:
        }
    }

    // The sender pays the amount, which the packet holds in count shares (random ones when lucky).
    private void sendRedPacket(Client client, String room, String count, boolean lucky, String amount, String words) throws IOException {
        long coins;
        int shares;
        try {
            coins = Long.parseLong(amount);
            shares = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            send(client, frame("infoAlert", "msg", "Invalid red packet"));
            return;
        }
        long balance = amount(client.user, "balance");
        if (coins <= 0 || shares <= 0 || shares > coins) {
            send(client, frame("infoAlert", "msg", "Invalid red packet"));
            return;
        }
        if (balance < coins) {
            send(client, frame("infoAlert", "msg", "Not enough coins"));
            return;
        }
        client.user.profile.put("balance", String.valueOf(balance - coins));
        RedPacket packet = new RedPacket();
        packet.coins = coins;
        packet.count = shares;
        packet.lucky = lucky;
        String uuid = UUID.randomUUID().toString();
        packets.put(uuid, packet);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", 200);
        json.put("ann", client.user.nickname + ",|" + coins + ",|" + client.user.id + ",|" + words);
        json.put("balance", client.user.profile.get("balance"));
        json.put("uuid", uuid);
        json.put("isbroadcast", "0");
        json.put("roomnumber", room);
        toRoom(room, frame("userInfoUpdate", "action", "HBF", "data", ApiServer.now() + ",|" + gson.toJson(json)));
    }

    // an equal share of what is left, or for random shares from 1 to just under twice that, so
    // each share left gets at least 1; the last share takes the rest; once each, nothing when empty
    private void takeRedPacket(Client client, String room, String uuid) throws IOException {
        RedPacket packet = packets.get(uuid);
        long got = 0;
        if (packet != null && packet.count > 0 && packet.takers.add(client.user.id)) {
            got = packet.count == 1 ? packet.coins : packet.coins / packet.count;
            if (packet.lucky && packet.count > 1) {
                got = 1 + (long) (random.nextDouble() * (2 * packet.coins / packet.count - 1));
            }
            packet.coins -= got;
            packet.count--;
            client.user.profile.put("balance", String.valueOf(amount(client.user, "balance") + got));
        }
        toRoom(room, frame("userInfoUpdate", "action", "HBQ", "data", client.user.nickname + ",|" + got + ",|" + client.user.id));
    }

    // paid through the API stand-in, then shown to the room as an SGG result, which ends with the
    // room owner's point total
    private void sendGift(Client client, String room, String toId, String giftId, String count, String attach) throws IOException {
        ApiServer.User to = api.users.get(toId);
        Map<String, Object> reply;
        synchronized (api) {
            reply = RoomApi.of(api).sendGift(client.user, to, giftId, count);
        }
        if (!"200".equals(reply.get("api_code"))) {
            send(client, frame("sendGiftFail", "msg", String.valueOf(reply.get("api_msg"))));
            return;
        }
        ApiServer.User from = client.user;
        long coins = amount(to, "ticket");
        String r = "SGG,|" + giftId + ".png,|" + count + ",|" + to.id + "-" + to.number + ",|" + to.nickname
                + ",|" + from.id + "-" + from.profile.get("rank_id") + ",|" + from.nickname + ",|0|0,|" + giftId + ",|0,|,|,|,|"
                + from.profile.get("balance") + ",|" + coins + ",|" + reply.get("coins") + ",|" + to.profile.get("balance")
                + ",|,|" + from.profile.get("balance2") + ",|" + amount(owner(room), "total_ticket");
        toRoom(room, frame("sendGiftResult", "r", r, "chatuserinfo", chatUser(from), "attach", attach));
        addLove(room, to.id, Long.parseLong(String.valueOf(reply.get("coins"))));
    }

    private void marry(Client client, String room, RoomState state, String action, String picked) throws IOException {
        MarryGame game = marries.computeIfAbsent(room, k -> new MarryGame());
        int host = SEATS - 1;
        if ("marry_ready".equals(action) && state.seats[host] == null && client.user.number.equals(room)) {
            seatUser(state, client.user.id, host);// the anchor runs the game from the free host seat
            toRoom(room, micStatus(state));
        }
        int seat = Arrays.asList(state.seats).indexOf(client.user.id);
        if ("marry_choose".equals(action)) {
            int to = Arrays.asList(state.seats).indexOf(picked);
            if (game.stage != 2 || seat < 0 || seat == host || to < 0 || to == host || to == seat) {
                return;
            }
            game.picks.put(seat, to);
            send(client, frame("choose_lover", "choose_mic_no", String.valueOf(to + 1)));// seats counted from 1
            List<String> picking = new ArrayList<>();
            for (int i = 0; i < host; i++) {
                picking.add(game.picks.containsKey(i) ? "1" : "0");
            }
            toRoom(room, frame("merry_choose_status", "data", picking));
            return;
        }
        if (seat != host) {
            return;
        }
        if ("marry_ready".equals(action)) {
            if (game.stage == 1) {
                game.stage = 2;
                toRoom(room, frame("start_marry"));
            } else {
                game = new MarryGame();// a new round
                game.stage = 1;
                marries.put(room, game);
                toRoom(room, frame("marry_ready"));
            }
        } else if ("public_result".equals(action) && game.stage == 2) {
            game.stage = 3;
            List<Map<String, Object>> lovers = new ArrayList<>();
            Map<Integer, Integer> times = new HashMap<>();
            for (Map.Entry<Integer, Integer> pick : game.picks.entrySet()) {
                int a = pick.getKey();
                int b = pick.getValue();
                times.merge(b, 1, Integer::sum);
                if (a < b && Integer.valueOf(a).equals(game.picks.get(b)) && game.couples.size() < 4) {
                    game.couples.add(new String[]{state.seats[a], state.seats[b]});
                    lovers.add(couple(game.couples.get(game.couples.size() - 1)));
                }
            }
            toRoom(room, frame("result_public", "data", lovers));
            List<String> mvps = new ArrayList<>();
            for (Map.Entry<Integer, Integer> count : times.entrySet()) {// the most picked
                if (count.getValue().equals(Collections.max(times.values()))) {
                    mvps.add(state.seats[count.getKey()]);
                }
            }
            toRoom(room, frame("marry_mvp", "data", mvps));
        } else if ("start_marry".equals(action) && game.stage == 3) {
            game.stage = 4;
            int best = -1;
            for (int i = 0; i < game.couples.size(); i++) {
                if (best < 0 || game.love[i] > game.love[best]) {
                    best = i;
                }
            }
            toRoom(room, best < 0 ? frame("end_marry") : frame("end_marry", "win", couple(game.couples.get(best))));
        }
    }

    // a couple as result_public and end_marry list it
    private Map<String, Object> couple(String[] ids) {
        ApiServer.User one = api.users.get(ids[0]);
        ApiServer.User two = api.users.get(ids[1]);
        Map<String, Object> lovers = new LinkedHashMap<>();
        lovers.put("userid", one.id);
        lovers.put("gender", one.gender);
        lovers.put("love_userid", two.id);
        lovers.put("love_gender", two.gender);
        return lovers;
    }

    // once the couples are shown, a gift to one of a couple adds its coins to the couple's love
    private void addLove(String room, String to, long coins) throws IOException {
        MarryGame game = marries.get(room);
        if (game == null || game.stage != 3) {
            return;
        }
        Map<String, Object> love = new LinkedHashMap<>();
        for (int i = 0; i < game.couples.size(); i++) {
            if (Arrays.asList(game.couples.get(i)).contains(to)) {
                game.love[i] += coins;
            }
        }
        for (int i = 0; i < game.love.length; i++) {
            love.put("team" + (i + 1), String.valueOf(game.love[i]));
        }
        toRoom(room, frame("marry_add_value", "data", love));
    }

    // the link mic of a match or video room: a viewer asks, the anchor agrees or refuses, either ends it
    private void linkMic(Client client, String room, RoomState state, String action, String number, String position) throws IOException {
        ApiServer.User user = client.user;
        Client anchor = member(room, room);
        if ("lianmai_apply".equals(action) && anchor != null && !user.number.equals(room)) {
            send(anchor, frame("userInfoUpdate", "action", "lianmai_message", "data", user.id + ",|" + user.number + ",|" + user.nickname));
        } else if ("lianmai_info".equals(action) && user.number.equals(room)) {
            Client viewer = member(room, number);
            if (viewer == null) {
                return;
            }
            if ("agree".equals(position)) {
                state.linkUser = viewer.user.id;
                send(viewer, frame("userInfoUpdate", "action", "lianmai_success"));
                toRoom(room, frame("alluserInfoUpdate", "action", "lianmai_user", "msg", viewer.user.number + ",|rtmp://127.0.0.1/live/" + viewer.user.number + ",|1"));
            }
        } else if ("lianmai_end".equals(action) && state.linkUser != null
                && (user.number.equals(room) || user.id.equals(state.linkUser))) {
            state.linkUser = null;
            toRoom(room, frame("alluserInfoUpdate", "action", "lianmai_user", "msg", ""));
        }
    }

    // the caller pays the anchor's per-minute price for each minute begun
    private void chargeCall(String room, RoomState state) throws IOException {
        ApiServer.User caller = api.users.get(state.caller);
        RoomApi.Room info = RoomApi.of(api).room(owner(room));
        long price = Long.parseLong(ApiServer.callPrice(info.anchor));
        long minutes = (System.currentTimeMillis() - state.callStart) / 60000 + 1;
        for (; state.callCharged < minutes; state.callCharged++) {
            long balance = amount(caller, "balance");
            if (balance < price) {
                Client out = member(room, caller.id);
                closeCall(room, state);
                if (out != null) {
                    send(out, frame("kickOut", "code", "sfm_user_no_money", "msg", "Not enough coins"));
                }
                return;
            }
            caller.profile.put("balance", String.valueOf(balance - price));
            earn(info.anchor, price);
        }
        Client callerClient = member(room, caller.id);
        if (callerClient != null && amount(caller, "balance") < price) {// the next minute can't be paid: the top-up tip
            send(callerClient, frame("remindbalance", "userid", caller.id, "msg", "Top up to keep the call going"));
        }
    }

    private void endCall(String room, RoomState state) throws IOException {
        if (state.caller != null && state.callStart > 0) {
            chargeCall(room, state);
        }
        closeCall(room, state);
    }

    // a call that was agreed is kept, with its time and the coins paid, for the rating, the anchor's summary and the records
    private void closeCall(String room, RoomState state) {
        if (state.caller != null && state.callStart > 0) {
            ApiServer.User anchor = owner(room);
            long price = Long.parseLong(ApiServer.callPrice(anchor));
            FateOtoApi.of(api).callEnded(api.users.get(state.caller), anchor, (System.currentTimeMillis() - state.callStart) / 1000,
                    state.callCharged * price);
        }
        state.caller = null;
        state.callStart = 0;
        state.callCharged = 0;
    }

    // a user on the asked seat when it is free, else on the first free one past the host seat
    private static void seatUser(RoomState state, String id, int pos) {
        for (int i = 0; i < SEATS; i++) {
            if (id.equals(state.seats[i])) {
                state.seats[i] = null;
            }
        }
        if (pos >= 0 && pos < SEATS && state.seats[pos] == null && !"1".equals(state.seatStatus[pos])) {
            state.seats[pos] = id;
            return;
        }
        for (int i = 1; i < SEATS; i++) {
            if (state.seats[i] == null && !"1".equals(state.seatStatus[i])) {
                state.seats[i] = id;
                return;
            }
        }
    }

    // microom_status: the seats, their status codes and the queue, each as a JSON string
    private Map<String, Object> micStatus(RoomState state) {
        List<Map<String, Object>> seated = new ArrayList<>();
        for (String id : state.seats) {
            seated.add(id == null ? null : micUser(api.users.get(id)));
        }
        List<Map<String, Object>> waiting = new ArrayList<>();
        for (String id : state.waiting.keySet()) {
            waiting.add(micUser(api.users.get(id)));
        }
        return frame("microom_status", "info", gson.toJson(seated), "status", gson.toJson(Arrays.asList(state.seatStatus)),
                "wait", gson.toJson(waiting));
    }

    private static Map<String, Object> micUser(ApiServer.User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userid", user.id);
        u.put("usernumber", user.number);
        u.put("nickname", user.nickname);
        u.put("gender", user.gender);
        u.put("update_avatar_time", String.valueOf(user.avatarTime));
        return u;
    }

    private static int seatIndex(String pos) {
        try {
            return Integer.parseInt(pos);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private RoomState state(String room) {
        return rooms.computeIfAbsent(room, k -> new RoomState());
    }

    private ApiServer.User owner(String room) {
        synchronized (api) {
            return api.findUser(room);
        }
    }

    // the joined client of the room whose user has the id or number
    private Client member(String room, String who) {
        for (Client c : clients) {
            if (room.equals(c.room) && (c.user.id.equals(who) || c.user.number.equals(who))) {
                return c;
            }
        }
        return null;
    }

    private void toRoom(String room, Map<String, Object> frame) throws IOException {
        for (Client c : clients) {
            if (room.equals(c.room)) {
                send(c, frame);
            }
        }
    }

    private void send(Client client, Map<String, Object> frame) throws IOException {
        try {
            client.conn.send(gson.toJson(frame));
        } catch (WebsocketNotConnectedException e) {
            throw new IOException(e);// it has closed
        }
    }

    private static Map<String, Object> frame(String action2, Object... kv) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("action2", action2);
        for (int i = 0; i < kv.length; i += 2) {
            frame.put((String) kv[i], kv[i + 1]);
        }
        return frame;
    }

    // id-nickname-level, as getMessage's chatuserinfo
    private static String chatUser(ApiServer.User user) {
        return user.id + "-" + user.nickname + "-" + user.profile.get("rank_id");
    }

    private static String value(Map<String, Object> frame, String key) {
        Object v = frame.get(key);
        if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : String.valueOf(v);
    }

    private static long amount(ApiServer.User user, String key) {
        try {
            return Long.parseLong(user.profile.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // the receiver earns coins as points (ticket), as for gifts
    private static void earn(ApiServer.User user, long coins) {
        user.profile.put("ticket", String.valueOf(amount(user, "ticket") + coins));
        user.profile.put("total_ticket", String.valueOf(amount(user, "total_ticket") + coins));
    }
}
