// Stand-in for the app's HTTP API: live-room and anchor paths.
package apistub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rooms are opened by tests for an anchor the server holds; the room number is the anchor's
 * number. Room info, impression tags and the room charge mode are kept here, and who is in
 * each room as RoomSocket reports it.
 */
public class RoomApi implements Area {

    private static final Map<ApiServer, RoomApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // the impression tags an anchor may choose from, by id
    private static final List<String> TAGS = Arrays.asList("Sweet", "Funny", "Singer", "Dancer", "Gamer", "Chatty");
    private static final int MAX_TAGS = 3;
    private static final Pattern KICK_LIST = Pattern.compile("v4/live/([^/]+)/ban/kick/list");
    private static final Pattern UNKICK = Pattern.compile("v4/live/unkickout/([^/]+)/([^/]+)");

    /** A room of an anchor. */
    public static class Room {
        public final ApiServer.User anchor;
        public String pwd = "";
        public String payMode = "0";// isPayMode: 0 free, 1-3 pay modes
        public String price = "0";// room_price
        public final Set<String> kicked = new HashSet<>();// numbers of users who may not enter
        public final Set<String> muted = new HashSet<>();// numbers of users who may not comment
        public final Set<String> admins = new HashSet<>();// ids of the users the anchor made admins on the room socket
        public final Set<Integer> tags = new LinkedHashSet<>();
        public final List<String> customTags = new ArrayList<>();
        public String cover = "";// upload_cover, the URL of the last uploaded cover
        public String title = "";
        public String intro = "";
        public String voiceType = "normal";// voice_type: the seat mode of a voice room
        public String type = "";// room_type of the show: normal, voice or game
        public String showId = "";// the running show's id; empty while the anchor is off air
        public String cateId = "";// the show's tag (live category), its game and its city, as the start screen chose them
        public String gameId = "";
        public String city = "";
        public boolean leaveRanking;// the anchor hides the room from the rankings while away
        public final List<String> viewers = new CopyOnWriteArrayList<>();// ids of the users on the room socket, once per connection
        public ApiServer.User orderBoss;// whose skill order (placed on the room's order page) waits for a shower

        Room(ApiServer.User anchor) {
            this.anchor = anchor;
        }
    }

    private final ApiServer api;
    private final Map<String, Room> rooms = new LinkedHashMap<>();// room number -> room
    private final Map<String, Long> gifts = new LinkedHashMap<>();// gift id -> price in coins
    private final Map<String, String[]> giftNames = new HashMap<>();// gift id -> {name, category}
    private final List<String[]> songs = new ArrayList<>();// {name, singer}
    private int lastShowId;
    private final Map<String, String> liveTags = new LinkedHashMap<>();// live category id -> name
    private final Map<String, List<Integer>> mySongs = new HashMap<>();// user id -> songs of the catalogue
    final List<Object[]> sentGifts = new ArrayList<>();// {from, to, coins, time in s, gift id, count}; the ranks read them
    /** What share/success reported, as "user id:room number" (the room number may be empty), and shared red packets as "user id:packet id". */
    public final List<String> shares = new ArrayList<>();
    /** The room numbers whose info get_room_info answered, in order. */
    public final List<String> roomInfoAnswered = new CopyOnWriteArrayList<>();
    /** The room numbers whose audience list getuserlist answered, in order. */
    public final List<String> viewersAnswered = new CopyOnWriteArrayList<>();

    RoomApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static RoomApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** The anchor's room, opened on first call. */
    public Room room(ApiServer.User anchor) {
        synchronized (api) {
            Room room = rooms.get(anchor.number);
            if (room == null) {
                room = new Room(anchor);
                rooms.put(anchor.number, room);
            }
            return room;
        }
    }

    /** A song of the background-music catalogue. */
    public void addSong(String name, String singer) {
        synchronized (api) {
            songs.add(new String[]{name, singer});
            putSongFile();
        }
    }

