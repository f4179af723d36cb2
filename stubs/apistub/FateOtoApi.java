// Stand-in for the app's HTTP API: fate / match and one-to-one call paths.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Anchors are users with profile "player" = "1". Tests open match rooms and add finished
 * calls through the public methods; matches, ratings and 1v1 settings are kept from the requests.
 */
public class FateOtoApi implements Area {

    private static final Map<ApiServer, FateOtoApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // free match time of a user's first match, in seconds
    static final int FIRST_MATCH_FREE_SECONDS = 60;
    // the price of a camera flip in a match, as v4/config flip_fee
    static final long FLIP_FEE = 10;
    // the price of a gender-filtered match, as v4/config filter_fee
    static final long FILTER_FEE = 10;
    // the price of unlocking a match history entry, as v4/config history_money
    static final long HISTORY_FEE = 20;
    // minutes of a 1v1 call left below which the caller is warned (onetoone/timeleft remind_time)
    static final long REMIND_MINUTES = 2;

    /** A finished 1v1 call. */
    public static class Call {
        public final ApiServer.User caller;
        public final ApiServer.User anchor;
        public final long seconds;
        public final long coins;
        public final long time;

        Call(ApiServer.User caller, ApiServer.User anchor, long seconds, long coins, long time) {
            this.caller = caller;
            this.anchor = anchor;
            this.seconds = seconds;
            this.coins = coins;
            this.time = time;
        }
    }

    private final ApiServer api;
    private final Map<String, Boolean> matchRooms = new LinkedHashMap<>();// anchor id -> busy
    private final Map<String, List<String>> history = new HashMap<>();// user id -> matched anchor ids, newest first
    private final Map<String, String> matchedViewers = new HashMap<>();// anchor id -> the user last matched into its room
    private final List<Call> calls = new ArrayList<>();
    /** invites sent through onetoone/invite, each {from user id, to user id, "1" for voice else "0"}. */
    public final List<String[]> invites = new ArrayList<>();
    /** ids of the users who were shown a paid-invite call screen (invite/pay). */
    public final List<String> invitePayShown = new ArrayList<>();
    /** the preset messages an anchor may send after a call (user/conclusion/msg). */
    public final List<String> conclusionMessages = new ArrayList<>();
    /** anchor id -> ratings given through onetoone_score, each {user id, score, comment}. */
    public final Map<String, List<String[]>> ratings = new HashMap<>();
    /** 1v1 calls reported failed through onetoone_fail, each {user id, anchor id, type}. */
    public final List<String[]> failedCalls = new ArrayList<>();
    /** A web page that the server's gateway answers for lianmai/flipPay in its stead (an outage); null when the API answers. */
    public String flipPayPage;

    FateOtoApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static FateOtoApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** A registered 1v1 anchor with the given per-minute price. */
    public ApiServer.User addAnchor(String mobile, String nickname, String gender, String price) {
        synchronized (api) {
            ApiServer.User anchor = api.addUser(mobile, nickname, "pw" + mobile);
            anchor.gender = gender;
            anchor.profile.put("player", "1");
            anchor.profile.put("person_verify", "3");
            anchor.profile.put("onetoone_open", "1");
            anchor.profile.put("onetoone_money", price);
            anchor.profile.put("avatar", "");// none uploaded: the app builds its URL from the id
            return anchor;
        }
    }

    /** The anchor waits in a match room (its room in RoomApi, which answers get_room_info) for a viewer. */
    public void openMatchRoom(ApiServer.User anchor) {
        synchronized (api) {
            RoomApi.of(api).room(anchor);
            matchRooms.put(anchor.id, false);
        }
    }

    public boolean hasMatchRoom(ApiServer.User anchor) {
        synchronized (api) {
            return matchRooms.containsKey(anchor.id);
        }
    }

    /** The anchor's match room is taken by another viewer (true) or free again (false). */
    public void setBusy(ApiServer.User anchor, boolean busy) {
        synchronized (api) {
            matchRooms.put(anchor.id, busy);
        }
    }

    public boolean isBusy(ApiServer.User anchor) {
        synchronized (api) {
            return Boolean.TRUE.equals(matchRooms.get(anchor.id));
        }
    }

    public List<String> history(ApiServer.User user) {
        synchronized (api) {
            return new ArrayList<>(history.getOrDefault(user.id, Collections.emptyList()));
        }
    }

    /** A match of the user with the anchor, the newest in the user's history. */
    public void matched(ApiServer.User user, ApiServer.User anchor) {
        synchronized (api) {
            List<String> matched = history.computeIfAbsent(user.id, k -> new ArrayList<>());
            matched.remove(anchor.id);
            matched.add(0, anchor.id);
        }
    }

