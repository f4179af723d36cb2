// Stand-in for the app's HTTP API: dynamics (posts) paths: feeds, my posts, likes, likers, delete.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Posts are kept here, newest first; tests add them through addPost. */
public class DynamicApi implements Area {

    private static final Map<ApiServer, DynamicApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** A post: pictures, or a video when vodId is set; not free when photoCost is above 0. */
    public static class Post {
        public final String id;
        public final ApiServer.User author;
        public final String content;
        public final String vodId;
        public final String photoCost;
        public final long createdAt;
        /** ids of the users who liked it, in order */
        public final Set<String> likers = new LinkedHashSet<>();

        Post(String id, ApiServer.User author, String content, String vodId, String photoCost) {
            this.id = id;
            this.author = author;
            this.content = content;
            this.vodId = vodId;
            this.photoCost = photoCost;
            this.createdAt = ApiServer.now();
        }
    }

    private final ApiServer api;
    private final List<Post> posts = new ArrayList<>();
    private int lastId;

    DynamicApi(ApiServer api) {
        this.api = api;
        BY_SERVER.put(api, this);
    }

    public static DynamicApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    public Post addPost(ApiServer.User author, String content, String vodId, String photoCost) {
        synchronized (api) {
            Post post = new Post(String.valueOf(++lastId), author, content, vodId, photoCost);
            posts.add(0, post);
            return post;
        }
    }

    /** The post with the id, or null once deleted. */
    public Post post(String id) {
        synchronized (api) {
            for (Post post : posts) {
                if (post.id.equals(id)) {
                    return post;
                }
            }
            return null;
        }
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        String[] parts = path.split("/");
        if (parts.length == 4 && path.startsWith("v4/post/list/")) {
            return list(user, "0".equals(parts[3]) ? null : parts[3], p);
        }
        if (parts.length == 4 && path.startsWith("v4/post/likelist/")) {
            return likers(post(parts[3]), p);
        }
        if (parts.length == 4 && (path.startsWith("v4/post/star/") || path.startsWith("v4/post/unstar/")
                || path.startsWith("v4/post/delete/"))) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            Post post = post(parts[3]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            switch (parts[2]) {
                case "star":
                    return post.likers.add(user.id) ? ApiServer.ok("Liked") : ApiServer.fail("409", "Already liked");
                case "unstar":
                    return post.likers.remove(user.id) ? ApiServer.ok("Unliked") : ApiServer.fail("409", "Not liked");
                default:
                    if (post.author != user) {
                        return ApiServer.fail("403", "Not your post");
                    }
                    posts.remove(post);
                    return ApiServer.ok("Deleted");
            }
        }
        if (path.equals("v4/post/mylist")) {
            return user == null ? ApiServer.fail("401", "Please log in again") : list(user, user.id, p);
        }
        return null;
    }

    // Filters: author, keyword (in the content), isvideo 0/1, onlyfree 1; paged by page (from 0) and num.
    private Map<String, Object> list(ApiServer.User viewer, String authorId, Map<String, String> p) {
        List<Map<String, Object>> found = new ArrayList<>();
        String keyword = p.get("keyword");
        for (Post post : posts) {
            boolean free = post.photoCost == null || Float.parseFloat(post.photoCost) <= 0;
            if ((authorId != null && !authorId.equals(post.author.id))
                    || (keyword != null && !post.content.contains(keyword))
                    || ("1".equals(p.get("isvideo")) && post.vodId == null)
                    || ("0".equals(p.get("isvideo")) && post.vodId != null)
                    || ("1".equals(p.get("onlyfree")) && !free)) {
                continue;
            }
            found.add(item(post, viewer));
        }
        int num = Integer.parseInt(p.getOrDefault("num", "20"));
        int from = Math.min(Integer.parseInt(p.getOrDefault("page", "0")) * num, found.size());
        Map<String, Object> reply = ApiServer.data(new ArrayList<>(found.subList(from, Math.min(from + num, found.size()))));
        reply.put("total_num", String.valueOf(found.size()));
        return reply;
    }

    private Map<String, Object> likers(Post post, Map<String, String> p) {
        if (post == null) {
            return ApiServer.fail("404", "The post does not exist");
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (String id : post.likers) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", user(api.users.get(id)));
            people.add(item);
        }
        Map<String, Object> reply = ApiServer.ok("OK");
        reply.put("number", String.valueOf(post.likers.size()));
        reply.put("likepeople", people);
        return reply;
    }

    // The shape of pojo.dynamic.DynamicItem.
    private Map<String, Object> item(Post post, ApiServer.User viewer) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", post.id);
        item.put("type", "post");
        item.put("user", user(post.author));
        item.put("content", post.content);
        item.put("created_at", String.valueOf(post.createdAt));
        if (post.vodId != null) {
            item.put("vod_id", post.vodId);
        }
        item.put("imgs", new ArrayList<String>());
        item.put("view_num", "0");
        item.put("comment_num", "0");
        item.put("like_num", String.valueOf(post.likers.size()));
        item.put("iszan", viewer != null && post.likers.contains(viewer.id) ? "1" : "0");
        item.put("is_collect", "0");
        item.put("is_buy", "0");
        item.put("photo_cost", post.photoCost == null ? "0" : post.photoCost);
        return item;
    }

    private Map<String, Object> user(ApiServer.User user) {
        Map<String, Object> reply = api.userReply(user, "");
        reply.remove("api_code");
        reply.remove("api_msg");
        return reply;
    }
}