    /** The user's PK rank from earlier battles; its icon, served as a picture of one colour, is what v4/person/pkrankinfo gives. */
    public void rankPk(ApiServer.User user, int rgb) throws java.io.IOException {
        synchronized (api) {
            user.profile.put("pkrank_icon", api.keepPicture("static_data/pk/" + user.id + ".png", ApiServer.solidPicture(48, 24, rgb)));
        }
    }

    /** A live category that shows may be started under. */
    public void addLiveTag(String id, String name) {
        synchronized (api) {
            liveTags.put(id, name);
        }
    }

    /** A song of the catalogue that is on the user's own cloud list. */
    public void addMySong(ApiServer.User user, String name, String singer) {
        synchronized (api) {
            songs.add(new String[]{name, singer});
            putSongFile();
            mySongs.computeIfAbsent(user.id, k -> new ArrayList<>()).add(songs.size() - 1);
        }
    }

    // the last song's file, downloadable from the storage stand-in
    private void putSongFile() {
        String[] song = songs.get(songs.size() - 1);
        OssStore.of(api).put(songKey(songs.size() - 1), (song[0] + " by " + song[1]).getBytes(StandardCharsets.UTF_8));
    }

    private static String songKey(int i) {
        return OssStore.ROOT + "/music/" + (i + 1) + ".mp3";
    }

    /** A gift of the catalogue, in a category, at a price in coins; its icon is one colour, from the name. */
    public void addGift(String id, String name, String category, long price) throws java.io.IOException {
        synchronized (api) {
            gifts.put(id, price);
            giftNames.put(id, new String[]{name, category});
            api.keepPicture("static_data/gift/" + gift(id).get("icon"), ApiServer.solidPicture(96, 96, name.hashCode() & 0x7f7f7f));// where ApiUrls.giftUrl looks
        }
    }

