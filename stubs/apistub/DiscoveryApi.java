// Stand-in for the app's HTTP API: home, discovery, search, rank and skill paths, and the H5 page
// that orders a user's skill.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Anchors are users the server holds with profile "player" = "1". Live rooms, follows, greetings
 * and skills are kept here; tests add them through the public methods.
 */
public class DiscoveryApi implements Area {

    private static final Map<ApiServer, DiscoveryApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // the age groups that age_type names by their lowest age; each ends where the next begins
    private static final int[] AGE_GROUPS = {18, 26, 31, 36, 41, 51};

    /** A live room of an anchor: "video" or "voice", under one tag. */
    public static class Room {
        public final ApiServer.User anchor;
        public final String roomType;
        public final String tagId;
        public final long startTime;
        public int viewers;

        Room(ApiServer.User anchor, String roomType, String tagId, long startTime) {
            this.anchor = anchor;
            this.roomType = roomType;
            this.tagId = tagId;
            this.startTime = startTime;
        }
    }

    /** A user's skill of one type; pass "1" once reviewed, "0" while waiting for review. */
    public static class Skill {
        public String price;
        public String cover;// the names of the cover and voice sample put in OssStore's skill folder
        public String radio;
        public String pass = "0";
        public int passed;// the order in which reviews passed skills, the newest highest
    }

    private final ApiServer api;
    private final List<Map<String, Object>> games = new ArrayList<>();
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final Map<String, Map<String, Object>> skillTypes = new LinkedHashMap<>();// id -> type
    /** user id -> (skill type id -> comments on that user's orders of it, as SkillCommentItem) */
    private final Map<String, Map<String, List<Object>>> skillComments = new HashMap<>();
    /** user id -> (skill type id -> that user's skill) */
    public final Map<String, Map<String, Skill>> skills = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();// anchor id -> room
    private final Map<String, Set<String>> follows = new HashMap<>();// user id -> followed ids
    private int lastPassed;
    /** user id -> ids of the users greeted through immsg/sayHi, in order. */
    public final Map<String, List<String>> greeted = new HashMap<>();

    DiscoveryApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static DiscoveryApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** A registered anchor with the given per-minute call price. */
    public ApiServer.User addAnchor(String mobile, String nickname, String price) {
        synchronized (api) {
            ApiServer.User anchor = api.addUser(mobile, nickname, "pw" + mobile);
            anchor.profile.put("player", "1");
            anchor.profile.put("onetoone_open", "1");
            anchor.profile.put("onetoone_money", price);
            return anchor;
        }
    }

    public Room startLive(ApiServer.User anchor, String roomType, String tagId) {
        synchronized (api) {
            Room room = new Room(anchor, roomType, tagId, ApiServer.now() + rooms.size());
            rooms.put(anchor.id, room);
            RoomApi.of(api).onAir(RoomApi.of(api).room(anchor));
            return room;
        }
    }

    /** The anchor's show has ended: off the live lists. */
    void endLive(ApiServer.User anchor) {
        rooms.remove(anchor.id);
    }

    public void follow(ApiServer.User fan, ApiServer.User anchor) {
        synchronized (api) {
            follows.computeIfAbsent(fan.id, k -> new LinkedHashSet<>()).add(anchor.id);
        }
    }

