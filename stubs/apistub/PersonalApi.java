// Stand-in for the app's HTTP API: profile, social graph, personal functions, wallet and certification
// paths. Payment channels answer unpaid.
package apistub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PersonalApi implements Area {

    private static final Map<ApiServer, PersonalApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer api;
    // user id -> ids of the users that the user follows / has blocked / has reported
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, Set<String>> blacklists = new LinkedHashMap<>();
    private final Map<String, Set<String>> reports = new LinkedHashMap<>();
    // photos and videos that users show on their page, and who bought which
    private final List<Map<String, Object>> resources = new ArrayList<>();
    private final Map<String, Set<String>> bought = new LinkedHashMap<>();
    // invitee id -> inviter id; a user's invite code is their number
    private final Map<String, String> inviters = new LinkedHashMap<>();
    // user id -> tasks (NewTaskItem fields plus "type": daily or new)
    private final Map<String, List<Map<String, String>>> tasks = new LinkedHashMap<>();
    // visits in order: {visitor id, host id, time}
    private final List<String[]> visits = new ArrayList<>();
    // auto-reply questions: question id -> {content, answer id -> content}; user id -> answer ids chosen
    private final Map<String, String> questions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> answers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> replies = new LinkedHashMap<>();
    // the unions (guilds) that exist, by their ID; user id -> union number bound
    private final Set<String> unionIds = new LinkedHashSet<>();
    private final Map<String, String> unions = new LinkedHashMap<>();
    // user id -> personal info sent for pseudo real-name verification (qq, phone, email, weixin)
    private final Map<String, Map<String, String>> personalInfo = new LinkedHashMap<>();
    // user id -> verification items sent: type ("1" profile, "2" contact, "3" photos, "4" video) -> fields
    private final Map<String, Map<String, Map<String, String>>> applies = new LinkedHashMap<>();
    // user id -> quick certification sent (gender, sns, hours, authPhoto), waiting for review
    private final Map<String, Map<String, String>> quickApplies = new LinkedHashMap<>();
    // the first-recharge offer's contents: FirstRechargeInfo fields
    private final List<Map<String, Object>> firstChargeItems = new ArrayList<>();
    // gifts given in order: {sender id, receiver id, gift name, time}
    private final List<String[]> gifts = new ArrayList<>();
    // live shows and online spells in order: {user id, start time, seconds}
    private final List<String[]> lives = new ArrayList<>();
    private final List<String[]> online = new ArrayList<>();
    // user id -> days signed in on, as yyyy-MM-dd
    private final Map<String, Set<String>> signs = new LinkedHashMap<>();
    // VIP plans (Vip fields) and Plus packs (PlusInfo fields plus "type", the banner page they show on)
    private final List<Map<String, Object>> vipPlans = new ArrayList<>();
    private final List<Map<String, Object>> plusPacks = new ArrayList<>();
    // VIP pay channels after Google Play that offer none of the plans
    private final List<String> emptyVipChannels = new ArrayList<>();
    // withdraw-time2's rules: points per money unit, limits in points and withdrawals a day
    private float withdrawRate = 10;
    private long withdrawMin = 100;
    private long withdrawMax = 100000;
    private int withdrawsPerDay = 3;
    // withdrawals and exchanges in order: {user id, points, money or coins got, time}
    private final List<String[]> withdrawals = new ArrayList<>();
    private final List<String[]> exchanges = new ArrayList<>();
    // the hobbies that users may choose from
    private final List<String> hobbies = new ArrayList<>();

    PersonalApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static PersonalApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** Ids of the users that the user follows. */
    public synchronized Set<String> follows(ApiServer.User user) {
        return new LinkedHashSet<>(set(follows, user.id));
    }

    public synchronized Set<String> blacklist(ApiServer.User user) {
        return new LinkedHashSet<>(set(blacklists, user.id));
    }

    public synchronized Set<String> reports(ApiServer.User user) {
        return new LinkedHashSet<>(set(reports, user.id));
    }

    /**
     * A photo or video on the owner's page, its cover a picture of one colour (0xRRGGBB); paid ones
     * are shown free only to buyers. Returns its id.
     */
    public synchronized int addResource(ApiServer.User owner, boolean video, boolean free, int rgb) throws IOException {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("resourceId", resources.size() + 1);
        item.put("owner", owner.id);
        item.put("isVideo", video ? 1 : 0);
        item.put("isFree", free ? 1 : 0);
        item.put("photoUrl", api.keepPicture("photo" + (resources.size() + 1) + ".png", ApiServer.solidPicture(160, 160, rgb)));
        item.put("videoUrl", video ? "video" + (resources.size() + 1) + ".mp4" : "");
        resources.add(item);
        return resources.size();
    }

    /** A daily ("daily") or new-user ("new") task of the user, done finish of need times. */
    public synchronized void addTask(ApiServer.User user, String type, String name, int reward, int need, int finish) {
        List<Map<String, String>> list = tasks.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(user.id, list);
        }
        Map<String, String> task = new LinkedHashMap<>();
        task.put("taskid", String.valueOf(list.size() + 1));
        task.put("type", type);
        task.put("name", name);
        task.put("icon", "");
        task.put("reward", String.valueOf(reward));
        task.put("need_num", String.valueOf(need));
        task.put("finish_num", String.valueOf(Math.min(need, finish)));
        task.put("complete", "0");
        list.add(task);
    }

    /** The visitor opened the host's page. */
    public synchronized void addVisit(ApiServer.User visitor, ApiServer.User host) {
        visits.add(new String[]{visitor.id, host.id, String.valueOf(ApiServer.now())});
    }

    /** An auto-reply question with its answers; answer ids are the question id then 1, 2, 3... */
    public synchronized void addQuestion(String content, String... answerTexts) {
        String id = String.valueOf(questions.size() + 1);
        questions.put(id, content);
        Map<String, String> list = new LinkedHashMap<>();
        for (int i = 0; i < answerTexts.length; i++) {
            list.put(id + (i + 1), answerTexts[i]);
        }
        answers.put(id, list);
    }

    /** The user was live for seconds, starting at start (seconds since the epoch). */
    public synchronized void addLive(ApiServer.User user, long start, long seconds) {
        lives.add(new String[]{user.id, String.valueOf(start), String.valueOf(seconds)});
    }

    /** The user was online for seconds, starting at start (seconds since the epoch). */
    public synchronized void addOnline(ApiServer.User user, long start, long seconds) {
        online.add(new String[]{user.id, String.valueOf(start), String.valueOf(seconds)});
    }

    /** The user signed in on the day (yyyy-MM-dd). */
    public synchronized void addSign(ApiServer.User user, String day) {
        set(signs, user.id).add(day);
    }

    /** The fields of the user's verification item of the type ("1" profile, "2" contact); null if none. */
    public synchronized Map<String, String> applied(ApiServer.User user, String type) {
        Map<String, Map<String, String>> items = applies.get(user.id);
        return items == null ? null : items.get(type);
    }

    /** The user's quick certification waiting for review; null if none. */
    public synchronized Map<String, String> quickApply(ApiServer.User user) {
        return quickApplies.get(user.id);
    }

    /** An item of the first-recharge offer, for users who have never recharged. */
    public synchronized void addFirstChargeItem(String name, int value) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("value", value);
        item.put("icon", "gift/" + name + ".png");
        firstChargeItems.add(item);
    }

    /** The sender gave the receiver a gift of the name. */
    public synchronized void addGiftRecord(ApiServer.User sender, ApiServer.User receiver, String gift) {
        gifts.add(new String[]{sender.id, receiver.id, gift, String.valueOf(ApiServer.now())});
    }

    /** The fan follows the user. */
    public synchronized void addFollow(ApiServer.User fan, ApiServer.User user) {
        set(follows, fan.id).add(user.id);
    }

    /** The personal info that the user's verification saved; null if none. */
    public synchronized Map<String, String> personalInfo(ApiServer.User user) {
        return personalInfo.get(user.id);
    }

    /** The user's saved auto-reply answers: question id -> answer id. */
    public synchronized Map<String, String> replies(ApiServer.User user) {
        return replies.get(user.id);
    }

    /** Ids of the user's tasks whose reward has been claimed. */
    public synchronized List<String> claimed(ApiServer.User user) {
        List<String> ids = new ArrayList<>();
        List<Map<String, String>> list = tasks.get(user.id);
        for (Map<String, String> task : list == null ? new ArrayList<Map<String, String>>() : list) {
            if ("1".equals(task.get("complete"))) {
                ids.add(task.get("taskid"));
            }
        }
        return ids;
    }

    /** The inviter whose code the user bound; null if none. */
    public synchronized String inviter(ApiServer.User user) {
        return inviters.get(user.id);
    }

    public synchronized String union(ApiServer.User user) {
        return unions.get(user.id);
    }

    /** A union (guild) that users may bind by its ID. */
    public synchronized void addUnion(String number) {
        unionIds.add(number);
    }

    /** A VIP plan of months at a price; returns its id. */
    public synchronized String addVipPlan(String name, String price, int months) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("id", String.valueOf(400 + vipPlans.size() + 1));
        plan.put("name", name);
        plan.put("price", price);
        plan.put("showprice", price);
        plan.put("aging", String.valueOf(months));
        plan.put("aging_unit", "month");
        plan.put("intr", "");
        vipPlans.add(plan);
        return (String) plan.get("id");
    }

    /** A pay channel listed after Google Play on the VIP list, offering no plan. */
    public synchronized void addEmptyVipChannel(String paytype) {
        emptyVipChannels.add(paytype);
    }

    /** A Plus pack shown on the banner page type (0 to 3), sold through Google Play as productId. */
    public synchronized void addPlusPack(int type, String productId, double money, int coins) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("type", type);
        pack.put("productId", productId);
        pack.put("money", money);
        pack.put("chargeMoney", money);
        pack.put("coins", coins);
        pack.put("addCoins", 0);
        pack.put("level", type);
        pack.put("payType", type + 1);
        plusPacks.add(pack);
    }

    /** withdraw-time2's rules: rate points per money unit, min and max points a withdrawal. */
    public synchronized void setWithdrawRules(float rate, long min, long max) {
        withdrawRate = rate;
        withdrawMin = min;
        withdrawMax = max;
    }

    /** A hobby that users may choose. */
    public synchronized void addHobby(String name) {
        hobbies.add(name);
    }

    /** A user reply's counts of the user: fans, follows and friends (who follow each other). */
    synchronized Map<String, Object> counts(ApiServer.User user) {
        int fans = 0;
        int friends = 0;
        for (String id : follows.keySet()) {
            if (!id.equals(user.id) && set(follows, id).contains(user.id)) {
                fans++;
                friends += set(follows, user.id).contains(id) ? 1 : 0;
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fans_num", String.valueOf(fans));
        map.put("follow_num", String.valueOf(set(follows, user.id).size()));
        map.put("haoyou_num", String.valueOf(friends));
        return map;
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        if ("apis/googlepay/index.php".equals(path)) {
            return unpaid(user);
        }
        String[] part = path.split("/");
        if (part.length < 2 || !"v4".equals(part[0])) {
            return null;
        }
        String action = path.substring(3);
        String tail = part[part.length - 1];
        if (action.startsWith("follow/") && part.length == 3) {
            return follow(user, "0".equals(tail) ? byNumber(p.get("usernumber")) : api.users.get(tail), true);
        }
        if (action.startsWith("unfollow/") && part.length == 3) {
            return follow(user, "0".equals(tail) ? byNumber(p.get("usernumber")) : api.users.get(tail), false);
        }
        if (action.startsWith("report/person/") && part.length == 4) {
            return mark(reports, user, api.users.get(tail), true, "Reported");
        }
        if (action.startsWith("blacklist/add/") && part.length == 4) {
            return mark(blacklists, user, api.users.get(tail), true, "Blocked");
        }
        if (action.startsWith("blacklist/delete/") && part.length == 4) {
            return mark(blacklists, user, api.users.get(tail), false, "Removed from the blacklist");
        }
        if (action.startsWith("vip/buy/") && part.length == 4) {
            return buyVip(user, p.get("bb_id"));
        }
        switch (action) {
            case "blacklist/list":
                return blacklistPage(user, p);
            case "user/union/bind":
                return bindUnion(user, p.get("number"));
            case "users/details":
                return details(user, api.users.get(p.get("userId")));
            case "invite/info":
                return inviteInfo(user);
            case "invite/judge":
                return inviteJudge(user);
            case "invite/setcode":
                return setInviteCode(user, byNumber(p.get("code")));
            case "reply/questions":
                return replyQuestions(user);
            case "reply/setting":
                return replySetting(user, p.get("answer"));
            case "person/visitlog":
                return visitLog(user, p.get("type"));
            case "price/chargeVipList":
                return chargeList(p.get("type"));
            case "task/newList":
                return taskList(user);
            case "task/getAward":
                return claimTask(user, p.get("taskid"));
            case "total_time_today":
                return liveTime(user, true);
            case "live_time_all":
                return liveTime(user, false);
            case "sign/info":
                return signInfo(user, p.get("year"), p.get("month"));
            case "friends":
            case "fans":
            case "follows":
                return friendPage(action, api.users.get(p.get("touserid")), p, user);
            case "firstRecharge/config":
                return firstChargeOffer(user);
            case "apply/pass":
                return quickCertify(user, p);
            case "apply/status":
                return applyStatus(user);
            case "user/gift/send/list":
                return giftRecords(user, p);
            case "beibeiVerify":
                // the SMS code takes the place of the session token here, so the user is the userid's
                return personalVerify(api.users.get(p.get("userid")), p);
            case "withdraw2":
                return withdraw(user, p.get("drawpoint"));
            case "game/shouyi":// the earnings left after a withdrawal or exchange
                return earnings(user);
            case "withdraw-time2":
                return withdrawRules(user);
            case "withdraw/list":
                return records(withdrawals, user, p, "drawpoint", "money");
            case "exchange":
                return exchange(user, p.get("amount"));
            case "exchange/list":
                return records(exchanges, user, p, "exchange_amount", "receive_amount");
            case "user/gift/receive/list":
                return receivedGifts(user, p);
            case "person/video":
                return personVideo(api.users.get(p.get("userid")));
            case "personal_function_list":
                return functions(user);
            case "subscription/pack/list":
                return plusPacks(user);
            case "melsaria_chargelist":
                return chargeList(p.get("type"));
            case "charge/wx/android":
            case "charge/zfb/android":
            case "charge/hw/android":
                return unpaid(user);
            case "hobby/list":
                return hobbyList(byNumber(p.get("usernumber")));
            case "hobby/set":
                return setHobbies(user, p.get("hobby"));
            default:
                return null;
        }
    }

    // LiveTimeResponse: data holds one {total_time} in seconds, of today's shows or of all.
    private Map<String, Object> liveTime(ApiServer.User user, boolean today) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        long from = today ? day.getTimeInMillis() / 1000 : 0;
        long total = 0;
        for (String[] live : lives) {
            if (live[0].equals(user.id) && Long.parseLong(live[1]) >= from) {
                total += Long.parseLong(live[2]);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("total_time", String.valueOf(total));
        return ApiServer.data(Collections.singletonList(item));
    }

    // SignInfoResponse.Info: seconds online today, whole hours online in the last 7 days, days
    // signed in the year, and the month's signed days.
    private Map<String, Object> signInfo(ApiServer.User user, String year, String month) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (year == null || month == null || parseInt(month, 0) < 1 || parseInt(month, 0) > 12) {
            return ApiServer.fail("400", "Bad month");
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        long today = day.getTimeInMillis() / 1000;
        long todaySeconds = 0;
        long weekSeconds = 0;
        for (String[] spell : online) {
            long start = Long.parseLong(spell[1]);
            if (spell[0].equals(user.id) && start >= today) {
                todaySeconds += Long.parseLong(spell[2]);
            }
            if (spell[0].equals(user.id) && start >= ApiServer.now() - 7 * 86400) {
                weekSeconds += Long.parseLong(spell[2]);
            }
        }
        String prefix = String.format(java.util.Locale.US, "%s-%02d-", year, parseInt(month, 0));
        int yearDays = 0;
        List<String> dates = new ArrayList<>();
        for (String date : set(signs, user.id)) {
            yearDays += date.startsWith(year + "-") ? 1 : 0;
            if (date.startsWith(prefix)) {
                dates.add(date);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("year_dates", String.valueOf(yearDays));
        info.put("today_online", String.valueOf(todaySeconds));
        info.put("week_online", String.valueOf(weekSeconds / 3600));
        info.put("sign_date", dates);
        info.put("unsign_date", new ArrayList<String>());
        return ApiServer.data(info);
    }

    // FanFavItem list {user}: whom the user follows, who follows them, or both ways; page from 0.
    // Each user carries whether the viewer follows them.
    private Map<String, Object> friendPage(String kind, ApiServer.User owner, Map<String, String> p, ApiServer.User viewer) {
        if (owner == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (ApiServer.User u : api.users.values()) {
            boolean follows = set(this.follows, owner.id).contains(u.id);
            boolean fan = set(this.follows, u.id).contains(owner.id);
            if ("follows".equals(kind) ? follows : "fans".equals(kind) ? fan : follows && fan) {
                ids.add(u.id);
            }
        }
        int page = Math.max(0, parseInt(p.get("page"), 0));
        int num = Math.max(1, parseInt(p.get("num"), 20));
        List<String> list = new ArrayList<>(ids);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = page * num; i < Math.min(list.size(), (page + 1) * num); i++) {
            Map<String, Object> user = brief(api.users.get(list.get(i)));
            if (viewer != null) {
                user.put("is_follow", set(follows, viewer.id).contains(list.get(i)) ? "1" : "0");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", user);
            data.add(item);
        }
        return ApiServer.data(data);
    }

    // FirstChargeData: the offer's items, paid through Google Play, only while firstRecharge is 1.
    private Map<String, Object> firstChargeOffer(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!"1".equals(user.profile.get("firstRecharge"))) {
            return ApiServer.fail("403", "The offer is for a first recharge only");
        }
        Map<String, Object> reply = ApiServer.data(new ArrayList<>(firstChargeItems));
        reply.put("payType", 1);
        return reply;
    }

    // Quick certification: gender 0 or 1, a contact, online hours 1 to 6 and the selfie's address.
    private Map<String, Object> quickCertify(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        int hours = parseInt(p.get("hours"), 0);
        if (!"0".equals(p.get("gender")) && !"1".equals(p.get("gender")) || ApiServer.isEmpty(p.get("sns"))
                || hours < 1 || hours > 6 || ApiServer.isEmpty(p.get("authPhoto"))) {
            return ApiServer.fail("400", "Missing fields");
        }
        Map<String, String> apply = new LinkedHashMap<>();
        for (String key : new String[]{"gender", "sns", "hours", "authPhoto"}) {
            apply.put(key, p.get(key));
        }
        quickApplies.put(user.id, apply);
        return ApiServer.ok("Submitted for review");
    }

    // AuthStatusResponse / ApplyStatusData: "0" for an item waiting for review; absent if not sent.
    private Map<String, Object> applyStatus(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        if (quickApplies.containsKey(user.id)) {
            reply.put("pass", "0");
        }
        if (applied(user, "1") != null) {
            reply.put("nag_pass", "0");
        }
        if (applied(user, "2") != null) {
            reply.put("ne_pass", "0");
        }
        if (applied(user, "3") != null) {
            reply.put("photo_pass", "0");
        }
        if (applied(user, "4") != null) {
            reply.put("video_pass", "0");
        }
        return reply;
    }

    // A verification item waiting for review: type 1 needs a nickname and its photo (cover), type 2
    // an email, type 3 its pictures (file[0], file[1]...), each picture kept and served, type 4 its
    // video put in OssStore.
    Map<String, Object> applyUpload(ApiServer.User user, Map<String, String> p, Map<String, byte[]> files) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        String type = p.get("type");
        if (!("1".equals(type) && !ApiServer.isEmpty(p.get("nickname")) && files.containsKey("cover"))
                && !("2".equals(type) && !ApiServer.isEmpty(p.get("email")))
                && !("3".equals(type) && files.containsKey("file[0]"))
                && !("4".equals(type) && !ApiServer.isEmpty(p.get("video")) && OssStore.of(api).object(OssStore.POST_DIR + p.get("video")) != null)) {
            return ApiServer.fail("400", "Missing fields");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[]{"nickname", "autograph", "email", "number"}) {
            if (p.get(key) != null) {
                fields.put(key, p.get(key));
            }
        }
        if ("1".equals(type)) {
            fields.put("cover", api.keepPicture("apply/" + user.id + "_cover.jpg", files.get("cover")));
        }
        for (int i = 0; "3".equals(type) && files.containsKey("file[" + i + "]"); i++) {
            fields.put("photo" + i, api.keepPicture("apply/" + user.id + "_" + i + ".jpg", files.get("file[" + i + "]")));
        }
        if ("4".equals(type)) {
            fields.put("video", OssStore.of(api).address(OssStore.POST_DIR + p.get("video")));
        }
        Map<String, Map<String, String>> items = applies.get(user.id);
        if (items == null) {
            items = new LinkedHashMap<>();
            applies.put(user.id, items);
        }
        items.put(type, fields);
        return ApiServer.ok("Submitted for review");
    }

    // SendGiftRecordResponse: items {receiver, created_at, item {icon, name}} that the user gave,
    // newest first, paged by page (from 0) and num.
    private Map<String, Object> giftRecords(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            String[] gift = gifts.get(i);
            if (gift[0].equals(user.id)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("receiver", brief(api.users.get(gift[1])));
                item.put("created_at", gift[3]);
                item.put("item", giftItem(gift));
                mine.add(item);
            }
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("items", page(mine, p));
        reply.put("bullet_count", "0");
        return reply;
    }

    // The user's earnings: points (ticket) and game coins.
    private Map<String, Object> earnings(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", user.profile.get("ticket"));
        data.put("gamemoney", user.profile.get("gamemoney"));
        return ApiServer.data(data);
    }

    // QQ or WeChat, and a mobile with the SMS code sent to it (as "token"), are needed.
    private Map<String, Object> personalVerify(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (ApiServer.isEmpty(p.get("qq")) && ApiServer.isEmpty(p.get("weixin"))) {
            return ApiServer.fail("400", "QQ or WeChat is needed");
        }
        String code = api.lastCode(p.get("phone"));
        if (code == null || !code.equals(p.get("token"))) {
            return ApiServer.fail("400", "Wrong code");
        }
        Map<String, String> info = new LinkedHashMap<>();
        for (String key : new String[]{"qq", "phone", "email", "weixin"}) {
            info.put(key, p.get(key) == null ? "" : p.get(key));
        }
        personalInfo.put(user.id, info);
        return ApiServer.ok("Submitted");
    }

    private Map<String, Object> follow(ApiServer.User user, ApiServer.User target, boolean on) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (target == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        if (target == user) {
            return ApiServer.fail("400", "You can't follow yourself");
        }
        Set<String> set = set(follows, user.id);
        if (on ? !set.add(target.id) : !set.remove(target.id)) {
            return ApiServer.fail("409", on ? "Already followed" : "Not followed");
        }
        return ApiServer.ok(on ? "Followed" : "Unfollowed");
    }

    private Map<String, Object> mark(Map<String, Set<String>> marks, ApiServer.User user, ApiServer.User target,
                                     boolean on, String msg) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (target == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        if (target == user) {
            return ApiServer.fail("400", "Not allowed on yourself");
        }
        Set<String> set = set(marks, user.id);
        if (on) {
            set.add(target.id);
        } else if (!set.remove(target.id)) {
            return ApiServer.fail("404", "The user is not on the list");
        }
        return ApiServer.ok(msg);
    }

    // BlackListResponse: data holds {target: user}, paged by page (from 1) and num.
    private Map<String, Object> blacklistPage(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int num = Math.max(1, parseInt(p.get("num"), 20));
        List<String> ids = new ArrayList<>(set(blacklists, user.id));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * num; i < Math.min(ids.size(), page * num); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("target", brief(api.users.get(ids.get(i))));
            data.add(item);
        }
        return ApiServer.data(data);
    }

    private Map<String, Object> bindUnion(ApiServer.User user, String number) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!unionIds.contains(number)) {
            return ApiServer.fail("404", "No union has this ID");
        }
        unions.put(user.id, number);
        return ApiServer.ok("Union bound");
    }

    // NewUserData: the user's page as the viewer sees it.
    private Map<String, Object> details(ApiServer.User viewer, ApiServer.User target) {
        if (viewer == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (target == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("userId", Integer.parseInt(target.id));
        reply.put("userNumber", Integer.parseInt(target.number));
        reply.put("nickName", target.nickname);
        reply.put("gender", target.gender);
        reply.put("avatar", api.avatarUrl(target));
        reply.put("isFav", set(follows, viewer.id).contains(target.id) ? "1" : "0");
        reply.put("isAnchor", "1".equals(target.profile.get("player")) ? 1 : 0);
        reply.put("height", target.profile.get("shengao"));
        reply.put("weight", target.profile.get("tizhong"));
        reply.put("income", target.profile.get("income"));
        reply.put("signature", target.profile.get("summary"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : resources) {
            if (target.id.equals(item.get("owner"))) {
                Map<String, Object> copy = new LinkedHashMap<>(item);
                copy.remove("owner");
                copy.put("isBuy", set(bought, viewer.id).contains(String.valueOf(item.get("resourceId"))) ? 1 : 0);
                list.add(copy);
            }
        }
        reply.put("resourceList", list);
        return reply;
    }

    // ShareData: my code and how many users bound it.
    private Map<String, Object> inviteInfo(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        int count = 0;
        for (String inviter : inviters.values()) {
            if (inviter.equals(user.id)) {
                count++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", user.number);
        data.put("invite_num", String.valueOf(count));
        data.put("invite_coin_num", "0");
        return ApiServer.data(data);
    }

    // JudgeInviteData: whether the user has bound an inviter's code.
    private Map<String, Object> inviteJudge(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind_status", inviters.containsKey(user.id));
        return ApiServer.data(data);
    }

    private Map<String, Object> setInviteCode(ApiServer.User user, ApiServer.User inviter) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (inviters.containsKey(user.id)) {
            return ApiServer.fail("409", "An invite code is already bound");
        }
        if (inviter == null || inviter == user) {
            return ApiServer.fail("404", "Invalid invite code");
        }
        inviters.put(user.id, inviter.id);
        return ApiServer.ok("Bound");
    }

    // QuestionResponse: the questions with their answers.
    private Map<String, Object> replyQuestions(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, String> q : questions.entrySet()) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, String> a : answers.get(q.getKey()).entrySet()) {
                Map<String, String> answer = new LinkedHashMap<>();
                answer.put("answer_id", a.getKey());
                answer.put("answer_content", a.getValue());
                list.add(answer);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("question_id", q.getKey());
            item.put("question_content", q.getValue());
            item.put("answer", list);
            data.add(item);
        }
        return ApiServer.data(data);
    }

    // answer: "questionId_answerId" pairs joined by commas, one for every question.
    private Map<String, Object> replySetting(ApiServer.User user, String answer) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        Map<String, String> chosen = new LinkedHashMap<>();
        for (String pair : ApiServer.isEmpty(answer) ? new String[0] : answer.split(",")) {
            String[] part = pair.split("_");
            if (part.length != 2 || !answers.containsKey(part[0]) || !answers.get(part[0]).containsKey(part[1])
                    || chosen.put(part[0], part[1]) != null) {
                return ApiServer.fail("400", "Invalid answer: " + pair);
            }
        }
        if (chosen.size() != questions.size()) {
            return ApiServer.fail("400", "Please answer every question");
        }
        replies.put(user.id, chosen);
        return ApiServer.ok("Saved");
    }

    // AnchorListResponse: who visited me ("who") or whom I visited ("mine"), latest first.
    private Map<String, Object> visitLog(ApiServer.User user, String type) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        boolean who = "who".equals(type);
        if (!who && !"mine".equals(type)) {
            return ApiServer.fail("400", "Unknown type");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            String[] visit = visits.get(i);
            if (user.id.equals(visit[who ? 1 : 0])) {
                Map<String, Object> anchor = brief(api.users.get(visit[who ? 0 : 1]));
                api.addDistance(anchor, api.users.get(visit[who ? 0 : 1]), user);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("anchor", anchor);
                item.put("visit_time", visit[2]);
                data.add(item);
            }
        }
        return ApiServer.data(data);
    }

    // NewBalanceListResponse: the coin packages ("charge"), or NewVipListResponse: the VIP plans
    // ("vip"), sold through Google Play; BalanceListResponse: the diamond or game-coin packages.
    private Map<String, Object> chargeList(String type) {
        boolean vip = "vip".equals(type);
        boolean plain = "diamondmoney".equals(type) || "gamemoney".equals(type);
        if (!"charge".equals(type) && !vip && !plain) {
            return ApiServer.fail("400", "Unknown price list");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] pack : new String[][]{{"0.99", "60"}, {"4.99", "330"}, {"9.99", "700"}}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("balance", pack[0]);
            item.put("showbalance", pack[0]);
            item.put("balanceget", pack[1]);
            // no discount: the rows show these only when they are other than "0"
            item.put("savePercent", "0");
            item.put("CrossOutBalance", "0");
            items.add(item);
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        if (plain) {
            reply.put("data", items);
        } else {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("paytype", "GooglePay");
            channel.put("data", vip ? new ArrayList<>(vipPlans) : items);
            List<Map<String, Object>> channels = new ArrayList<>(Collections.singletonList(channel));
            for (String paytype : vip ? emptyVipChannels : Collections.<String>emptyList()) {
                Map<String, Object> empty = new LinkedHashMap<>();
                empty.put("paytype", paytype);
                empty.put("data", new ArrayList<>());
                channels.add(empty);
            }
            reply.put("channel", channels);
        }
        // WeChat and Alipay are offered through their SDKs; their charge paths answer unpaid
        reply.put("androidwxtype", "sdk");
        reply.put("androidalitype", "sdk");
        reply.put("androidhwtype", "");
        return reply;
    }

    // Payment channels (WeChat, Alipay, Huawei, the Google Play check): no payment is ever made here.
    private static Map<String, Object> unpaid(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        return ApiServer.fail("402", "Not paid: payment is not available");
    }

    // vip/buy/<paytype>: an order for a plan, which stays unpaid.
    private Map<String, Object> buyVip(ApiServer.User user, String planId) {
        for (Map<String, Object> plan : vipPlans) {
            if (plan.get("id").equals(planId)) {
                return unpaid(user);
            }
        }
        return user == null ? unpaid(null) : ApiServer.fail("404", "No such plan");
    }

    // PlusData: the packs grouped by banner page (PlusBean {type, packInfoVOList}), pages in order.
    private Map<String, Object> plusPacks(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        java.util.TreeMap<Integer, List<Map<String, Object>>> pages = new java.util.TreeMap<>();
        for (Map<String, Object> pack : plusPacks) {
            Map<String, Object> info = new LinkedHashMap<>(pack);
            Integer type = (Integer) info.remove("type");
            if (!pages.containsKey(type)) {
                pages.put(type, new ArrayList<Map<String, Object>>());
            }
            pages.get(type).add(info);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> page : pages.entrySet()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("type", page.getKey());
            bean.put("packInfoVOList", page.getValue());
            data.add(bean);
        }
        return ApiServer.data(data);
    }

    // TaskNewResponse: the user's daily and new-user tasks.
    private Map<String, Object> taskList(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, String>> daily = new ArrayList<>();
        List<Map<String, String>> fresh = new ArrayList<>();
        boolean newFinished = true;
        List<Map<String, String>> list = tasks.get(user.id);
        for (Map<String, String> task : list == null ? new ArrayList<Map<String, String>>() : list) {
            Map<String, String> item = new LinkedHashMap<>(task);
            item.remove("type");
            if ("new".equals(task.get("type"))) {
                fresh.add(item);
                newFinished &= "1".equals(task.get("complete"));
            } else {
                daily.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("new_task_finish", newFinished);
        data.put("daily_task_info", daily);
        data.put("new_task_list", fresh);
        return ApiServer.data(data);
    }

    // A finished, unclaimed task pays its reward into the user's balance once.
    private Map<String, Object> claimTask(ApiServer.User user, String taskid) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, String>> list = tasks.get(user.id);
        for (Map<String, String> task : list == null ? new ArrayList<Map<String, String>>() : list) {
            if (task.get("taskid").equals(taskid)) {
                if (!task.get("need_num").equals(task.get("finish_num"))) {
                    return ApiServer.fail("400", "The task is not finished");
                }
                if ("1".equals(task.get("complete"))) {
                    return ApiServer.fail("409", "The reward has been claimed");
                }
                task.put("complete", "1");
                user.profile.put("balance", String.valueOf(parseInt(user.profile.get("balance"), 0)
                        + parseInt(task.get("reward"), 0)));
                return ApiServer.ok("Reward claimed");
            }
        }
        return ApiServer.fail("404", "No such task");
    }

    // Points ("ticket") are paid out only to a verified user with a bound mobile, within
    // withdraw-time2's limits and withdrawals a day.
    private Map<String, Object> withdraw(ApiServer.User user, String drawpoint) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!"3".equals(user.profile.get("person_verify"))) {// 3: verified
            return ApiServer.fail("103", "Please verify your identity first");
        }
        if (ApiServer.isEmpty(user.mobile)) {
            return ApiServer.fail("105", "Please bind a mobile number first");
        }
        long points = parseInt(drawpoint, -1);
        long ticket = parseInt(user.profile.get("ticket"), 0);
        if (points <= 0 || points > ticket) {
            return ApiServer.fail("400", "Not enough points");
        }
        if (points < withdrawMin || points > withdrawMax || withdrawsToday(user) >= withdrawsPerDay) {
            return ApiServer.fail("400", "Outside the withdrawal limits");
        }
        user.profile.put("ticket", String.valueOf(ticket - points));
        long money = (long) Math.floor(withdrawRate > 1 ? points / withdrawRate : points * withdrawRate);
        withdrawals.add(new String[]{user.id, String.valueOf(points), String.valueOf(money), String.valueOf(ApiServer.now())});
        return ApiServer.ok("Withdrawal requested");
    }

    // WithDrawInfo2Response: the points the user may withdraw, the rate, the limits and the
    // withdrawals made today and left.
    private Map<String, Object> withdrawRules(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        int count = withdrawsToday(user);
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("can_draw", String.valueOf(parseInt(user.profile.get("ticket"), 0)));
        reply.put("can_not_draw", "0");
        reply.put("JF_TIXIAN", withdrawRate);
        reply.put("tax_rate", "0");
        reply.put("XNB_TI_MIN", withdrawMin);
        reply.put("XNB_TI_MAX", withdrawMax);
        reply.put("count", String.valueOf(count));
        reply.put("remain", String.valueOf(Math.max(0, withdrawsPerDay - count)));
        return reply;
    }

    private int withdrawsToday(ApiServer.User user) {
        int count = 0;
        for (String[] w : withdrawals) {
            count += w[0].equals(user.id) && Long.parseLong(w[3]) > ApiServer.now() - 86400 ? 1 : 0;
        }
        return count;
    }

    // Points become coins at the user's exchange rate (JF_XNB, coins a point; 1 if unset).
    private Map<String, Object> exchange(ApiServer.User user, String amount) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        long points = parseInt(amount, -1);
        long ticket = parseInt(user.profile.get("ticket"), 0);
        if (points <= 0 || points > ticket) {
            return ApiServer.fail("400", "Not enough points");
        }
        float rate = 1;
        try {
            rate = Float.parseFloat(user.profile.get("JF_XNB"));
        } catch (Exception e) {
            // unset: one coin a point
        }
        long coins = (long) Math.floor(points * rate);
        user.profile.put("ticket", String.valueOf(ticket - points));
        user.profile.put("balance", String.valueOf(parseInt(user.profile.get("balance"), 0) + coins));
        exchanges.add(new String[]{user.id, String.valueOf(points), String.valueOf(coins), String.valueOf(ApiServer.now())});
        return ApiServer.ok("Exchanged " + points + " points for " + coins + " coins");
    }

    // The user's withdrawals or exchanges, newest first, paged by page (from 0) and num:
    // {pointsKey: points, gotKey: what they gave, created_at}.
    private Map<String, Object> records(List<String[]> list, ApiServer.User user, Map<String, String> p,
                                        String pointsKey, String gotKey) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            String[] r = list.get(i);
            if (r[0].equals(user.id)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put(pointsKey, r[1]);
                item.put(gotKey, r[2]);
                item.put("created_at", r[3]);
                mine.add(item);
            }
        }
        return ApiServer.data(page(mine, p));
    }

    // The page (from 0) of num items, 15 without num.
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
        int page = Math.max(0, parseInt(p.get("page"), 0));
        int num = Math.max(1, parseInt(p.get("num"), 15));
        return new ArrayList<>(list.subList(Math.min(list.size(), page * num), Math.min(list.size(), (page + 1) * num)));
    }

    // ReceiveGiftRecordResponse: items {consumer, receiver, created_at, item_num, item {icon, name}}
    // given to the user, newest first, paged by page (from 0) and num.
    private Map<String, Object> receivedGifts(ApiServer.User user, Map<String, String> p) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            String[] gift = gifts.get(i);
            if (gift[1].equals(user.id)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(i + 1));
                item.put("consumer", brief(api.users.get(gift[0])));
                item.put("receiver", brief(user));
                item.put("created_at", gift[3]);
                item.put("item_num", "1");
                item.put("item", giftItem(gift));
                mine.add(item);
            }
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("items", page(mine, p));
        return reply;
    }

    // A gift record's item {icon, name}.
    private static Map<String, Object> giftItem(String[] gift) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("icon", "gift/" + gift[2] + ".png");
        item.put("name", gift[2]);
        return item;
    }

    // VideoVoiceResponse: the user's voice and video introduction.
    private Map<String, Object> personVideo(ApiServer.User target) {
        if (target == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        Map<String, Object> user = brief(target);
        for (String key : new String[]{"radio_intro", "radio_time", "video_name", "video_cover"}) {
            user.put(key, target.profile.containsKey(key) ? target.profile.get(key) : "");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        return ApiServer.data(data);
    }

    // The personal page's functions (FunctionItem {name, tag}): anchors get their live time and
    // income, users not yet verified the verification, everyone the promotion while one runs.
    private Map<String, Object> functions(ApiServer.User user) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        List<String[]> list = new ArrayList<>();
        list.add(new String[]{"My coins", "account"});
        if ("1".equals(user.profile.get("player"))) {
            list.add(new String[]{"Live time", "livetime"});
            list.add(new String[]{"My income", "income"});
            list.add(new String[]{"Room charge", "roompaymode"});
        }
        if (!"3".equals(user.profile.get("person_verify"))) {
            list.add(new String[]{"Verification", "authentication"});
        }
        if (IdentityApi.of(api).promoting()) {
            list.add(new String[]{"My promotion", "promotion"});
        }
        list.add(new String[]{"Tasks", "task"});
        list.add(new String[]{"Settings", "setting"});
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] f : list) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("name", f[0]);
            item.put("tag", f[1]);
            item.put("icon", "");
            item.put("url", "");
            data.add(item);
        }
        Map<String, Object> reply = ApiServer.data(data);
        reply.put("data_top", new ArrayList<>());
        return reply;
    }

    // The hobbies to choose from, {name, checked "1" if the owner chose it}.
    private Map<String, Object> hobbyList(ApiServer.User owner) {
        if (owner == null) {
            return ApiServer.fail("404", "The user does not exist");
        }
        List<String> chosen = java.util.Arrays.asList(String.valueOf(owner.profile.get("hobby")).split(","));
        List<Map<String, String>> data = new ArrayList<>();
        for (String hobby : hobbies) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("name", hobby);
            item.put("checked", chosen.contains(hobby) ? "1" : "0");
            data.add(item);
        }
        return ApiServer.data(data);
    }

    // hobby: the chosen hobbies joined by commas, each one of the list.
    private Map<String, Object> setHobbies(ApiServer.User user, String hobby) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        String value = hobby == null ? "" : hobby;
        for (String name : value.isEmpty() ? new String[0] : value.split(",")) {
            if (!hobbies.contains(name)) {
                return ApiServer.fail("400", "Unknown hobby: " + name);
            }
        }
        user.profile.put("hobby", value);
        return ApiServer.ok("Saved");
    }

    // A user as list items carry it (pojo.user.User).
    private static Map<String, Object> brief(ApiServer.User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("userid", user.id);
        map.put("usernumber", user.number);
        map.put("haoma", user.number);
        map.put("nickname", user.nickname);
        map.put("gender", user.gender);
        return map;
    }

    private ApiServer.User byNumber(String number) {
        for (ApiServer.User u : api.users.values()) {
            if (u.number.equals(number)) {
                return u;
            }
        }
        return null;
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> set = map.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(id, set);
        }
        return set;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
