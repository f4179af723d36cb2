// Stand-in for the app's HTTP API server (the host behind ApiUrls.apiBaseUrl), which can't be had
// here. Robolectric tests start it in their JVM on 127.0.0.1 and point the app at baseUrl() through
// HostCache.api_host. It answers the start and account requests itself (config, welcome pictures,
// SMS codes, registration, login, user info, profile save, password reset, mobile binding,
// statistics, leave-app, the avatar upload, the invite page and its QR code), from users and codes
// kept in memory, serves the users' avatars and the pictures that the areas keep (banners, gift
// icons, uploads), and hands every other path to the Area classes, one per part of the app
// (discovery, rooms, messages, dynamics, fate / one-to-one calls, personal, identity, account
// protection and app update), which keep their state beside its users. It starts the chat
// websocket (ChatSocket) and the room websocket (RoomSocket), whose addresses the config gives, and
// serves OssStore, the uploads' storage, under /oss/.
package apistub;

import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {

    // Profile keys that users/save may change: those UserOperator.saveUserInfo sends, less "player"
    // (the anchor role is not the user's to set).
    private static final List<String> SAVED_KEYS = Arrays.asList("birthday", "role", "summary", "emotion",
            "job", "hometown_province", "hometown_city", "shengao", "tizhong", "character", "place",
            "radio_intro", "radio_time", "video_name", "video_cover", "hello_text", "income", "tuijianren");
    // The day of each month on which the star sign that starts in it begins.
    private static final int[] SIGN_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    // Parameters of user/statistics that are not counters.
    private static final List<String> STAT_KEYS = Arrays.asList("userId", "appId", "version", "DeviceModel",
            "platform", "advertiserId", "userid", "token");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{5,15}");
    // The key of a reply (html()) that holds a web page.
    private static final String HTML = "html page";

    /**
     * A user account. Visitors have a deviceId and no password.
     */
    public static class User {
        public final String id;
        public final String number;// haoma, the account shown to users
        public String nickname;
        public String gender = "";
        public String password;
        public String mobile;
        public String deviceId;
        public String token;// null while logged out
        public long regTime;
        public long avatarTime;
        public byte[] avatar;// the uploaded picture; null while none
        public long leftAppTime;
        public final Map<String, String> profile = new LinkedHashMap<>();
        public final Map<String, Long> statistics = new LinkedHashMap<>();

        User(String id, String number) {
            this.id = id;
            this.number = number;
        }
    }

    private static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Integer> files = new HashMap<>();// part name -> size
        final Map<String, byte[]> fileData = new HashMap<>();// part name -> content
    }

    private final HttpServer server;
    private final ChatSocket chat;
    private final RoomSocket room;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();// mobile -> last SMS code
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<Map<String, String>> welcome = new ArrayList<>();// welcome pictures, in order
    private final Map<String, byte[]> pictures = new HashMap<>();// path -> PNG bytes
    private final Map<String, String> places = new HashMap<>();// province or city id -> its name, those the app's address picker offers
    // the paths of the other areas, each in its own class
    private final List<Area> areas = new ArrayList<>();
    private int lastId;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        for (String[] province : CityDatabase.PROVINCES) {// the list that ships with the app: provinceid, name
            places.put(province[1], province[2]);
        }
        for (String[] city : CityDatabase.CITIES) {// cityid, name
            places.put(city[0], city[2]);
        }
        areas.add(new DiscoveryApi(this));
        areas.add(new RoomApi(this));
        areas.add(new MessageApi(this));
        areas.add(new DynamicApi(this));
        areas.add(new FateOtoApi(this));
        areas.add(new PersonalApi(this));
        areas.add(new IdentityApi(this));
        areas.add(new AccountApi(this));
        chat = new ChatSocket(this);
        room = new RoomSocket(this);
        server.createContext("/" + OssStore.ROOT + "/", new OssStore(this));
        areas.add(new SettingApi(this));
        config.put("money_name", "Coins");
        config.put("money_name2", "Points");
        config.put("money_name3", "Recharged");
        config.put("diamond_money_name", "Diamonds");
        config.put("usernumber_name", "ID");
        config.put("RMB_XNB", "10");
        config.put("RMB_GAME", "10");
        config.put("flip_fee", 10);
        config.put("filter_fee", 10);
        config.put("history_money", "20");
        config.put("per_IM_price", 10);
        config.put("per_photo_price", 20);
        config.put("per_video_price", 50);
        config.put("say_hi_num", "10");
        config.put("force_mobile", "0");
        config.put("person_verify", "0");
        config.put("home_tip", "");
        config.put("app_launch_tip", "");
        config.put("im_domain", chat.host());
        config.put("address_1v1", room.url());// the room socket, the voice rooms' too (ApiUrls)
        config.put("cdn_domain", baseUrl().replaceAll("/+$", ""));// pictures' paths start with "/"
        config.put("levels", levels("User"));
        config.put("anchor_levels", levels("Anchor"));
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        // The first QR code in a JVM (ZXing's classes loaded, in the tests through Robolectric's
        // class loader, which the app's threads share, and its first encode) is made here, before
        // an app asks for one: Glide, which loads it, waits 2.5 s for an answer.
        qrCode(api.baseUrl());
        api.server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        chat.stop();
        room.stop();
    }

    public ChatSocket chat() {
        return chat;
    }

    public RoomSocket roomSocket() {
        return room;
    }

    /**
     * The last SMS code issued for the mobile number and not yet used; null if none.
     */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * A registered user who logs in with the returned user's number, id or mobile and password.
     */
    public synchronized User addUser(String mobile, String nickname, String password) {
        User user = newUser(nickname);
        user.mobile = mobile;
        user.password = password;
        return user;
    }

    /**
     * The user whose number, id, mobile or device id is account; null if none.
     */
    public synchronized User findUser(String account) {
        for (User user : users.values()) {
            if (account != null && (account.equals(user.number) || account.equals(user.id)
                    || account.equals(user.mobile) || account.equals(user.deviceId))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Sets a v4/config field (e.g. "force_mobile" to "1", "app_launch_tip" to a text).
     */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    synchronized Object config(String key) {
        return config.get(key);
    }

    /**
     * Adds a welcome picture of one colour (0xRRGGBB), served as PNG and listed by v4/ios_welcome.
     */
    public synchronized void addWelcomePicture(int rgb) throws IOException {
        String path = "welcome/" + (welcome.size() + 1) + ".png";
        Map<String, String> item = new LinkedHashMap<>();
        item.put("img", keepPicture(path, solidPicture(360, 640, rgb)));
        welcome.add(item);
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] solidPicture(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Serves the picture's bytes at the path (no leading slash); returns its address. */
    synchronized String keepPicture(String path, byte[] bytes) {
        pictures.put(path, bytes);
        return baseUrl() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            System.out.println("[apistub] " + exchange.getRequestMethod() + " /" + path);
            Request request = new Request();
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] picture;
            synchronized (this) {
                picture = pictures.containsKey(path) ? pictures.get(path)
                        : "apis/avatar.php".equals(path) ? avatarOf(request.params) : inviteQrCode(path);
            }
            if (picture != null) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, picture.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(picture);
                }
                return;
            }
            readBody(exchange, request);
            Map<String, Object> reply;
            synchronized (this) {
                reply = route(path, request);
            }
            int status = 200;
            if (reply == null) {
                status = 404;
                reply = fail("404", "Not found: /" + path);
            }
            boolean page = reply.get(HTML) != null;
            byte[] body = (page ? (String) reply.get(HTML) : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    // Null for a path or action that this stand-in does not serve.
    private Map<String, Object> route(String path, Request request) {
        Map<String, String> p = request.params;
        switch (path) {
            case "v4/config":
                return data(new LinkedHashMap<>(config));
            case "v4/ios_welcome":
                return data(new ArrayList<>(welcome));
            case "v4/users/code":
                return sendCode(p.get("mobile"), p.get("from"));
            case "v4/users/regist":
                return regist(p.get("mobile"), p.get("code"), p.get("password"));
            case "v4/users/login":
                if ("visitor".equals(p.get("type"))) {
                    return loginVisitor(p.get("deviceid"));
                }
                if ("mobile".equals(p.get("type"))) {
                    return loginMobile(p.get("mobile"), p.get("code"));
                }
                return login(p.get("account"), p.get("password"));
            case "v4/users/oauth":
                return fail("403", "Third-party sign-in is not available");
            case "v4/ali/loginstring":
                return fail("403", "Alipay sign-in is not available");
            case "v4/users/logout": {
                User user = session(p);
                if (user == null) {
                    return fail("401", "Please log in again");
                }
                user.token = null;
                return ok("Logged out");
            }
            case "v4/users": {
                User user = session(p);
                return user == null ? fail("401", "Please log in again") : userReply(user, "OK");
            }
            case "v4/users/save":
                return save(session(p), p);
            case "v4/users/reset-pwd":
                return resetPassword(p.get("mobile"), p.get("code"), p.containsKey("pwd") ? p.get("pwd") : p.get("password"));
            case "v4/users/bind":
                return bindMobile(session(p), p.get("mobile"), p.get("code"));
            case "v4/user/statistics":
                return statistics(p);
            case "tools/upload_radio.php":
                return IdentityApi.of(this).uploadPicture(session(p), request.fileData.get("file"));
            case "v4/apply/upload":// verification items; the photo item brings its pictures
                return PersonalApi.of(this).applyUpload(session(p), p, request.fileData);
            case "iumobile/h5/reg.php":
                return invitePage(users.get(p.get("u")));
            case "v4/h5/leaveApp": {
                User user = session(p);
                if (user == null && p.containsKey("token")) {
                    return fail("401", "Please log in again");
                }
                if (user != null) {
                    user.leftAppTime = now();
                }
                return ok("OK");
            }
            case "v4/post":// a new post with its picture files
                return DynamicApi.of(this).publish(session(p), p, request.fileData);
            case "iumobile/apis/index.php":
                if ("avatar".equals(p.get("action"))) {
                    return avatar(session(p), request.fileData.get("avatar"));
                }
                if ("upload_cover".equals(p.get("action"))) {
                    return RoomApi.of(this).uploadCover(session(p), request.files.get("upload_cover"));
                }
                if ("message_upload".equals(p.get("action"))) {
                    return MessageApi.of(this).upload(session(p), request.fileData.get("file"));
                }
                // other actions fall through to the areas
            default:
                for (Area area : areas) {
                    Map<String, Object> reply = area.route(path, p, session(p));
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    private Map<String, Object> sendCode(String mobile, String from) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return fail("400", "Invalid mobile number");
        }
        User owner = byMobile(mobile);
        if ("reg".equals(from) && owner != null) {
            return fail("409", "This mobile number is already registered");
        }
        if ("findpwd".equals(from) && owner == null) {
            return fail("404", "No account uses this mobile number");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok("The code has been sent");
    }

    private Map<String, Object> regist(String mobile, String code, String password) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return fail("400", "Invalid mobile number");
        }
        if (isEmpty(password)) {
            return fail("400", "Please enter a password");
        }
        if (byMobile(mobile) != null) {
            return fail("409", "This mobile number is already registered");
        }
        if (!useCode(mobile, code)) {
            return fail("400", "Wrong verification code");
        }
        User user = addUser(mobile, null, password);
        return newSession(user, true);
    }

    private Map<String, Object> login(String account, String password) {
        if (isEmpty(account) || isEmpty(password)) {
            return fail("400", "Please enter the account and password");
        }
        User user = findUser(account);
        if (user == null || user.password == null) {
            return fail("404", "The account does not exist");
        }
        if (!user.password.equals(password)) {
            return fail("403", "Wrong password");
        }
        return newSession(user, false);
    }

    private Map<String, Object> loginMobile(String mobile, String code) {
        User user = mobile == null ? null : byMobile(mobile);
        if (user == null) {
            return fail("404", "No account uses this mobile number");
        }
        if (!useCode(mobile, code)) {
            return fail("400", "Wrong verification code");
        }
        return newSession(user, false);
    }

    private Map<String, Object> loginVisitor(String deviceId) {
        if (isEmpty(deviceId)) {
            return fail("400", "No device id");
        }
        User user = null;
        for (User u : users.values()) {
            if (deviceId.equals(u.deviceId)) {
                user = u;
            }
        }
        boolean created = user == null;
        if (created) {
            user = newUser(null);
            user.nickname = "Visitor" + user.number;
            user.deviceId = deviceId;
        }
        return newSession(user, created);
    }

    private Map<String, Object> save(User user, Map<String, String> p) {
        if (user == null) {
            return fail("401", "Please log in again");
        }
        for (String key : Arrays.asList("hometown_province", "hometown_city")) {
            if (p.containsKey(key) && !places.containsKey(p.get(key))) {
                return fail("400", "Unknown place");
            }
        }
        if (p.containsKey("nickname")) {
            if (isEmpty(p.get("nickname").trim())) {
                return fail("400", "Please enter a nickname");
            }
            user.nickname = p.get("nickname").trim();
        }
        if (p.containsKey("gender")) {
            if (!"0".equals(p.get("gender")) && !"1".equals(p.get("gender"))) {
                return fail("400", "Invalid gender");
            }
            user.gender = p.get("gender");
        }
        if (p.containsKey("birthday")) {
            try {// the age and star sign that the profile shows: whole years to today, the sign from 1 (Aries) to 12 (Pisces)
                LocalDate birth = LocalDate.parse(p.get("birthday"));
                user.profile.put("age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
                int month = birth.getMonthValue();
                user.profile.put("constellation", String.valueOf((month + (birth.getDayOfMonth() >= SIGN_DAYS[month - 1] ? 9 : 8)) % 12 + 1));
            } catch (DateTimeParseException e) {
                return fail("400", "Invalid birthday");
            }
        }
        for (String key : SAVED_KEYS) {
            if (p.containsKey(key)) {
                user.profile.put(key, key.startsWith("hometown_") ? places.get(p.get(key)) : p.get(key));
            }
        }
        return userReply(user, "Saved");
    }

    private Map<String, Object> resetPassword(String mobile, String code, String password) {
        User user = mobile == null ? null : byMobile(mobile);
        if (user == null) {
            return fail("404", "No account uses this mobile number");
        }
        if (isEmpty(password)) {
            return fail("400", "Please enter a password");
        }
        if (!useCode(mobile, code)) {
            return fail("400", "Wrong verification code");
        }
        user.password = password;
        return ok("The password has been reset");
    }

    private Map<String, Object> bindMobile(User user, String mobile, String code) {
        if (user == null) {
            return fail("401", "Please log in again");
        }
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return fail("400", "Invalid mobile number");
        }
        User owner = byMobile(mobile);
        if (owner != null && owner != user) {
            return fail("409", "This mobile number is bound to another account");
        }
        if (!useCode(mobile, code)) {
            return fail("400", "Wrong verification code");
        }
        user.mobile = mobile;
        return ok("The mobile number has been bound");
    }

    private Map<String, Object> statistics(Map<String, String> p) {
        User user = session(p);
        if (user == null && p.containsKey("token")) {
            return fail("401", "Please log in again");
        }
        if (user == null) {
            user = users.get(p.get("userId"));
        }
        if (user == null) {
            return fail("400", "Unknown user");
        }
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!STAT_KEYS.contains(e.getKey())) {
                try {
                    counts.put(e.getKey(), Long.parseLong(e.getValue()));
                } catch (NumberFormatException ex) {
                    return fail("400", "Invalid count: " + e.getKey());
                }
            }
        }
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            Long old = user.statistics.get(e.getKey());
            user.statistics.put(e.getKey(), (old == null ? 0 : old) + e.getValue());
        }
        return ok("OK");
    }

    private Map<String, Object> avatar(User user, byte[] picture) {
        if (user == null) {
            return fail("401", "Please log in again");
        }
        if (picture == null || picture.length == 0) {
            return fail("400", "No picture");
        }
        user.avatar = picture;
        user.avatarTime = now();
        return ok("The avatar has been saved");
    }

    // apis/avatar.php: the avatar of the user by uid or usernumber; null (404) while none is uploaded.
    private byte[] avatarOf(Map<String, String> p) {
        for (User user : users.values()) {
            if (user.id.equals(p.get("uid")) || user.number.equals(p.get("usernumber"))) {
                return user.avatar;
            }
        }
        return null;
    }

    /** The address that apis/avatar.php serves the user's avatar at, with its upload time; "" while none. */
    String avatarUrl(User user) {
        return user.avatar == null ? "" : baseUrl() + "apis/avatar.php?uid=" + user.id + "&" + user.avatarTime;
    }

    private User newUser(String nickname) {
        lastId++;
        User user = new User(String.valueOf(lastId), String.valueOf(10000000 + lastId));
        user.nickname = nickname == null ? "User" + user.number : nickname;
        user.regTime = now();
        for (String key : Arrays.asList("balance", "balance2", "chatbalance", "diamondmoney", "gamemoney",
                "ticket", "total_ticket", "exp")) {
            user.profile.put(key, "0");
        }
        user.profile.put("rank_id", "1");
        user.profile.put("anchor_rank_id", "1");
        user.profile.put("person_verify", "0");
        users.put(user.id, user);
        return user;
    }

    // A new token for the user, in the reply shape of LoginHelper.LoginResponse.
    private Map<String, Object> newSession(User user, boolean created) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        user.token = token.toString();
        if (!created && "1".equals(user.profile.get("protect"))) {
            AccountApi.of(this).sendProtectCode(user);// a protected account confirms each sign-in
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", user.id);
        data.put("token", user.token);
        data.put("haoma", user.number);
        data.put("isregist", created ? "1" : "0");
        Map<String, Object> reply = ok(created ? "Registered" : "Logged in");
        reply.put("data", data);
        return reply;
    }

    // The user named by the userid and token that HttpHelper adds to the query; null if they don't match.
    User session(Map<String, String> p) {
        User user = users.get(p.get("userid"));
        return user != null && user.token != null && user.token.equals(p.get("token")) ? user : null;
    }

    /** A user's 1v1 call price: the profile's, else 15, the app's own default while none is set. */
    static String callPrice(User user) {
        return user.profile.getOrDefault("onetoone_money", "15");
    }

    // The flat user reply that UserOperator reads as pojo.user.User.
    Map<String, Object> userReply(User user, String msg) {
        Map<String, Object> reply = ok(msg);
        reply.put("id", user.id);
        reply.put("userid", user.id);
        reply.put("haoma", user.number);
        reply.put("unique_id", user.number);// the user's room number
        reply.put("nickname", user.nickname);
        reply.put("gender", user.gender);
        reply.put("reg_time", String.valueOf(user.regTime));
        reply.put("update_avatar_time", user.avatarTime == 0 ? "" : String.valueOf(user.avatarTime));
        reply.putAll(user.profile);
        reply.put("onetoone_money", callPrice(user));
        reply.put("isshow", RoomApi.of(this).isOnAir(user) ? "1" : "0");// the Live badge of the user's page
        reply.put("yinxiang", RoomApi.of(this).impressions(user));// the impressions row of the user's page
        reply.putAll(PersonalApi.of(this).counts(user));// fans_num, follow_num, haoyou_num from the follows kept
        reply.putAll(DynamicApi.of(this).counts(user));// photo_num, video_num from the posts kept
        reply.put("viplevel", user.profile.containsKey("viplevel") ? user.profile.get("viplevel") : "0");// no VIP: purchases stay unpaid
        reply.put("qr_link", baseUrl() + "iumobile/h5/reg.php?u=" + user.id);
        reply.put("qr_code", baseUrl() + "qrcode/" + user.id + ".png");
        reply.put("invite_code", user.number);// as invite/info gives it
        reply.put("push_video_add", "rtmp://127.0.0.1/live/" + user.number);// where the user's camera is pushed
        List<Map<String, String>> oauths = new ArrayList<>();
        if (user.mobile != null) {
            Map<String, String> oauth = new LinkedHashMap<>();
            oauth.put("type", "1");// 1: mobile
            oauth.put("external_name", user.mobile);
            oauth.put("force", "0");
            oauths.add(oauth);
        }
        reply.put("oauths", oauths);
        Map<String, String> switchs = new LinkedHashMap<>();
        switchs.put("push_on", user.profile.containsKey("push_on") ? user.profile.get("push_on") : "1");
        reply.put("switchs", switchs);
        return reply;
    }

    /** The signed-in user whose token a web page's address carries; null if none. */
    User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Adds to a list row of the user what the viewer sees of them: the distance in km between the
     * last places known of the two (profile "lat" and "lng"), "-" while either is unknown, and when
     * the user was last online (now while signed in).
     */
    void addDistance(Map<String, Object> row, User user, User viewer) {
        String distance = "-";
        try {
            double lat1 = Math.toRadians(Double.parseDouble(user.profile.get("lat")));
            double lat2 = Math.toRadians(Double.parseDouble(viewer.profile.get("lat")));
            double lng = Math.toRadians(Double.parseDouble(user.profile.get("lng")) - Double.parseDouble(viewer.profile.get("lng")));
            double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng)));
            distance = String.format(java.util.Locale.US, "%.1f", km);
        } catch (NullPointerException | NumberFormatException e) {
            // a place not known
        }
        row.put("distance", distance);
        row.put("onlinetime", String.valueOf(user.token != null ? now() : Math.max(user.regTime, user.leftAppTime)));
    }

    // The page that the invite link opens: whose invitation it is and the code to sign up with.
    private Map<String, Object> invitePage(User inviter) {
        if (inviter == null) {
            return null;
        }
        return html("<html><head><title>Join " + inviter.nickname + "</title></head><body><h1>" + inviter.nickname
                + " invites you</h1><p>Sign up with the invite code " + inviter.number + ".</p></body></html>");
    }

    // qrcode/<id>.png: the QR code of the user's invite link; null for any other path.
    private byte[] inviteQrCode(String path) throws IOException {
        Matcher m = Pattern.compile("qrcode/([0-9]+)\\.png").matcher(path);
        if (!m.matches() || !users.containsKey(m.group(1))) {
            return null;
        }
        return qrCode((String) userReply(users.get(m.group(1)), "").get("qr_link"));
    }

    // A PNG of the text's QR code.
    private static byte[] qrCode(String text) throws IOException {
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(
                    text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            // An 8-bit grey PNG written here, not through AWT and ImageIO: their first use (native
            // libraries, a search of the class path for image plugins) took seconds on a loaded
            // machine, and Glide, which loads this picture in the app, gives up on an answer after
            // 2.5 s and shows no picture.
            int width = code.getWidth();
            byte[] rows = new byte[(width + 1) * code.getHeight()];// each row: filter 0 (none), its pixels
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < width; x++) {
                    rows[y * (width + 1) + 1 + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
                out.write(rows);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(code.getHeight()).put((byte) 8).array());// 8-bit, grey, the rest 0
            pngChunk(png, "IDAT", pixels.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    // A PNG chunk: the data's length, the type, the data, and the CRC of type and data.
    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    // A code is good once.
    private boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private static List<Map<String, String>> levels(String name) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Map<String, String> level = new LinkedHashMap<>();
            level.put("level", String.valueOf(i));
            level.put("name", name + " " + i);
            level.put("min", String.valueOf((i - 1) * 1000));
            level.put("max", String.valueOf(i * 1000 - 1));
            level.put("realimg", "");
            list.add(level);
        }
        return list;
    }

    static Map<String, Object> ok(String msg) {
        return fail("200", msg);
    }

    static Map<String, Object> data(Object data) {
        Map<String, Object> reply = ok("OK");
        reply.put("data", data);
        return reply;
    }

    // A reply that is a web page rather than JSON.
    static Map<String, Object> html(String page) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(HTML, page);
        return reply;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("api_code", code);
        reply.put("api_msg", msg);
        return reply;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || buffer.size() == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1), m.group(1), request);
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // body holds the bytes as ISO-8859-1 characters, one per byte.
    private static void parseMultipart(String body, String boundary, Request request) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                request.files.put(name.group(1), value.length());
                request.fileData.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
