// Stand-in for the app's HTTP API: invite detail and promotion text, the task list, the live-time
// search, the selfie upload, identity verification with its agents, the auto-invite settings and
// the banners of each type.
package apistub;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IdentityApi implements Area {

    private static final Map<ApiServer, IdentityApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer api;
    // the promotion's rules, as v4/xingtan/detail tells them; null if none
    private String promotionDetail;
    // user id -> tasks: id, name, need, done, exp, claimed ("1" once the experience is claimed)
    private final Map<String, List<Map<String, String>>> tasks = new LinkedHashMap<>();
    // shows in order: {user id, start time, seconds}
    private final List<String[]> shows = new ArrayList<>();
    // pictures uploaded: address -> size in bytes
    private final Map<String, Integer> pictures = new LinkedHashMap<>();
    // user id -> identity verification sent (the userVerify fields)
    private final Map<String, Map<String, String>> verifications = new LinkedHashMap<>();
    // ids of the users that are agents, and of the users whose ZiMa certification has started
    private final Set<String> agents = new LinkedHashSet<>();
    private final Set<String> certifying = new LinkedHashSet<>();
    // user id -> auto-invite settings (InviteInfo fields)
    private final Map<String, Map<String, String>> inviteInfos = new LinkedHashMap<>();
    // banner type ("" for requests without one) -> banners (AdvItem fields)
    private final Map<String, List<Map<String, String>>> banners = new LinkedHashMap<>();

    IdentityApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static IdentityApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    public synchronized void setPromotionDetail(String detail) {
        promotionDetail = detail;
    }

    /** Whether a promotion runs: its rules are told. */
    synchronized boolean promoting() {
        return promotionDetail != null;
    }

    /** A task of the user with the id the app knows (101 edit profile ... 104 share), done finish of need times. */
    public synchronized void addTask(ApiServer.User user, String id, String name, int exp, int need, int finish) {
        List<Map<String, String>> list = tasks.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(user.id, list);
        }
        Map<String, String> task = new LinkedHashMap<>();
        task.put("id", id);
        task.put("name", name);
        task.put("need", String.valueOf(need));
        task.put("done", String.valueOf(Math.min(need, finish)));
        task.put("exp", String.valueOf(exp));
        task.put("claimed", "0");
        list.add(task);
    }

    /** The user showed live for seconds, starting at start (seconds since the epoch). */
    public synchronized void addShow(ApiServer.User user, long start, long seconds) {
        shows.add(new String[]{user.id, String.valueOf(start), String.valueOf(seconds)});
    }

    /** The user is an agent that verifying users may choose. */
    public synchronized void addAgent(ApiServer.User user) {
        agents.add(user.id);
    }

    /**
     * A banner of the type (null: the banners asked for without a type) opening url; rank "9"
     * opens the ID verification instead.
     */
    public void addBanner(String type, String title, String url, String rank) throws java.io.IOException {
        String key = type == null ? "" : type;
        String picture;
        synchronized (this) {
            List<Map<String, String>> list = banners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                banners.put(key, list);
            }
            picture = "banner/" + key + (list.size() + 1) + ".png";
            Map<String, String> item = new LinkedHashMap<>();
            item.put("banner", "/" + picture);// a path under the config's cdn_domain
            item.put("rank", rank);
            item.put("app_open", "");
            item.put("url", url);
            item.put("title", title);
            list.add(item);
        }
        // its picture: one colour, from the title
        api.keepPicture(picture, ApiServer.solidPicture(400, 100, title.hashCode() & 0x7f7f7f));
    }

    /** Addresses of the pictures uploaded, in order. */
    public synchronized List<String> pictures() {
        return new ArrayList<>(pictures.keySet());
    }

    /** The identity verification that the user sent; null if none. */
    public synchronized Map<String, String> verification(ApiServer.User user) {
        return verifications.get(user.id);
    }

    /** The user's auto-invite settings; null if none. */
    public synchronized Map<String, String> inviteInfo(ApiServer.User user) {
        return inviteInfos.get(user.id);
    }

    /** tools/upload_radio.php: keeps the picture, served at the address that it answers (UpLoadFileResponse). */
    synchronized Map<String, Object> uploadPicture(ApiServer.User user, byte[] picture) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (picture == null || picture.length == 0) {
            return ApiServer.fail("400", "No picture");
        }
        String address = api.keepPicture("upload/" + user.id + "_" + (pictures.size() + 1) + ".jpg", picture);
        pictures.put(address, picture.length);
        Map<String, Object> reply = ApiServer.ok("Uploaded");
        reply.put("url", address);
        reply.put("http_address", address);
        return reply;
    }

    @Override
    public synchronized Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        if ("v4/userVerify".equals(path)) {
            // the SMS code takes the place of the session token here, so the user is the userid's
            user = api.users.get(p.get("userid"));
        }
        switch (path) {
            case "v4/adbanner":
                return banners(p.get("type"));
            case "ajax/get_all_agent.php":
                return agentList();
            default:
                break;
        }
        if (!path.startsWith("v4/")) {
            return null;
        }
        String action = path.substring(3);
        switch (action) {
            case "invite/list":
            case "xingtan/detail":
            case "task/list":
            case "task/ling":
            case "live_anytime":
            case "userVerify":
            case "certification":
            case "certification_query":
            case "apply/inviteInfo":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                break;
            default:
                return null;
        }
        switch (action) {
            case "invite/list":
                return inviteList(user, p);
            case "xingtan/detail": {
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("info", promotionDetail == null ? "" : promotionDetail);
                return reply;
            }
            case "task/list":
                return taskList(user);
            case "task/ling":
                return claimTask(user, p.get("id"));
            case "live_anytime":
                return showTime(user, p.get("begin"), p.get("end"));
            case "userVerify":
                return verify(user, p);
            case "certification": {
                if (!verifications.containsKey(user.id)) {
                    return ApiServer.fail("400", "Please send your identity first");
                }
                certifying.add(user.id);
                String url = api.baseUrl() + "certification/" + user.id;
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("data", "base64".equals(p.get("encode"))
                        ? Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)) : url);
                return reply;
            }
            case "certification_query":
                return certifying.contains(user.id) ? ApiServer.ok("Certified")
                        : ApiServer.fail("404", "No certification has been started");
            default:// apply/inviteInfo
                return inviteSettings(user, p);
        }
    }

    // ShareRecordItem list: the users that bound my code, when they joined and my reward (none
    // here); the page (from 0) of num of them that the request names, 15 without num.
    private Map<String, Object> inviteList(ApiServer.User user, Map<String, String> p) {
        List<Map<String, String>> data = new ArrayList<>();
        for (ApiServer.User u : api.users.values()) {
            if (user.id.equals(PersonalApi.of(api).inviter(u))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("nickname", u.nickname);
                item.put("usernumber", u.number);
                item.put("when", String.valueOf(u.regTime));
                item.put("money", "0");
                data.add(item);
            }
        }
        int num = Math.max(1, DiscoveryApi.parse(p.get("num"), 15));
        int from = Math.min(data.size(), Math.max(0, DiscoveryApi.parse(p.get("page"), 0)) * num);
        return ApiServer.data(new ArrayList<>(data.subList(from, Math.min(data.size(), from + num))));
    }

    // Task list: status 0 to do, 1 done and its experience not claimed, 2 claimed, with the button's word.
    private Map<String, Object> taskList(ApiServer.User user) {
        List<Map<String, String>> data = new ArrayList<>();
        List<Map<String, String>> list = tasks.get(user.id);
        for (Map<String, String> task : list == null ? new ArrayList<Map<String, String>>() : list) {
            String status = "1".equals(task.get("claimed")) ? "2" : task.get("done").equals(task.get("need")) ? "1" : "0";
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", task.get("id"));
            item.put("name", task.get("name") + " (" + task.get("done") + "/" + task.get("need") + ")");
            item.put("status", status);
            item.put("btntxt", "2".equals(status) ? "Done" : "1".equals(status) ? "+" + task.get("exp") + " exp" : "Go");
            data.add(item);
        }
        return ApiServer.data(data);
    }

    // A finished task's experience goes to the user's exp once.
    private Map<String, Object> claimTask(ApiServer.User user, String id) {
        List<Map<String, String>> list = tasks.get(user.id);
        for (Map<String, String> task : list == null ? new ArrayList<Map<String, String>>() : list) {
            if (task.get("id").equals(id)) {
                if (!task.get("done").equals(task.get("need"))) {
                    return ApiServer.fail("400", "The task is not finished");
                }
                if ("1".equals(task.get("claimed"))) {
                    return ApiServer.fail("409", "Already claimed");
                }
                task.put("claimed", "1");
                long exp = Long.parseLong(user.profile.get("exp")) + Long.parseLong(task.get("exp"));
                user.profile.put("exp", String.valueOf(exp));
                return ApiServer.ok("+" + task.get("exp") + " exp");
            }
        }
        return ApiServer.fail("404", "No such task");
    }

    // LiveTimeHistoryResponse: the seconds of the user's shows that started from begin to the end
    // of end (yyyy-MM-dd, this machine's time zone).
    private Map<String, Object> showTime(ApiServer.User user, String begin, String end) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setLenient(false);
        long from;
        long to;
        try {
            from = day.parse(begin).getTime() / 1000;
            to = day.parse(end).getTime() / 1000 + 86400;
        } catch (ParseException | NullPointerException e) {
            return ApiServer.fail("400", "Bad date");
        }
        long total = 0;
        for (String[] show : shows) {
            long start = Long.parseLong(show[1]);
            if (show[0].equals(user.id) && start >= from && start < to) {
                total += Long.parseLong(show[2]);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("total_time", String.valueOf(total));
        return ApiServer.data(item);
    }

    // Identity verification: a name, and the mobile with the SMS code sent to it (as "token"); a
    // chosen agent must be one. The user is verified ("3") then.
    private Map<String, Object> verify(ApiServer.User user, Map<String, String> p) {
        if (ApiServer.isEmpty(p.get("name"))) {
            return ApiServer.fail("400", "Please enter your name");
        }
        String code = p.get("phone") == null ? null : api.lastCode(p.get("phone"));
        if (code == null || !code.equals(p.get("token"))) {
            return ApiServer.fail("400", "Wrong code");
        }
        if (p.get("agentid") != null && !agents.contains(p.get("agentid"))) {
            return ApiServer.fail("404", "No such agent");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[]{"name", "phone", "id_card_no", "id_card_type", "banktype", "banknumber", "agentid", "swift_code"}) {
            if (p.get(key) != null) {
                fields.put(key, p.get(key));
            }
        }
        verifications.put(user.id, fields);
        user.profile.put("person_verify", "3");
        return ApiServer.ok("Verified");
    }

    // AgentListResponse: every agent, with "result" in place of api_code.
    private Map<String, Object> agentList() {
        List<Map<String, String>> content = new ArrayList<>();
        for (String id : agents) {
            ApiServer.User agent = api.users.get(id);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("nickname", agent.nickname);
            item.put("usernumber", agent.number);
            item.put("userid", agent.id);
            content.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "200");
        reply.put("content", content);
        return reply;
    }

    // method "get": the user's InviteInfo; "upload": keeps the fields sent, for review.
    private Map<String, Object> inviteSettings(ApiServer.User user, Map<String, String> p) {
        Map<String, String> info = inviteInfos.get(user.id);
        if ("get".equals(p.get("method"))) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("userid", user.id);
            for (String key : new String[]{"radio", "radio_time", "text", "video_cover"}) {
                data.put(key, info == null || info.get(key) == null ? "" : info.get(key));
            }
            return ApiServer.data(data);
        }
        if (!"upload".equals(p.get("method"))) {
            return ApiServer.fail("400", "Unknown method");
        }
        if (info == null) {
            info = new LinkedHashMap<>();
            inviteInfos.put(user.id, info);
        }
        int sent = 0;
        for (String key : new String[]{"video", "video_cover", "radio", "radio_time", "text"}) {
            if (!ApiServer.isEmpty(p.get(key))) {
                info.put(key, p.get(key));
                sent++;
            }
        }
        return sent == 0 ? ApiServer.fail("400", "Nothing to save") : ApiServer.ok("Submitted for review");
    }

    // AdvResponse: the banners of the type, and no notice.
    private Map<String, Object> banners(String type) {
        List<Map<String, String>> list = banners.get(type == null ? "" : type);
        Map<String, Object> reply = ApiServer.data(list == null ? new ArrayList<>() : new ArrayList<>(list));
        reply.put("notice", "");
        reply.put("noticeurl", "");
        return reply;
    }
}
