// Stand-in for the app's HTTP API: messages and chat paths (user detail, message fee, online
// status, skill-order status, group list, system notices).
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Tests add system notices and group memberships through the public methods. */
public class MessageApi implements Area {

    private static final Map<ApiServer, MessageApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // the fee for one chat message, as v4/config per_IM_price
    private static final long IM_PRICE = 10;

    private final ApiServer api;
    private final List<Map<String, String>> notices = new ArrayList<>();// newest first
    private final Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();// user id -> groups
    private int lastNoticeId;

    MessageApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static MessageApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** A new system notice, the newest from now on. */
    public void addNotice(String title, String content) {
        synchronized (api) {
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("id", String.valueOf(++lastNoticeId));
            notice.put("title", title);
            notice.put("content", content);
            notice.put("strdate", "");
            notices.add(0, notice);
        }
    }

    /** Makes the user a member of the group. */
    public void addGroup(ApiServer.User member, String groupId, String name) {
        synchronized (api) {
            Map<String, String> group = new LinkedHashMap<>();
            group.put("group_id", groupId);
            group.put("name", name);
            group.put("image", "");
            groups.computeIfAbsent(member.id, k -> new ArrayList<>()).add(group);
        }
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        if (path.startsWith("v4/users/detail/")) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            ApiServer.User other = api.users.get(path.substring("v4/users/detail/".length()));
            return other == null ? ApiServer.fail("404", "No such user") : api.userReply(other, "OK");
        }
        switch (path) {
            case "v4/person/balancecosts":
                return chargeMessage(user, p.get("touserid"), p.get("type"));
            case "v4/user/online/status": {
                if (api.findUser(p.get("userNumber")) == null) {
                    return ApiServer.fail("404", "No such user");
                }
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("onlineIsShow", 1);
                reply.put("onlineStatus", 0);
                return reply;
            }
            case "v4/skillorder/status":// no skill orders are held
                return user == null ? ApiServer.fail("401", "Please log in again") : ApiServer.fail("404", "No order");
            case "v4/group/list": {
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                List<Map<String, String>> mine = groups.get(user.id);
                return ApiServer.data(mine == null ? new ArrayList<>() : mine);
            }
            case "v4/system/notice": {
                int page = Integer.parseInt(p.getOrDefault("page", "0"));
                int num = Integer.parseInt(p.getOrDefault("num", "10"));
                int from = Math.min(page * num, notices.size());
                return ApiServer.data(new ArrayList<>(notices.subList(from, Math.min(from + num, notices.size()))));
            }
            default:
                return null;
        }
    }

    // type 3: the fee for one chat message (config per_IM_price), taken from the sender's balance
    private Map<String, Object> chargeMessage(ApiServer.User user, String toUserId, String type) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!"3".equals(type) || api.users.get(toUserId) == null) {
            return ApiServer.fail("400", "Invalid request");
        }
        long balance = Long.parseLong(user.profile.get("balance"));
        if (balance < IM_PRICE) {
            return ApiServer.fail("402", "Insufficient balance");
        }
        user.profile.put("balance", String.valueOf(balance - IM_PRICE));
        return ApiServer.ok("OK");
    }
}