    /** Count of the catalogue's gift that from gave to some days ago, before the app ran. */
    public void giveGift(ApiServer.User from, ApiServer.User to, String giftId, long count, int daysAgo) {
        synchronized (api) {
            sentGifts.add(new Object[]{from, to, gifts.get(giftId) * count, ApiServer.now() - daysAgo * 86400L, giftId, count});
        }
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        switch (path) {
            case "iumobile/apis/index.php":
                if ("get_room_info".equals(p.get("action"))) {
                    // the anchor's own room opens on first ask
                    Room room = user != null && user.number.equals(p.get("roomnumber")) ? room(user) : rooms.get(p.get("roomnumber"));
                    ApiServer.User owner = room == null ? api.findUser(p.get("roomnumber")) : null;
                    if (owner != null && owner.number.equals(p.get("roomnumber"))) {
                        room = new Room(owner);// a user who never opened a room: their room number, off air
                    }
                    roomInfoAnswered.add(p.get("roomnumber"));
                    return roomInfo(room, p.get("usernumber"), user);
                }
                if ("startshow".equals(p.get("action")) && !"match".equals(p.get("room_type"))) {
                    return startShow(user, p);
                }
                if ("endshow".equals(p.get("action"))) {
                    return endShow(user);
                }
                if ("getuserlist".equals(p.get("action"))) {
                    viewersAnswered.add(p.get("roomnumber"));
                    return viewers(rooms.get(p.get("roomnumber")), p.get("page"), p.get("num"));
                }
                return null;
            case "v4/zhuboyingxiang":// any user's room opens on first ask
                return tags(user, tagRoom(p.get("roomnumber")));
            case "v4/zhuboyingxiang_set":
                return setTags(user, tagRoom(p.get("roomnumber")), p.get("yinxiang"), p.get("diy_name"));
            case "v4/liveroom/shoufeioption":
                return chargeMode(user, p.get("type"), p.get("money"));
            case "v4/gift/cate":
                return giftCategories();
            case "v4/gift/list":
                return giftList(p.get("page"), p.get("num"));
            case "v4/mygift/list":
                return receivedGifts(api.users.get(p.get("userid")));
            case "v4/person/pkrankinfo": {// the PK rank's icon of the user, none until a PK is ranked
                ApiServer.User to = api.users.get(p.get("touserid"));
                if (to == null) {
                    return ApiServer.fail("404", "No such user");
                }
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("icon", to.profile.containsKey("pkrank_icon") ? to.profile.get("pkrank_icon") : "");
                return reply;
            }
            case "v4/person/sendgift":
                return sendGift(user, api.users.get(p.get("touserid")), p.get("giftid"), p.get("giftnum"));
            case "v4/rankinglist/roomperson": {
                Room room = rooms.get(p.get("roomnumber"));
                return room == null ? ApiServer.fail("404", "The room does not exist") : contributors(room.anchor, p.get("type"));
            }
            case "v4/rankinglist/person": {
                ApiServer.User to = api.users.get(p.get("touserid"));
                return to == null ? ApiServer.fail("404", "No such user") : contributors(to, p.get("type"));
            }
            case "v4/live/tag/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> e : liveTags.entrySet()) {
                    Map<String, Object> tag = new LinkedHashMap<>();
                    tag.put("id", e.getKey());
                    tag.put("name", e.getValue());
                    list.add(tag);
                }
                return ApiServer.data(list);
            }
            case "v4/chatroom/onmic": {// "empty" 1 when no show runs in the room
                Room room = rooms.get(p.get("roomnumber"));
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("empty", room == null || room.showId.isEmpty() ? "1" : "0");
                return reply;
            }
            case "v4/chatroom/adminlist": {// the users whom the anchor made admins on the room socket
                Room room = rooms.get(p.get("roomnumber"));
                if (room == null) {
                    return ApiServer.fail("404", "The room does not exist");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String id : room.admins) {
                    list.add(DiscoveryApi.of(api).userMap(api.users.get(id)));
                }
                return ApiServer.data(list);
            }
            case "v4/skillorder/showerget":
                return dispatchOrder(user, rooms.get(p.get("roomnumber")), api.users.get(p.get("showerid")));
            case "v4/leave/ranking":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                room(user).leaveRanking = "1".equals(p.get("open"));
                return ApiServer.ok("OK");
            case "v4/share_success_qianghongbao":// a shared red packet, as share/success
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                shares.add(user.id + ":" + p.get("sid"));
                return ApiServer.ok("Shared");
            case "v4/music/mylist":
                return myMusic(user, p.get("page"), p.get("num"));
            case "v4/music/search":
                return searchMusic(user, p.get("key"), p.get("page"), p.get("num"));
            case "v4/share/success":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                shares.add(user.id + ":" + (p.containsKey("roomnumber") ? p.get("roomnumber") : ""));
                return ApiServer.ok("Shared");
            default:
                Matcher kicks = KICK_LIST.matcher(path);
                if (kicks.matches()) {
                    return kickList(user, rooms.get(kicks.group(1)));
                }
                Matcher unkick = UNKICK.matcher(path);
                if (unkick.matches()) {
                    return unkick(user, rooms.get(unkick.group(1)), api.users.get(unkick.group(2)));
                }
                return null;
        }
    }

    // the user's own cloud list, a page at a time
    private Map<String, Object> myMusic(ApiServer.User user, String page, String num) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i : mySongs.getOrDefault(user.id, new ArrayList<>())) {
            found.add(song(i));
        }
        return page(found, page, num, 0);
    }

    private Map<String, Object> song(int i) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", songs.get(i)[0]);
        item.put("singer", songs.get(i)[1]);
        item.put("address", OssStore.of(api).address(songKey(i)));
        return item;
    }

    // songs whose name or singer holds the key, a page at a time
    private Map<String, Object> searchMusic(ApiServer.User user, String key, String page, String num) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (key == null || key.trim().isEmpty()) {
            return ApiServer.fail("400", "Please enter a key");
        }
        String k = key.trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            String[] song = songs.get(i);
            if (song[0].toLowerCase().contains(k) || song[1].toLowerCase().contains(k)) {
                found.add(song(i));
            }
        }
        return page(found, page, num, 0);
    }

    // The page of num items, pages counted from first; 400 when page or num is not a number.
    private static Map<String, Object> page(List<Map<String, Object>> list, String page, String num, int first) {
        int pageNo;
        int size;
        try {
            pageNo = Integer.parseInt(page) - first;
            size = Math.max(1, Integer.parseInt(num));
        } catch (NumberFormatException e) {
            return ApiServer.fail("400", "Invalid page");
        }
        int from = Math.min(list.size(), Math.max(0, pageNo) * size);
        return ApiServer.data(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
    }

    // who gave the anchor the most coins, in total or today (type "day")
    private Map<String, Object> contributors(ApiServer.User anchor, String type) {
        long since = 0;
        if ("day".equals(type)) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.set(java.util.Calendar.HOUR_OF_DAY, 0);
            day.set(java.util.Calendar.MINUTE, 0);
            day.set(java.util.Calendar.SECOND, 0);
            since = day.getTimeInMillis() / 1000;
        } else if (!"total".equals(type)) {
            return ApiServer.fail("400", "Unknown rank type");
        }
        final Map<ApiServer.User, Long> given = new LinkedHashMap<>();
        for (Object[] gift : sentGifts) {
            if (gift[1] == anchor && (Long) gift[3] >= since) {
                ApiServer.User from = (ApiServer.User) gift[0];
                given.put(from, (given.containsKey(from) ? given.get(from) : 0) + (Long) gift[2]);
            }
        }
        List<ApiServer.User> order = new ArrayList<>(given.keySet());
        order.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (ApiServer.User u : order) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", u.id);
            user.put("haoma", u.number);
            user.put("nickname", u.nickname);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", user);
            item.put("money", String.valueOf(given.get(u)));
            list.add(item);
        }
        return ApiServer.data(list);
    }

    // the users in the room, each once, in the order they came; page 1 is the first
    private Map<String, Object> viewers(Room room, String page, String num) {
        if (room == null) {
            return ApiServer.fail("404", "The room does not exist");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : new LinkedHashSet<>(room.viewers)) {
            ApiServer.User u = api.users.get(id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", u.id);
            item.put("nickname", u.nickname);
            item.put("update_avatar_time", String.valueOf(u.avatarTime));
            list.add(item);
        }
        return page(list, page, num, 1);
    }

    // The room's waiting skill order goes to the shower, as an order between the boss and them;
    // 302 when no order waits, so the app opens the order page.
    private Map<String, Object> dispatchOrder(ApiServer.User user, Room room, ApiServer.User shower) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (room == null) {
            return ApiServer.fail("404", "The room does not exist");
        }
        if (shower == null) {
            return ApiServer.fail("404", "No such user");
        }
        if (room.orderBoss == null) {
            return ApiServer.fail("302", "No order is waiting");
        }
        MessageApi.of(api).addOrder(room.orderBoss, shower);
        room.orderBoss = null;
        return ApiServer.ok("The order has been sent");
    }

    // the room's banned and kicked users, for its anchor
    private Map<String, Object> kickList(ApiServer.User user, Room room) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (room == null || room.anchor != user) {
            return ApiServer.fail("403", "Not your room");
        }
        Map<String, Object> reply = ApiServer.data(new ArrayList<>());
        reply.put("bans", users(room.muted));
        reply.put("kicks", users(room.kicked));
        return reply;
    }

    private Map<String, Object> unkick(ApiServer.User user, Room room, ApiServer.User target) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (room == null || room.anchor != user) {
            return ApiServer.fail("403", "Not your room");
        }
        if (target == null || !room.kicked.remove(target.number)) {
            return ApiServer.fail("404", "This user is not kicked out");
        }
        return ApiServer.ok("OK");
    }

    private List<Map<String, Object>> users(Set<String> numbers) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if (numbers.contains(u.number)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", u.id);
                item.put("haoma", u.number);
                item.put("nickname", u.nickname);
                list.add(item);
            }
        }
        return list;
    }

    // A show in the user's room; its reply as RoomRequestManager.startShow reads it (showid 0: refused).
    // The tag comes as cateid and the game as gameid, or in the second-category mode as cateid2 and cateid.
    private Map<String, Object> startShow(ApiServer.User user, Map<String, String> p) {
        String type = p.get("room_type");
        String title = p.get("title");
        String pwd = p.get("setpwd");
        boolean second = p.containsKey("cateid2");
        Map<String, Object> reply;
        if (user == null) {
            reply = ApiServer.fail("401", "Please log in again");
        } else if (type != null && !Arrays.asList("normal", "voice", "game").contains(type)) {
            reply = ApiServer.fail("400", "Unknown room type");
        } else {
            Room room = room(user);
            room.type = type == null ? "normal" : type;
            room.title = title == null ? "" : title;
            if ("1".equals(pwd)) {// setpwd is the start screens' flag: "1" asks for a new password; the room keeps its own otherwise
                room.pwd = String.format("%04d", new java.util.Random().nextInt(10000));
            }
            room.cateId = p.getOrDefault(second ? "cateid2" : "cateid", "");
            room.gameId = p.getOrDefault(second ? "cateid" : "gameid", "");
            room.city = p.getOrDefault("city", "");
            // the start's pay mode, isPayMode "jishishoufei", is mode 1 (by time); the start sends no price, so the room
            // takes the anchor's price (shoufei_price, which begin_pay_mode charges; "0" unset, as the charge settings show it)
            room.payMode = "jishishoufei".equals(p.get("isPayMode")) ? "1" : "0";
            room.price = user.profile.getOrDefault("shoufei_price", "0");
            DiscoveryApi.of(api).startLive(user, "voice".equals(room.type) ? "voice" : "video", room.cateId);// listed under its tag, on air
            reply = ApiServer.ok("OK");
            reply.put("showid", Long.parseLong(room.showId));
            reply.put("pwd", room.pwd);
            return reply;
        }
        reply.put("showid", 0);
        reply.put("msg", reply.get("api_msg"));
        return reply;
    }

    private Map<String, Object> endShow(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        Room room = rooms.get(user.number);
        if (room == null || room.showId.isEmpty()) {
            return ApiServer.fail("404", "No show is running");
        }
        room.showId = "";
        room.payMode = "0";
        room.price = "0";
        DiscoveryApi.of(api).endLive(user);
        FateOtoApi.of(api).showEnded(user);// a match show's room closes
        return ApiServer.ok("The show has ended");
    }

    // Flat, as WatchLiveActivity reads pojo.room.RoomInfo; blocklevel and isfav are the viewer's own.
    private Map<String, Object> roomInfo(Room room, String viewerNumber, ApiServer.User viewer) {
        if (room == null) {
            return ApiServer.fail("404", "The room does not exist");
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("userid", room.anchor.id);
        reply.put("usernumber", room.anchor.number);
        reply.put("roomnumber", room.anchor.number);
        reply.put("username", room.anchor.nickname);
        reply.put("nickname", room.anchor.nickname);
        reply.put("showtitle", room.title);
        reply.put("showid", room.showId);
        reply.put("isshowing", room.showId.isEmpty() ? "0" : "1");
        reply.put("room_type", room.type);
        reply.put("showercateid", room.cateId);
        reply.put("city", room.city);
        reply.put("game_url", DiscoveryApi.of(api).gameAddress(room.gameId));
        reply.put("room_intro", room.intro);
        reply.put("totalpoint", String.valueOf(amount(room.anchor, "total_ticket")));// the owner's kept total, as a gift frame's
        reply.put("voice_type", room.voiceType);
        reply.put("pwd", room.pwd);
        reply.put("upload_cover", room.cover);
        reply.put("isPayMode", room.payMode);
        reply.put("room_price", room.price);
        reply.put("shoufei_type", room.anchor.profile.containsKey("shoufei_type") ? room.anchor.profile.get("shoufei_type") : "1");
        reply.put("shoufei_price", room.anchor.profile.containsKey("shoufei_price") ? room.anchor.profile.get("shoufei_price") : "0");
        reply.put("blocklevel", room.kicked.contains(viewerNumber) ? "1" : room.muted.contains(viewerNumber) ? "2" : "0");
        reply.put("isfav", viewer != null && PersonalApi.of(api).follows(viewer).contains(room.anchor.id) ? "1" : "0");
        return reply;
    }

    private Map<String, Object> tags(ApiServer.User user, Room room) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (room == null) {
            return ApiServer.fail("404", "The room does not exist");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < TAGS.size(); i++) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", i + 1);
            tag.put("name", TAGS.get(i));
            tag.put("ischoose", room.tags.contains(i + 1) ? "1" : "0");
            list.add(tag);
        }
        for (int i = 0; i < room.customTags.size(); i++) {// the room's own tags, chosen, with ids after the fixed ones
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", TAGS.size() + i + 1);
            tag.put("name", room.customTags.get(i));
            tag.put("ischoose", "1");
            list.add(tag);
        }
        return ApiServer.data(list);
    }

    /** The room of the user whose number it is, opened on first ask; null if no user has the number. */
    private Room tagRoom(String number) {
        ApiServer.User owner = api.findUser(number);
        return owner != null && owner.number.equals(number) ? room(owner) : null;
    }

    /** The names of the user's chosen and own impression tags; none while the user has no room. */
    List<Map<String, String>> impressions(ApiServer.User user) {
        List<Map<String, String>> list = new ArrayList<>();
        Room room = rooms.get(user.number);
        if (room != null) {
            for (int id : room.tags) {
                list.add(Collections.singletonMap("name", TAGS.get(id - 1)));
            }
            for (String name : room.customTags) {
                list.add(Collections.singletonMap("name", name));
            }
        }
        return list;
    }

    // ids and names come comma-joined, a trailing comma allowed; any signed-in user sets a room's tags
    private Map<String, Object> setTags(ApiServer.User user, Room room, String ids, String names) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (room == null) {
            return ApiServer.fail("404", "The room does not exist");
        }
        Set<Integer> chosen = new LinkedHashSet<>();
        List<String> custom = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            try {
                int n = Integer.parseInt(id.trim());
                if (n > TAGS.size() && n <= TAGS.size() + room.customTags.size()) {
                    custom.add(room.customTags.get(n - TAGS.size() - 1));// a kept tag of the room's own, by the id tags gave it
                    continue;
                }
                if (n < 1 || n > TAGS.size()) {
                    return ApiServer.fail("400", "Unknown tag: " + id);
                }
                chosen.add(n);
            } catch (NumberFormatException e) {
                return ApiServer.fail("400", "Unknown tag: " + id);
            }
        }
        for (String name : (names == null ? "" : names).split(",")) {
            if (!name.trim().isEmpty()) {
                custom.add(name.trim());
            }
        }
        if (chosen.size() + custom.size() > MAX_TAGS) {
            return ApiServer.fail("400", "Choose at most " + MAX_TAGS + " tags");
        }
        room.tags.clear();
        room.tags.addAll(chosen);
        room.customTags.clear();
        room.customTags.addAll(custom);
        return ApiServer.ok("Tags saved");
    }

    // The sender pays price x count from balance; the receiver earns it as ticket (points).
    Map<String, Object> sendGift(ApiServer.User from, ApiServer.User to, String giftId, String num) {
        if (from == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (to == null || to == from) {
            return ApiServer.fail("404", "No such receiver");
        }
        Long price = gifts.get(giftId);
        if (price == null) {
            return ApiServer.fail("404", "No such gift");
        }
        long count;
        try {
            count = Long.parseLong(num);
        } catch (NumberFormatException e) {
            return ApiServer.fail("400", "Invalid count");
        }
        if (count <= 0) {
            return ApiServer.fail("400", "Invalid count");
        }
        long balance = amount(from, "balance");
        if (balance < price * count) {
            return ApiServer.fail("402", "Not enough coins");
        }
        from.profile.put("balance", String.valueOf(balance - price * count));
        to.profile.put("ticket", String.valueOf(amount(to, "ticket") + price * count));
        to.profile.put("total_ticket", String.valueOf(amount(to, "total_ticket") + price * count));
        sentGifts.add(new Object[]{from, to, price * count, ApiServer.now(), giftId, count});
        PersonalApi.of(api).addGiftRecord(from, to, giftNames.get(giftId)[0]);// the sent and received records
        Map<String, Object> reply = ApiServer.ok("Gift sent");
        reply.put("balance", from.profile.get("balance"));
        reply.put("giftid", giftId);
        reply.put("coins", String.valueOf(price * count));
        return reply;
    }

    // the categories of the gifts held, in the order of their first gift
    private Map<String, Object> giftCategories() {
        Set<String> names = new LinkedHashSet<>();
        for (String id : gifts.keySet()) {
            names.add(giftNames.get(id)[1]);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(list.size() + 1));
            item.put("name", name);
            list.add(item);
        }
        return ApiServer.data(list);
    }

    // a page of the catalogue, as pojo.gift.Gift with its price and category
    private Map<String, Object> giftList(String page, String num) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : gifts.keySet()) {
            list.add(gift(id));
        }
        return page(list, page, num, 0);
    }

    // the gifts the user received, each once with the count received, the latest first
    private Map<String, Object> receivedGifts(ApiServer.User to) {
        if (to == null) {
            return ApiServer.fail("404", "No such user");
        }
        Map<String, Long> counts = new LinkedHashMap<>();
        for (int i = sentGifts.size() - 1; i >= 0; i--) {
            Object[] sent = sentGifts.get(i);
            if (sent[1] == to) {
                String id = (String) sent[4];
                counts.put(id, (counts.containsKey(id) ? counts.get(id) : 0) + (Long) sent[5]);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            Map<String, Object> item = gift(e.getKey());
            item.put("num", String.valueOf(e.getValue()));
            list.add(item);
        }
        return ApiServer.data(list);
    }

    private Map<String, Object> gift(String id) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("name", giftNames.get(id)[0]);
        item.put("category", giftNames.get(id)[1]);
        item.put("price", String.valueOf(gifts.get(id)));
        item.put("icon", id + ".png");
        item.put("uptime", "0");
        item.put("newpwd", "0");
        return item;
    }

    // the user's room cover, from the upload_cover part of idx:upload_cover
    Map<String, Object> uploadCover(ApiServer.User user, Integer size) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (size == null || size == 0) {
            return ApiServer.fail("400", "No picture");
        }
        room(user).cover = api.baseUrl() + "static_data/cover/" + user.number + "_" + ApiServer.now() + ".jpg";
        return ApiServer.ok("The cover has been saved");
    }

    private static long amount(ApiServer.User user, String key) {
        try {
            return Long.parseLong(user.profile.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // The room goes on air under a new show id.
    void onAir(Room room) {
        room.showId = String.valueOf(++lastShowId);
    }

    /** Whether the user's room has a show on air. */
    boolean isOnAir(ApiServer.User user) {
        Room room = rooms.get(user.number);
        return room != null && !room.showId.isEmpty();
    }

    // type 1: charge by time; type 2: a price per show, which must be a positive whole number
    private Map<String, Object> chargeMode(ApiServer.User user, String type, String money) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if ("2".equals(type)) {
            long price;
            try {
                price = Long.parseLong(money);
            } catch (NumberFormatException e) {
                return ApiServer.fail("400", "Please enter a price");
            }
            if (price <= 0) {
                return ApiServer.fail("400", "Please enter a price");
            }
            user.profile.put("shoufei_price", String.valueOf(price));
        } else if (!"1".equals(type)) {
            return ApiServer.fail("400", "Unknown charge mode");
        }
        user.profile.put("shoufei_type", type);
        return ApiServer.ok("Saved");
    }
}