    public void addSkillType(String id, String name, String unit) {
        synchronized (api) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("id", id);
            type.put("skill_name", name);
            type.put("unit_num", "1");
            type.put("price_unit", unit);
            skillTypes.put(id, type);
        }
    }

    /** The review passes the user's skill of that type, at the given price. */
    public void passSkill(ApiServer.User user, String typeId, String price) {
        synchronized (api) {
            Skill skill = skills.computeIfAbsent(user.id, k -> new LinkedHashMap<>()).computeIfAbsent(typeId, k -> new Skill());
            skill.price = price;
            skill.pass = "1";
            skill.passed = ++lastPassed;
        }
    }

    /** The comment that from left, with a score of 1-5, on an order of the user's skill of that type. */
    public void commentSkill(ApiServer.User user, String typeId, ApiServer.User from, int pingfen, String content) {
        synchronized (api) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("nickname", from.nickname);
            item.put("pingfen", String.valueOf(pingfen));
            item.put("content", content);
            skillComments.computeIfAbsent(user.id, k -> new HashMap<>()).computeIfAbsent(typeId, k -> new ArrayList<>()).add(0, item);
        }
    }

    // the address of the game with the id; null if none
    String gameAddress(String id) {
        for (Map<String, Object> game : games) {
            if (game.get("gameid").equals(id)) {
                return (String) game.get("http_address");
            }
        }
        return null;
    }

    /** A game opened as "webview" (a web page) or "room" (inside a live room). */
    public void addGame(String id, String name, String address, String openType) {
        synchronized (api) {
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("gameid", id);
            game.put("name", name);
            game.put("http_address", address);
            game.put("open_type", openType);
            games.add(game);
        }
    }

    /** A local news item of a place (a city or district name). */
    public void addNews(String place, String title) {
        synchronized (api) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(news.size() + 1));
            item.put("title", title);
            item.put("content", title);
            item.put("place", place);
            item.put("date", String.valueOf(ApiServer.now()));
            news.add(0, item);
        }
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        switch (path) {
            case "v4/user/index/list":
                return ApiServer.data(page(anchorsOnly(), p, "page", "limit"));
            case "v4/live/list/hot": {// the most viewers first
                List<Room> list = new ArrayList<>(rooms.values());
                list.sort((a, b) -> Integer.compare(b.viewers, a.viewers));
                return liveList(list, p, false, user);
            }
            case "v4/live/list/new":
                return liveList(new ArrayList<>(rooms.values()), p, true, user);
            case "v4/live/list/videohot":
            case "v4/live/list/voicehot":
                return liveList(ofType(path.endsWith("voicehot") ? "voice" : "video", null), p, false, user);
            case "v4/live/list/follow": {
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                List<Room> list = new ArrayList<>();
                for (String id : follows.getOrDefault(user.id, Collections.emptySet())) {
                    if (rooms.containsKey(id)) {
                        list.add(rooms.get(id));
                    }
                }
                return liveList(list, p, false, user);
            }
            case "v4/search/list":
                return searchList(p, user);
            case "v4/search":
                return ApiServer.data(page(users(user, u -> contains(u.nickname, p.get("condition"))
                        || u.number.equals(p.get("condition"))), p, "page", "num"));
            case "v4/filter":
            case "v4/person/filter":
                return ApiServer.data(page(users(user, u -> matches(u, p)), p, "page", "num"));
            case "v4/skill/type":
                return user == null ? ApiServer.fail("401", "Please log in again") : mySkills(user);
            case "v4/skill/apply":
                return applySkill(user, p);
            case "v4/skill/detail": {// one user's passed skills, of one type if asked, with the comments' mean score
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Skill> e : skills.getOrDefault(p.get("showerid"), Collections.emptyMap()).entrySet()) {
                    if ("1".equals(e.getValue().pass) && (ApiServer.isEmpty(p.get("skill_type")) || e.getKey().equals(p.get("skill_type")))) {
                        Map<String, Object> item = skillItem(e.getKey(), e.getValue());
                        List<Object> comments = skillComments.getOrDefault(p.get("showerid"), Collections.emptyMap())
                                .getOrDefault(e.getKey(), Collections.emptyList());
                        double sum = 0;
                        for (Object c : comments) {
                            sum += parse((String) ((Map<?, ?>) c).get("pingfen"), 0);
                        }
                        item.put("ordernum", String.valueOf(comments.size()));
                        item.put("pingfen", comments.isEmpty() ? "0" : String.valueOf(sum / comments.size()));
                        list.add(item);
                    }
                }
                return ApiServer.data(list);
            }
            case "v4/skill/typelist":
                return ApiServer.data(new ArrayList<>(skillTypes.values()));
            case "v4/skillorder/commentlist":// the newest first
                return ApiServer.data(page(skillComments.getOrDefault(p.get("showerid"), Collections.emptyMap())
                        .getOrDefault(p.get("skill_type"), Collections.emptyList()), p, "page", "num"));
            case "v4/skill/showlist":
                return skillUsers(p, user);
            case "iumobile/h5/templates/order.html":
                return orderPage(api.byToken(p.get("token")), api.users.get(p.get("showerid")), p.get("skillid"));
            case "v4/rankinglist/charm":
            case "v4/rankinglist/plateformreceive":
                return rank(p.get("type"), true);
            case "v4/rankinglist/platform":
                return rank(p.get("type"), false);
            case "v4/game/list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> game : games) {
                    if (ApiServer.isEmpty(p.get("open_type")) || p.get("open_type").equals(game.get("open_type"))) {
                        list.add(game);
                    }
                }
                return ApiServer.data(list);
            }
            case "v4/localnews/list": {// the newest first, of the place if one is sent
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> item : news) {
                    if (ApiServer.isEmpty(p.get("place")) || p.get("place").equals(item.get("place"))) {
                        list.add(item);
                    }
                }
                return ApiServer.data(page(list, p, "page", "num"));
            }
            case "v4/person/online":// signed-in users
                return ApiServer.data(page(users(user, u -> u.token != null && matches(u, p)), p, "page", "num"));
            case "v4/person/nearperson":// users of the asker's city
                return user == null ? ApiServer.fail("401", "Please log in again")
                        : ApiServer.data(page(users(user, u -> user.profile.get("city_id") != null
                        && user.profile.get("city_id").equals(u.profile.get("city_id")) && matches(u, p)), p, "page", "num"));
            case "v4/immsg/sayHi":
                return sayHi(user);
            default:
                if (path.startsWith("v4/live/list/anchor-tag/")) {
                    return liveList(ofType(null, last(path)), p, false, user);
                }
                if (path.startsWith("v4/live/list/nearby")) {// rooms of anchors in that city, or none named, the asker's
                    String city = path.endsWith("nearby") && user != null ? user.profile.get("city_id") : last(path);
                    List<Room> list = new ArrayList<>();
                    for (Room room : rooms.values()) {
                        if (city != null && city.equals(room.anchor.profile.get("city_id"))) {
                            list.add(room);
                        }
                    }
                    return liveList(list, p, false, user);
                }
                if (path.startsWith("v4/live/list/voice-tag/")) {
                    return liveList(ofType("voice", last(path)), p, false, user);
                }
                return null;
        }
    }

    // The types, the user's passed skills, and the other types with the user's state of each:
    // "0" waiting for review, "2" not applied yet.
    private Map<String, Object> mySkills(ApiServer.User user) {
        Map<String, Skill> mine = skills.getOrDefault(user.id, Collections.emptyMap());
        List<Object> passed = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (Map<String, Object> type : skillTypes.values()) {
            Skill skill = mine.get(type.get("id"));
            Map<String, Object> item = new LinkedHashMap<>(type);
            item.put("skill_type", type.get("id"));
            item.put("pass", skill == null ? "2" : skill.pass);
            if (skill != null) {
                item.put("price", skill.price);
            }
            (skill != null && "1".equals(skill.pass) ? passed : others).add(item);
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("skill_type", new ArrayList<>(skillTypes.values()));
        reply.put("pass_arr", passed);
        reply.put("unpass_arr", others);
        return reply;
    }

    // A new application waits for review; a passed skill only takes the new price.
    private Map<String, Object> applySkill(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        String type = p.get("skill_type");
        if (!skillTypes.containsKey(type)) {
            return ApiServer.fail("400", "Unknown skill");
        }
        if (parse(p.get("price"), -1) < 0) {
            return ApiServer.fail("400", "Invalid price");
        }
        Skill skill = skills.computeIfAbsent(user.id, k -> new LinkedHashMap<>()).computeIfAbsent(type, k -> new Skill());
        skill.price = p.get("price");
        skill.cover = p.getOrDefault("skill_cover", skill.cover);
        skill.radio = p.getOrDefault("skill_radio", skill.radio);
        return ApiServer.ok("1".equals(skill.pass) ? "Saved" : "Submitted for review");
    }

    // Users with a passed skill of the asked type (any type without one), as SkillUserItem. Tab
    // type "hot" puts the most ordered first, "new" and sort "new" the newest passed; "near" and a
    // city keep those of the city named, or without a name of the asker's city.
    private Map<String, Object> skillUsers(Map<String, String> p, ApiServer.User asker) {
        List<Object[]> found = new ArrayList<>();// {item, orders, passed}
        boolean near = "near".equals(p.get("type")) || !ApiServer.isEmpty(p.get("city"));
        for (Map.Entry<String, Map<String, Skill>> e : skills.entrySet()) {
            ApiServer.User u = api.users.get(e.getKey());
            boolean cityOk = !near || (ApiServer.isEmpty(p.get("city")) ? asker != null && asker.profile.get("city_id") != null
                    && asker.profile.get("city_id").equals(u.profile.get("city_id")) : p.get("city").equals(u.profile.get("city")));
            for (Map.Entry<String, Skill> s : e.getValue().entrySet()) {
                boolean typeOk = ApiServer.isEmpty(p.get("skill_type")) || s.getKey().equals(p.get("skill_type"));
                boolean genderOk = ApiServer.isEmpty(p.get("gender")) || p.get("gender").equals(u.gender);
                if ("1".equals(s.getValue().pass) && typeOk && genderOk && cityOk) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("user", userMap(u));
                    item.put("skill", skillItem(s.getKey(), s.getValue()));
                    int orders = skillComments.getOrDefault(u.id, Collections.emptyMap()).getOrDefault(s.getKey(), Collections.emptyList()).size();
                    found.add(new Object[]{item, orders, s.getValue().passed});
                }
            }
        }
        int by = "hot".equals(p.get("type")) ? 1 : "new".equals(p.get("type")) || "new".equals(p.get("sort")) ? 2 : 0;
        if (by > 0) {
            found.sort((a, b) -> Integer.compare((Integer) b[by], (Integer) a[by]));
        }
        List<Object> list = new ArrayList<>();
        for (Object[] f : found) {
            list.add(f[0]);
        }
        return ApiServer.data(page(list, p, "page", "num"));
    }

    // The order page of the seller's skill for the signed-in customer.
    private Map<String, Object> orderPage(ApiServer.User customer, ApiServer.User seller, String typeId) {
        Skill skill = seller == null ? null : skills.getOrDefault(seller.id, Collections.emptyMap()).get(typeId);
        String text;
        if (customer == null) {
            text = "<p>Please log in again.</p>";
        } else if (skill == null || !"1".equals(skill.pass)) {
            text = "<p>This skill is not offered.</p>";
        } else if (customer == seller) {
            text = "<p>You can't order your own skill.</p>";
        } else {
            Map<String, Object> type = skillTypes.get(typeId);
            text = "<h1>Order " + type.get("skill_name") + " from " + seller.nickname + "</h1><p>" + skill.price
                    + " coins a " + type.get("price_unit") + "</p><p>For " + customer.nickname + "</p>";
        }
        return ApiServer.html("<html><head><title>Order</title></head><body>" + text + "</body></html>");
    }

    // Users by the gifts they received (or gave) in the period: day (since 0:00 UTC), week (7
    // days), month (30 days) or else all time; the most first, as RankItem. The gifts are those
    // that RoomApi keeps as sent.
    private Map<String, Object> rank(String type, boolean received) {
        long now = ApiServer.now();
        long since = "day".equals(type) ? now - now % 86400 : "week".equals(type) ? now - 7 * 86400L
                : "month".equals(type) ? now - 30 * 86400L : Long.MIN_VALUE;
        Map<String, Long> sums = new LinkedHashMap<>();
        for (Object[] gift : RoomApi.of(api).sentGifts) {// {from, to, coins, time in s, gift id, count}
            if ((Long) gift[3] >= since) {
                sums.merge(((ApiServer.User) gift[received ? 1 : 0]).id, (Long) gift[2], Long::sum);
            }
        }
        List<Map.Entry<String, Long>> order = new ArrayList<>(sums.entrySet());
        order.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : order) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", userMap(api.users.get(e.getKey())));
            item.put("money", String.valueOf(e.getValue()));
            list.add(item);
        }
        return ApiServer.data(list);
    }

    // A user's skill in SkillEditItem shape.
    private Map<String, Object> skillItem(String type, Skill skill) {
        Map<String, Object> item = new LinkedHashMap<>(skillTypes.get(type));
        item.put("skill_type", type);
        item.put("price", skill.price);
        item.put("pass", skill.pass);
        return item;
    }

    // Every anchor whom the user has not greeted yet gets a greeting.
    private Map<String, Object> sayHi(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<String> done = greeted.computeIfAbsent(user.id, k -> new ArrayList<>());
        for (ApiServer.User u : api.users.values()) {
            if (u != user && "1".equals(u.profile.get("player")) && !done.contains(u.id)) {
                done.add(u.id);
            }
        }
        return ApiServer.ok("Said hi");
    }

    // Pages from 1; hits are users whose nickname holds the keyword or whose number is it.
    private Map<String, Object> searchList(Map<String, String> p, ApiServer.User me) {
        String keyword = p.get("keyword");
        if (ApiServer.isEmpty(keyword)) {
            return ApiServer.fail("400", "Please enter a keyword");
        }
        List<Object> hits = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if (u != me && (contains(u.nickname, keyword) || u.number.equals(keyword))) {
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("userid", u.id);
                hit.put("usernumber", u.number);
                hit.put("nickname", u.nickname);
                hit.put("gender", u.gender);
                hit.put("age", parse(u.profile.get("age"), 0));
                hit.put("summary", u.profile.getOrDefault("summary", ""));
                hit.put("pass", "1".equals(u.profile.get("player")) ? "1" : "0");// "1" a host
                hit.put("live_banner", "");
                hit.put("avatar", api.avatarUrl(u));
                hits.add(hit);
            }
        }
        int size = Math.max(1, parse(p.get("pageSize"), 8));
        int current = Math.max(1, parse(p.get("page"), 1));
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("current_page", current);
        pageInfo.put("total_page_num", (hits.size() + size - 1) / size);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("page", pageInfo);
        Map<String, String> q = new HashMap<>();
        q.put("page", String.valueOf(current - 1));
        q.put("size", String.valueOf(size));
        bean.put("list", page(hits, q, "page", "size"));
        return ApiServer.data(bean);
    }

    // The filter fields that UserListApi sends: gender, an age range, city, online now and the
    // time since last seen (time_type 1 online now, 2 15 minutes, 3 an hour, 4 a day, 5 three days).
    private static boolean matches(ApiServer.User u, Map<String, String> p) {
        if (p.containsKey("gender") && !p.get("gender").equals(u.gender)) {
            return false;
        }
        if (p.containsKey("city_id") && !p.get("city_id").equals(u.profile.get("city_id"))) {
            return false;
        }
        if (("1".equals(p.get("is_online")) || "1".equals(p.get("time_type"))) && u.token == null) {
            return false;
        }
        long[] periods = {0, 0, 15 * 60, 3600, 86400, 3 * 86400};
        int timeType = parse(p.get("time_type"), 0);
        if (timeType >= 2 && timeType < periods.length && u.token == null
                && Math.max(u.regTime, u.leftAppTime) < ApiServer.now() - periods[timeType]) {
            return false;
        }
        int age = parse(u.profile.get("age"), -1);
        if (p.containsKey("age_type")) {// the age group that starts at age_type
            int from = parse(p.get("age_type"), 0);
            int to = Integer.MAX_VALUE;
            for (int start : AGE_GROUPS) {
                to = start > from ? Math.min(to, start) : to;
            }
            if (age < from || age >= to) {
                return false;
            }
        }
        return (!p.containsKey("age_min") || age >= parse(p.get("age_min"), 0))
                && (!p.containsKey("age_max") || (age >= 0 && age <= parse(p.get("age_max"), Integer.MAX_VALUE)));
    }

    private List<Object> users(ApiServer.User me, java.util.function.Predicate<ApiServer.User> test) {
        List<Object> list = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if (u != me && test.test(u)) {
                Map<String, Object> m = userMap(u);
                if (me != null) {
                    api.addDistance(m, u, me);
                }
                list.add(m);
            }
        }
        return list;
    }

    private static boolean contains(String text, String part) {
        return text != null && !ApiServer.isEmpty(part) && text.toLowerCase().contains(part.toLowerCase());
    }

    private List<Object> anchorsOnly() {
        List<Object> list = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if ("1".equals(u.profile.get("player"))) {
                Map<String, Object> m = userMap(u);
                m.put("onlineIsShow", 1);
                m.put("onlineStatus", rooms.containsKey(u.id) ? 2 : 1);
                list.add(m);
            }
        }
        return list;
    }

    private List<Room> ofType(String roomType, String tagId) {
        List<Room> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if ((roomType == null || roomType.equals(room.roomType)) && (tagId == null || tagId.equals(room.tagId))) {
                list.add(room);
            }
        }
        return list;
    }

    // Rooms in LiveListResponse shape; the newest first when byStart, else in the order they went live.
    // Each says how far its anchor is from the viewer (the place that the request gives, else the
    // viewer's last known one; empty while either is unknown) and the anchor's 1v1 price a minute,
    // which the room socket charges a call at.
    private Map<String, Object> liveList(List<Room> list, Map<String, String> p, boolean byStart, ApiServer.User viewer) {
        if (byStart) {
            list.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        }
        ApiServer.User at = new ApiServer.User("", "");
        if (viewer != null) {
            at.profile.putAll(viewer.profile);
        }
        if (!ApiServer.isEmpty(p.get("lat")) && !ApiServer.isEmpty(p.get("lng"))) {
            at.profile.put("lat", p.get("lat"));
            at.profile.put("lng", p.get("lng"));
        }
        List<Object> items = new ArrayList<>();
        for (Room room : list) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", "live");
            item.put("room_type", room.roomType);
            Map<String, Object> anchor = userMap(room.anchor);
            anchor.put("onetoone_money", ApiServer.callPrice(room.anchor));
            item.put("anchor", anchor);
            item.put("user", anchor);
            api.addDistance(item, room.anchor, at);
            item.put("distance", "-".equals(item.get("distance")) ? "" : item.get("distance") + " km");
            item.put("created_at", String.valueOf(room.startTime));
            item.put("people_num", String.valueOf(room.viewers));
            items.add(item);
        }
        return ApiServer.data(page(items, p, "page", "num"));
    }

    Map<String, Object> userMap(ApiServer.User u) {
        Map<String, Object> m = api.userReply(u, "");
        m.remove("api_code");
        m.remove("api_msg");
        m.remove("oauths");
        return m;
    }

    // The page (from 0) of the given size named by the request; the whole list without a size.
    static <T> List<T> page(List<T> list, Map<String, String> p, String pageKey, String sizeKey) {
        int size = parse(p.get(sizeKey), list.size());
        int from = parse(p.get(pageKey), 0) * size;
        if (size <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
