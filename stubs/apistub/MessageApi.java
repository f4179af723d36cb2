// Stand-in for the app's HTTP API: messages and chat paths (user detail, message fee, online
// status, skill orders, group list, system notices).
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Tests add system notices, groups and skill orders through the public methods. */
public class MessageApi implements Area {

    private static class Group {
        final String id;
        final String name;
        final ApiServer.User owner;
        final List<ApiServer.User> members = new ArrayList<>();

        Group(String id, String name, ApiServer.User owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    private static final Map<ApiServer, MessageApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // the fee for one chat message, as v4/config per_IM_price
    private static final long IM_PRICE = 10;

    private final ApiServer api;
    private final List<Map<String, String>> notices = new ArrayList<>();// newest first
    private final Map<String, Group> groups = new LinkedHashMap<>();// group id -> group
    private final Map<String, String[]> orders = new LinkedHashMap<>();// order id -> buyer id, seller id, status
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

    /** A group that the owner created, with the other members. */
    public void addGroup(String groupId, String name, ApiServer.User owner, ApiServer.User... members) {
        synchronized (api) {
            Group group = new Group(groupId, name, owner);
            Collections.addAll(group.members, members);
            groups.put(groupId, group);
        }
    }

    /** A skill order that the buyer placed with the seller; its status starts as "new". */
    public String addOrder(ApiServer.User buyer, ApiServer.User seller) {
        synchronized (api) {
            String id = String.valueOf(orders.size() + 1);
            orders.put(id, new String[]{buyer.id, seller.id, "new"});
            return id;
        }
    }

    /** "new", "accepted" (the seller confirmed) or "finished". */
    public String orderStatus(String id) {
        synchronized (api) {
            return orders.get(id)[2];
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
            case "v4/skillorder/status":// no skill orders are held
                return user == null ? ApiServer.fail("401", "Please log in again") : ApiServer.fail("404", "No order");
            case "v4/skillorder/confirm":
            case "v4/skillorder/finish": {
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                String[] order = orders.get(p.get("orderid"));
                if (order == null || !user.id.equals(order[1])) {
                    return ApiServer.fail("404", "No such order");
                }
                boolean confirm = path.endsWith("confirm");
                if (!order[2].equals(confirm ? "new" : "accepted")) {
                    return ApiServer.fail("409", confirm ? "The order was already accepted" : "The order is not in service");
                }
                order[2] = confirm ? "accepted" : "finished";
                return ApiServer.ok("OK");
            }
            case "v4/group/list": {
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                List<Map<String, String>> mine = new ArrayList<>();
                for (Group group : groups.values()) {
                    if (group.members.contains(user)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("group_id", group.id);
                        item.put("name", group.name);
                        item.put("image", "");
                        mine.add(item);
                    }
                }
                return ApiServer.data(mine);
            }
            case "v4/group/detail":
            case "v4/group/members": {
                Group group = groups.get(p.get("groupid"));
                if (user == null || group == null || !group.members.contains(user)) {
                    return user == null ? ApiServer.fail("401", "Please log in again") : ApiServer.fail("404", "No such group");
                }
                if (path.endsWith("detail")) {
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("userid", group.owner.id);
                    info.put("name", group.name);
                    info.put("announcement", "");
                    info.put("num", String.valueOf(group.members.size()));
                    info.put("is_in", "1");
                    return ApiServer.data(info);
                }
                List<Map<String, Object>> members = new ArrayList<>();
                for (ApiServer.User member : group.members) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    Map<String, Object> reply = api.userReply(member, "");
                    reply.remove("api_code");
                    reply.remove("api_msg");
                    item.put("member", reply);
                    members.add(item);
                }
                Map<String, Object> reply = ApiServer.data(members);
                reply.put("totalnum", String.valueOf(members.size()));
                return reply;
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