    /** The matched viewer has left the anchor's room or ended the link: the room is free again. */
    void viewerLeft(ApiServer.User anchor, ApiServer.User user) {
        synchronized (api) {
            if (user.id.equals(matchedViewers.get(anchor.id)) && matchRooms.containsKey(anchor.id)) {
                matchedViewers.remove(anchor.id);
                matchRooms.put(anchor.id, false);
            }
        }
    }

    /** The anchor has ended the show: the match room closes. */
    void showEnded(ApiServer.User anchor) {
        synchronized (api) {
            matchRooms.remove(anchor.id);
            matchedViewers.remove(anchor.id);
        }
    }

    /** Whether the user is the one whom the last match put into the anchor's room. */
    public boolean isMatchedViewer(ApiServer.User anchor, ApiServer.User user) {
        synchronized (api) {
            return user.id.equals(matchedViewers.get(anchor.id));
        }
    }

    public void addCall(ApiServer.User caller, ApiServer.User anchor, long seconds, long coins) {
        synchronized (api) {
            calls.add(new Call(caller, anchor, seconds, coins, ApiServer.now() - 60 + calls.size()));
        }
    }

    /** A call agreed on the room socket has just ended. */
    void callEnded(ApiServer.User caller, ApiServer.User anchor, long seconds, long coins) {
        synchronized (api) {
            calls.add(new Call(caller, anchor, seconds, coins, ApiServer.now()));
        }
    }

    public void rate(ApiServer.User user, ApiServer.User anchor, int score) {
        synchronized (api) {
            ratings.computeIfAbsent(anchor.id, k -> new ArrayList<>()).add(new String[]{user.id, String.valueOf(score), ""});
        }
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        if ("iumobile/apis/index.php".equals(path)) {
            // only match shows; other room types are the live-room area's
            return "startshow".equals(p.get("action")) && "match".equals(p.get("room_type")) ? startMatchShow(user) : null;
        }
        switch (path) {
            case "v4/webrtc/do":
                return owtRoom(user, p.get("roomnumber"));
            case "v4/lianmai/getRoom":
                return match(user, p.get("filter"));
            case "v4/lianmai/flipPay":
                return flipPayPage != null ? ApiServer.html(flipPayPage) : pay(user, FLIP_FEE, "Paid");
            case "v4/lianmai/history":
                return matchHistory(user);
            case "v4/lianmai/historyPay":
                return pay(user, HISTORY_FEE, "Unlocked");
            case "v4/lianmai/historyDel":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                if (!history.getOrDefault(user.id, Collections.emptyList()).remove(p.get("showerid"))) {
                    return ApiServer.fail("404", "No such record");
                }
                return ApiServer.ok("Deleted");
            case "v4/user/living/random":
                return randomAnchor(p.get("originAnchorId"));
            case "v4/user/online/status": {
                ApiServer.User other = api.findUser(p.get("userNumber"));
                if (other == null) {
                    return ApiServer.fail("404", "No such user");
                }
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("onlineIsShow", 1);
                reply.put("onlineStatus", onlineStatus(other));
                return reply;
            }
            case "v4/onetoone/status":
                return otoStatus(api.users.get(p.get("userid")));
            case "v4/onetoone/slideinfo":
                return slideInfo(p.get("userid"));
            case "v4/onetoone/timeleft":
                return timeLeft(user, api.users.get(p.get("showerid")));
            case "v4/onetoone_fail": {
                ApiServer.User anchor = api.findUser(p.get("roomnumber"));
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                if (anchor == null || !anchor.number.equals(p.get("roomnumber"))) {
                    return ApiServer.fail("404", "No such room");
                }
                failedCalls.add(new String[]{user.id, anchor.id, String.valueOf(p.get("type"))});
                return ApiServer.ok("OK");
            }
            case "v4/onetoone/list/recommend":
                return recommend(p, user);
            case "v4/onetoone_list":
                return otoListBy(user, p);
            case "v4/onetoone_score":
                return score(user, p.get("touserid"), p.get("score"), p.get("comment"));
            case "v4/onetoone/timecost":
                return timeCost(user, p.get("roomnumber"));
            case "v4/onetoone/invite":
                return invite(user, p.get("touserid"), p.get("is_voice"));
            case "v4/invite/pay":
                if (user == null || !user.id.equals(p.get("userId"))) {
                    return ApiServer.fail("401", "Please log in again");
                }
                invitePayShown.add(user.id);
                return ApiServer.ok("OK");
            case "v4/user/conclusion/msg":
                return user == null ? ApiServer.fail("401", "Please log in again") : ApiServer.data(new ArrayList<>(conclusionMessages));
            case "v4/onetoone/loglist":
                return callLog(user, p);
            case "v4/onetoone_set":
                return otoSet(user, p.get("open"), p.get("money"));
            case "v4/live/list/onetoone":
                return otoList(p);
            default:
                return null;
        }
    }

