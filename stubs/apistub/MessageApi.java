// Stand-in for the app's HTTP API: messages and chat paths (user detail with its follow counts,
// message fee, online status, skill orders and their H5 list and detail pages, room tickets, groups,
// friend search, system notices, the chat's file upload). ChatSocket changes the groups and the tickets.
package apistub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/** Tests add system notices, groups and skill orders through the public methods. */
public class MessageApi implements Area {

    private static class Group {
        final String id;
        String name;
        String announcement = "";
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
    private final Map<String, String> tickets = new LinkedHashMap<>();// valid room ticket id -> room number
    private int lastNoticeId;
    private int uploads;

    MessageApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static MessageApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** A new system notice, the newest from now on, dated now. */
    public void addNotice(String title, String content) {
        synchronized (api) {
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("id", String.valueOf(++lastNoticeId));
            notice.put("title", title);
            notice.put("content", content);
            notice.put("strdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ApiServer.now() * 1000)));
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

    /** The ids of the group's members; none for a group that is not held. */
    List<String> memberIds(String groupId) {
        List<String> ids = new ArrayList<>();
        Group group = groups.get(groupId);
        if (group != null) {
            for (ApiServer.User member : group.members) {
                ids.add(member.id);
            }
        }
        return ids;
    }

    /** A new group of the owner and the users, named after them; its id. */
    String createGroup(ApiServer.User owner, List<String> userids) {
        int n = groups.size() + 1;
        while (groups.containsKey(String.valueOf(n))) {
            n++;
        }
        Group group = new Group(String.valueOf(n), owner.nickname, owner);
        for (String id : userids) {
            ApiServer.User user = api.users.get(id);
            if (user != null && !group.members.contains(user)) {
                group.members.add(user);
                group.name += ", " + user.nickname;
            }
        }
        groups.put(group.id, group);
        return group.id;
    }

    /**
     * A change of a chat socket message type: a member invites users, the owner removes users,
     * a member exits, the owner closes or renames the group. False when the user may not.
     */
    boolean changeGroup(String groupId, ApiServer.User user, String type, List<String> userids, String name, String announcement) {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(user)) {
            return false;
        }
        if ("invitegroupuser".equals(type)) {
            for (String id : userids) {
                ApiServer.User u = api.users.get(id);
                if (u != null && !group.members.contains(u)) {
                    group.members.add(u);
                }
            }
            return true;
        }
        if ("exitgroup".equals(type)) {
            group.members.remove(user);
            return true;
        }
        if (group.owner != user) {
            return false;
        }
        if ("deletegroupuser".equals(type)) {
            for (String id : userids) {
                if (!id.equals(user.id)) {
                    group.members.remove(api.users.get(id));
                }
            }
        } else if ("closegroup".equals(type)) {
            groups.remove(groupId);
        } else if ("changegroup".equals(type)) {
            group.name = name == null ? group.name : name;
            group.announcement = announcement == null ? group.announcement : announcement;
        } else {
            return false;
        }
        return true;
    }

    /** A room invitation passed through the chat: valid "1" opens its ticket, anything else ends it. */
    void inviteTicket(String ticketId, String roomNumber, String valid) {
        if ("1".equals(valid)) {
            tickets.put(ticketId, roomNumber);
        } else {
            tickets.remove(ticketId);
        }
    }

    /** idx:message_upload: a chat's picture or other file, kept and served at the address that it answers. */
    Map<String, Object> upload(ApiServer.User user, byte[] file) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (file == null || file.length == 0) {
            return ApiServer.fail("400", "No file");
        }
        String address = api.keepPicture("message/" + user.id + "_" + (++uploads), file);
        Map<String, Object> reply = ApiServer.ok("Uploaded");
        reply.put("url", address);
        reply.put("http_address", address);
        return reply;
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        if (path.startsWith("iumobile/h5/templates/")) {// the web pages of the user that the token names
            ApiServer.User viewer = api.byToken(p.get("token"));
            if (path.endsWith("/dispatchlist.html")) {
                return orderPage(viewer, null);
            }
            if (path.endsWith("/order_detail.html")) {
                return orderPage(viewer, p.get("orderid"));
            }
        }
        if (path.startsWith("v4/users/detail/")) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            ApiServer.User other = api.users.get(path.substring("v4/users/detail/".length()));
            if (other == null) {
                return ApiServer.fail("404", "No such user");
            }
            Map<String, Object> reply = api.userReply(other, "OK");
            reply.put("is_follow", PersonalApi.of(api).follows(user).contains(other.id) ? "1" : "0");// whether the asker follows them
            return reply;
        }
        switch (path) {
            case "v4/person/balancecosts":
                if (!"3".equals(p.get("type"))) {// 1 and 2 pay for a photo or video post: DynamicApi's
                    return null;
                }
                return chargeMessage(user, p.get("touserid"), p.get("type"));
            case "v4/skillorder/status": {// the newest order between the two users
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                String found = null;
                for (Map.Entry<String, String[]> order : orders.entrySet()) {
                    String[] o = order.getValue();
                    if (o[0].equals(user.id) && o[1].equals(p.get("withuserid")) || o[1].equals(user.id) && o[0].equals(p.get("withuserid"))) {
                        found = order.getKey();
                    }
                }
                if (found == null) {
                    return ApiServer.fail("404", "No order");
                }
                // OrderInfo's codes: 2 waits to be accepted, 3 is in service, 4 is finished
                Map<String, String> info = new LinkedHashMap<>();
                info.put("orderid", found);
                info.put("status", String.valueOf(Arrays.asList("new", "accepted", "finished").indexOf(orders.get(found)[2]) + 2));
                return ApiServer.data(info);
            }
            case "v4/chatroom/vaild": {
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                if (!tickets.containsKey(p.get("id"))) {
                    return ApiServer.fail("410", "The invitation has expired");
                }
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("roomnumber", tickets.get(p.get("id")));
                return reply;
            }
            case "v4/search-friend":
            case "v4/address_list_friends": {// friends (who follow each other) whose name or number holds the condition
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                PersonalApi personal = PersonalApi.of(api);
                String condition = p.getOrDefault("condition", "");
                List<Map<String, Object>> found = new ArrayList<>();
                for (ApiServer.User other : api.users.values()) {
                    if (personal.follows(user).contains(other.id) && personal.follows(other).contains(user.id)
                            && (other.nickname.contains(condition) || other.number.contains(condition))) {
                        Map<String, Object> item = api.userReply(other, "");
                        item.remove("api_code");
                        item.remove("api_msg");
                        api.addDistance(item, other, user);
                        found.add(item);
                    }
                }
                return ApiServer.data(DynamicApi.page(found, p));
            }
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
                    info.put("announcement", group.announcement);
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

    // The viewer's orders, newest first, each with the other side and its state; or the one order.
    private Map<String, Object> orderPage(ApiServer.User viewer, String orderId) {
        if (viewer == null) {
            return ApiServer.html("<html><body><p>Please log in again.</p></body></html>");
        }
        StringBuilder rows = new StringBuilder();
        List<String> ids = new ArrayList<>(orders.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            String[] o = orders.get(id);
            if ((orderId == null || orderId.equals(id)) && (o[0].equals(viewer.id) || o[1].equals(viewer.id))) {
                ApiServer.User buyer = api.users.get(o[0]);
                ApiServer.User seller = api.users.get(o[1]);
                rows.append(orderId == null ? "<li><a href=\"order_detail.html?orderid=" + id + "&token=" + viewer.token + "\">" : "<p>")
                        .append("Order ").append(id).append(": ").append(buyer.nickname).append(" ordered from ")
                        .append(seller.nickname).append(", ").append(o[2]).append(orderId == null ? "</a></li>" : "</p>");
            }
        }
        String title = orderId == null ? "My orders" : "Order " + orderId;
        String body = rows.length() == 0 ? "<p>" + (orderId == null ? "No orders yet." : "No such order.") + "</p>"
                : orderId == null ? "<ul>" + rows + "</ul>" : rows.toString();
        return ApiServer.html("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    // type 3: the fee for one chat message to a user or a group (config per_IM_price), taken from
    // the sender's balance
    private Map<String, Object> chargeMessage(ApiServer.User user, String toUserId, String type) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        // a group chat names its group as the app keeps it, "group_" and the group id
        Group group = toUserId == null ? null : groups.get(toUserId.replaceFirst("^group_", ""));
        if (!"3".equals(type) || api.users.get(toUserId) == null && (group == null || !group.members.contains(user))) {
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