    // A verified anchor opens a match room, on air under a show id of the room; the reply is read
    // as flat showid / pwd / msg, showid 0 on refusal.
    private Map<String, Object> startMatchShow(ApiServer.User user) {
        Map<String, Object> reply;
        if (user == null) {
            reply = ApiServer.fail("401", "Please log in again");
        } else if (!"1".equals(user.profile.get("player")) || !"3".equals(user.profile.get("person_verify"))) {
            reply = ApiServer.fail("403", "Only verified anchors can start a match show");
        } else {
            openMatchRoom(user);
            RoomApi.of(api).onAir(RoomApi.of(api).room(user));
            reply = ApiServer.ok("OK");
            reply.put("showid", Long.parseLong(RoomApi.of(api).room(user).showId));
            reply.put("pwd", "");
            return reply;
        }
        reply.put("showid", 0);
        reply.put("msg", reply.get("api_msg"));
        return reply;
    }

    // The WebRTC room under a user's own number: an anchor's open room or a voice call's room.
    private Map<String, Object> owtRoom(ApiServer.User user, String roomNumber) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!user.number.equals(roomNumber)) {
            return ApiServer.fail("403", "Not your room");
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("id", "owt-" + roomNumber);
        return reply;
    }

    // A free anchor of the wanted gender ("" for any, else at filter_fee); a zero balance is asked to recharge.
    private Map<String, Object> match(ApiServer.User user, String filter) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        boolean filtered = !ApiServer.isEmpty(filter);
        if (balance(user) <= 0 || filtered && balance(user) < FILTER_FEE) {
            return ApiServer.fail("501", "Please recharge");
        }
        for (Map.Entry<String, Boolean> room : matchRooms.entrySet()) {
            ApiServer.User anchor = api.users.get(room.getKey());
            if (room.getValue() || anchor == user || filtered && !filter.equals(anchor.gender)) {
                continue;
            }
            room.setValue(true);
            if (filtered) {
                user.profile.put("balance", String.valueOf(balance(user) - FILTER_FEE));
            }
            boolean first = history.getOrDefault(user.id, Collections.emptyList()).isEmpty();
            matched(user, anchor);
            matchedViewers.put(anchor.id, user.id);
            Map<String, Object> reply = ApiServer.ok("Matched");
            reply.put("roomnumber", anchor.number);
            reply.put("matchMan", 1);// the asker joins the room as its matched viewer (RoomSocket's fateUser)
            reply.put("free_seconds", first ? FIRST_MATCH_FREE_SECONDS : 0);
            reply.put("balance", String.valueOf(balance(user)));
            return reply;
        }
        return ApiServer.fail("404", "No anchor is free now, please try again later");
    }

    private Map<String, Object> matchHistory(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Object> items = new ArrayList<>();
        for (String id : history.getOrDefault(user.id, Collections.emptyList())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", userMap(api.users.get(id)));
            items.add(item);
        }
        return ApiServer.data(items);
    }

    // Another anchor waiting in a free match room.
    private Map<String, Object> randomAnchor(String originAnchorId) {
        for (Map.Entry<String, Boolean> room : matchRooms.entrySet()) {
            if (!room.getValue() && !room.getKey().equals(originAnchorId)) {
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("roomNumber", Long.parseLong(api.users.get(room.getKey()).number));
                return reply;
            }
        }
        return ApiServer.fail("404", "No anchor is online");
    }

    private Map<String, Object> score(ApiServer.User user, String anchorId, String score, String comment) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        ApiServer.User anchor = anchorId == null ? null : api.users.get(anchorId);
        if (anchor == null || !"1".equals(anchor.profile.get("player"))) {
            return ApiServer.fail("404", "No such anchor");
        }
        int value = DiscoveryApi.parse(score, 0);
        if (value < 1 || value > 5) {
            return ApiServer.fail("400", "Please choose 1 to 5 stars");
        }
        ratings.computeIfAbsent(anchor.id, k -> new ArrayList<>()).add(new String[]{user.id, score, comment == null ? "" : comment});
        return ApiServer.ok("Thanks for your rating");
    }

    // The user's last call with the anchor whose number is roomnumber (either side of the call).
    private Map<String, Object> timeCost(ApiServer.User user, String roomNumber) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (call.anchor.number.equals(roomNumber) && (call.caller == user || call.anchor == user)) {
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("time", String.valueOf(call.seconds));
                reply.put("total_money", String.valueOf(call.coins));
                reply.put("point", call.coins);// the anchor's side of the summary
                reply.put("userId", Long.parseLong(call.caller.id));
                reply.put("anchorId", Long.parseLong(call.anchor.id));
                reply.put("roomNumber", Long.parseLong(call.anchor.number));
                return reply;
            }
        }
        return ApiServer.fail("404", "No call with this anchor");
    }

    private Map<String, Object> invite(ApiServer.User user, String toUserId, String voice) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (toUserId == null || !api.users.containsKey(toUserId) || toUserId.equals(user.id)) {
            return ApiServer.fail("404", "No such user");
        }
        invites.add(new String[]{user.id, toUserId, "1".equals(voice) ? "1" : "0"});
        return ApiServer.ok("The invitation has been sent");
    }

    // The user's calls, newest first, each naming the other side.
    private Map<String, Object> callLog(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Object> items = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (call.caller != user && call.anchor != user) {
                continue;
            }
            ApiServer.User other = call.caller == user ? call.anchor : call.caller;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", other.id);
            item.put("nickname", other.nickname);
            item.put("update_avatar_time", "");
            item.put("created_at", String.valueOf(call.time));
            item.put("talktime", String.valueOf(call.seconds));
            items.add(item);
        }
        return ApiServer.data(DiscoveryApi.page(items, p, "page", "num"));
    }

    // Only anchors may open 1v1 calls, at a positive whole price.
    private Map<String, Object> otoSet(ApiServer.User user, String open, String money) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!"1".equals(user.profile.get("player"))) {
            return ApiServer.fail("403", "Only anchors can take 1v1 calls");
        }
        if (!"0".equals(open) && !"1".equals(open)) {
            return ApiServer.fail("400", "Invalid switch");
        }
        if (!ApiServer.isEmpty(money)) {
            if (DiscoveryApi.parse(money, -1) <= 0) {
                return ApiServer.fail("400", "Invalid price");
            }
            user.profile.put("onetoone_money", money);
        }
        user.profile.put("onetoone_open", open);
        return ApiServer.ok("Saved");
    }

    // Open 1v1 anchors: score "0" all, newest first; 3 to 5 those whose rounded average rating is that.
    private Map<String, Object> otoList(Map<String, String> p) {
        int score = DiscoveryApi.parse(p.get("score"), 0);
        List<ApiServer.User> anchors = new ArrayList<>();
        for (ApiServer.User u : openAnchors()) {
            if (score == 0 || Math.round(averageRating(u)) == score) {
                anchors.add(u);
            }
        }
        if (score == 0) {
            Collections.reverse(anchors);
        }
        return ApiServer.data(DiscoveryApi.page(liveItems(anchors), p, "page", "num"));
    }

    private List<Object> liveItems(List<ApiServer.User> anchors) {
        List<Object> items = new ArrayList<>();
        for (ApiServer.User anchor : anchors) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", "live");
            item.put("room_type", "onetoone");
            item.put("anchor", userMap(anchor));
            item.put("user", userMap(anchor));
            item.put("created_at", String.valueOf(anchor.regTime));
            item.put("people_num", "0");
            items.add(item);
        }
        return items;
    }

    // Open 1v1 anchors, par1 "follow" those the user follows, "hot" the most called first, else the newest first.
    private Map<String, Object> otoListBy(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        String by = String.valueOf(p.get("par1"));
        List<ApiServer.User> anchors = new ArrayList<>();
        for (ApiServer.User u : openAnchors()) {
            if (!"follow".equals(by) || PersonalApi.of(api).follows(user).contains(u.id)) {
                anchors.add(u);
            }
        }
        Collections.reverse(anchors);
        if ("hot".equals(by)) {
            anchors.sort((a, b) -> Integer.compare(callCount(b), callCount(a)));
        }
        return ApiServer.data(DiscoveryApi.page(liveItems(anchors), p, "page", "num"));
    }

    private List<ApiServer.User> openAnchors() {
        List<ApiServer.User> anchors = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if ("1".equals(u.profile.get("player")) && "1".equals(u.profile.get("onetoone_open"))) {
                anchors.add(u);
            }
        }
        return anchors;
    }

    private int callCount(ApiServer.User anchor) {
        int n = 0;
        for (Call call : calls) {
            if (call.anchor == anchor) {
                n++;
            }
        }
        return n;
    }

    // As user/online/status: 2 waiting in a free match room, 3 in a taken one, 0 offline.
    private int onlineStatus(ApiServer.User u) {
        Boolean busy = matchRooms.get(u.id);
        return busy == null ? 0 : busy ? 3 : 2;
    }

    // An anchor's 1v1 prices and state: oto_status "0" free, "1" busy; onetoone_open "0" off.
    private Map<String, Object> otoStatus(ApiServer.User anchor) {
        if (anchor == null) {
            return ApiServer.fail("404", "No such user");
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("money", ApiServer.callPrice(anchor));
        reply.put("voice_money", anchor.profile.getOrDefault("onetoone_voice_money", ""));
        reply.put("oto_status", onlineStatus(anchor) == 3 ? "1" : "0");
        reply.put("onetoone_open", anchor.profile.getOrDefault("onetoone_open", "0"));
        return reply;
    }

    // The anchors before and after this one in the newest-first 1v1 list, for swiping the 1v1 profile.
    private Map<String, Object> slideInfo(String userId) {
        List<ApiServer.User> anchors = openAnchors();
        Collections.reverse(anchors);
        int i = -1;
        for (int k = 0; k < anchors.size(); k++) {
            if (anchors.get(k).id.equals(userId)) {
                i = k;
            }
        }
        if (i < 0) {
            return ApiServer.fail("404", "No such anchor");
        }
        ApiServer.User top = i > 0 ? anchors.get(i - 1) : null;
        ApiServer.User bottom = i + 1 < anchors.size() ? anchors.get(i + 1) : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_top", top == null ? "" : top.id);
        data.put("user_top_upload_cover", top == null ? "" : top.profile.getOrDefault("upload_cover", ""));
        data.put("user_bottom", bottom == null ? "" : bottom.id);
        data.put("user_bottom_upload_cover", bottom == null ? "" : bottom.profile.getOrDefault("upload_cover", ""));
        return ApiServer.data(data);
    }

    // Whole minutes the caller's balance pays for at the anchor's per-minute price.
    private Map<String, Object> timeLeft(ApiServer.User user, ApiServer.User anchor) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (anchor == null) {
            return ApiServer.fail("404", "No such anchor");
        }
        long price = DiscoveryApi.parse(ApiServer.callPrice(anchor), 0);
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("time", String.valueOf(price <= 0 ? 0 : balance(user) / price));
        reply.put("remind_time", String.valueOf(REMIND_MINUTES));
        return reply;
    }

    // Anchors in match rooms other than the one in roomnumber, the free ones first, with how far
    // they are from the asker and when they were last online.
    private Map<String, Object> recommend(Map<String, String> p, ApiServer.User user) {
        List<Object> free = new ArrayList<>();
        List<Object> busy = new ArrayList<>();
        for (Map.Entry<String, Boolean> room : matchRooms.entrySet()) {
            ApiServer.User anchor = api.users.get(room.getKey());
            if (anchor.number.equals(p.get("roomnumber"))) {
                continue;
            }
            Map<String, Object> row = userMap(anchor);
            if (user != null) {
                api.addDistance(row, anchor, user);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("anchor", row);
            item.put("visit_time", row.getOrDefault("onlinetime", ""));
            (room.getValue() ? busy : free).add(item);
        }
        free.addAll(busy);
        return ApiServer.data(DiscoveryApi.page(free, p, "page", "num"));
    }

    private double averageRating(ApiServer.User anchor) {
        List<String[]> list = ratings.getOrDefault(anchor.id, Collections.emptyList());
        double sum = 0;
        for (String[] r : list) {
            sum += Integer.parseInt(r[1]);
        }
        return list.isEmpty() ? 0 : sum / list.size();
    }

    private Map<String, Object> userMap(ApiServer.User u) {
        Map<String, Object> m = api.userReply(u, "");
        m.remove("api_code");
        m.remove("api_msg");
        m.remove("oauths");
        return m;
    }

    // The fee from the user's balance; 501 asks to recharge when it falls short.
    private static Map<String, Object> pay(ApiServer.User user, long fee, String msg) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (balance(user) < fee) {
            return ApiServer.fail("501", "Please recharge");
        }
        user.profile.put("balance", String.valueOf(balance(user) - fee));
        return ApiServer.ok(msg);
    }

    private static long balance(ApiServer.User user) {
        try {
            return Long.parseLong(user.profile.get("balance"));
        } catch (Exception e) {
            return 0;
        }
    }
}
