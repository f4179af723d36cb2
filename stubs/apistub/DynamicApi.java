// Stand-in for the app's HTTP API: dynamics (posts) paths: publishing, feeds, my posts, details,
// likes, likers, collections, reports, comments, paid photos and videos, delete; and the counts of
// a user's picture and video posts that the user reply carries.
package apistub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/** Posts are kept here, newest first; tests add them through addPost, categories through addCategory. */
public class DynamicApi implements Area {

    private static final Map<ApiServer, DynamicApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    // the price of a paid photo and of a paid video, as v4/config per_photo_price and per_video_price
    private static final long PHOTO_PRICE = 20;
    private static final long VIDEO_PRICE = 50;

    /** A comment on a post. */
    public static class Comment {
        public final ApiServer.User user;
        public final String content;
        public final String toUserId;
        public final long createdAt;

        public Comment(ApiServer.User user, String content, String toUserId) {
            this.user = user;
            this.content = content;
            this.toUserId = toUserId;
            this.createdAt = ApiServer.now();
        }
    }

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
        /** the addresses of its pictures, or of a video's cover */
        public final List<String> imgs = new ArrayList<>();
        public String cateId;
        public final Set<String> collectors = new LinkedHashSet<>();
        /** ids of the users who paid for it */
        public final Set<String> buyers = new LinkedHashSet<>();
        /** the reasons given by each report, in order ("" when none) */
        public final List<String> reports = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();// newest first
        public int views;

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
    private final Map<String, String> categories = new LinkedHashMap<>();// id -> name
    /** the offers for putting a video at the top of the feed (post_top_list), by name */
    public final List<String> topOffers = new ArrayList<>();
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

    /** The user reply's photo_num and video_num: the user's picture and video posts. */
    Map<String, Object> counts(ApiServer.User user) {
        int photos = 0;
        int videos = 0;
        for (Post post : posts) {
            if (post.author == user) {
                photos += post.vodId == null ? 1 : 0;
                videos += post.vodId == null ? 0 : 1;
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("photo_num", String.valueOf(photos));
        map.put("video_num", String.valueOf(videos));
        return map;
    }

    /** A post category (v4/post/cate); returns its id. */
    public String addCategory(String name) {
        synchronized (api) {
            String id = String.valueOf(categories.size() + 1);
            categories.put(id, name);
            return id;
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

    /** v4/post: pictures come as the file parts file[0], file[1]...; a video as the name of the object put in OssStore. */
    public Map<String, Object> publish(ApiServer.User user, Map<String, String> p, Map<String, byte[]> files) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        OssStore oss = OssStore.of(api);
        boolean video = "1".equals(p.get("isvideo"));
        String videoKey = OssStore.POST_DIR + p.get("video");
        if (video && (ApiServer.isEmpty(p.get("video")) || oss.object(videoKey) == null)) {
            return ApiServer.fail("400", "The video has not been uploaded");
        }
        String content = p.getOrDefault("content", "").trim();
        if (!video && content.isEmpty() && !files.containsKey("file[0]")) {
            return ApiServer.fail("400", "Nothing to publish");
        }
        String cateId = ApiServer.isEmpty(p.get("cateid")) ? null : p.get("cateid");
        if (cateId != null && !categories.containsKey(cateId)) {
            return ApiServer.fail("400", "Unknown category");
        }
        String cost = "1".equals(p.get("shoufei")) ? String.valueOf(video ? VIDEO_PRICE : PHOTO_PRICE) : null;
        Post post = addPost(user, content, video ? oss.address(videoKey) : null, cost);
        post.cateId = cateId;
        if (video && oss.object(videoKey + ".jpg") != null) {// the cover that OssUploader puts beside the video
            post.imgs.add(oss.address(videoKey + ".jpg"));
        }
        for (int i = 0; !video && files.containsKey("file[" + i + "]"); i++) {
            String key = OssStore.POST_DIR + user.id + "_" + post.id + "_" + i + ".jpg";
            oss.put(key, files.get("file[" + i + "]"));
            post.imgs.add(oss.address(key));
        }
        return ApiServer.ok("Published");
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        String[] parts = path.split("/");
        if (parts.length == 4 && path.startsWith("v4/post/list/")) {
            return list(user, "0".equals(parts[3]) ? null : parts[3], p, false);
        }
        if (path.equals("v4/post/upset/0")) {
            return list(user, null, p, true);
        }
        if (path.equals("v4/post/cate")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : categories.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", e.getKey());
                item.put("name", e.getValue());
                list.add(item);
            }
            return ApiServer.data(list);
        }
        if (path.equals("v4/post_top_list")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String offer : topOffers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("giftname", offer);
                list.add(item);
            }
            Map<String, Object> reply = ApiServer.data(list);
            reply.put("androidalitype", "");// no payment channel is open
            reply.put("androidwxtype", "");
            return reply;
        }
        if (parts.length == 4 && path.startsWith("v4/post/detail/")) {
            Post post = post(parts[3]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            post.views++;
            Map<String, Object> reply = ApiServer.ok("OK");
            reply.putAll(item(post, user));
            return reply;
        }
        if (parts.length == 4 && path.startsWith("v4/post/isstar/")) {
            Post post = post(parts[3]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            return ApiServer.data(user != null && post.likers.contains(user.id) ? "1" : "0");
        }
        if (path.equals("v4/post/collect") || path.equals("v4/post/uncollect")) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            Post post = post(p.get("photoid"));
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            if (path.endsWith("/collect")) {
                return post.collectors.add(user.id) ? ApiServer.ok("Collected") : ApiServer.fail("409", "Already collected");
            }
            return post.collectors.remove(user.id) ? ApiServer.ok("Removed from collections") : ApiServer.fail("409", "Not collected");
        }
        if (parts.length == 4 && path.startsWith("v4/report/post/")) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            Post post = post(parts[3]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            post.reports.add(p.getOrDefault("reason", ""));
            return ApiServer.ok("Reported");
        }
        if (path.equals("v4/buy/photo")) {
            Post post = post(p.get("photoid"));
            return buy(user, post, post == null || free(post) ? 0 : Math.round(Float.parseFloat(post.photoCost)));
        }
        if (path.equals("v4/person/balancecosts")) {// types 1 and 2: a paid photo or video post (3 is MessageApi's)
            Post post = post(p.get("photoid"));
            String type = p.get("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                return ApiServer.fail("400", "Invalid request");
            }
            if (post != null && (!post.author.id.equals(p.get("touserid")) || (post.vodId != null) != "2".equals(type))) {
                return ApiServer.fail("400", "Invalid request");
            }
            // a paid post is sold at the price that the app's unlock offers: the video or the photo price
            return buy(user, post, post == null || free(post) ? 0 : "2".equals(type) ? VIDEO_PRICE : PHOTO_PRICE);
        }
        if (parts.length == 5 && path.startsWith("v4/comment/list/post/")) {
            Post post = post(parts[4]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment comment : post.comments) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user", user(comment.user));
                item.put("content", comment.content);
                item.put("created_at", String.valueOf(comment.createdAt));
                list.add(item);
            }
            return ApiServer.data(page(list, p));
        }
        if (parts.length == 5 && path.startsWith("v4/comment/add/post/")) {
            if (user == null) {
                return ApiServer.fail("401", "Please log in again");
            }
            Post post = post(parts[4]);
            if (post == null) {
                return ApiServer.fail("404", "The post does not exist");
            }
            if (ApiServer.isEmpty(p.get("content")) || p.get("content").trim().isEmpty()) {
                return ApiServer.fail("400", "Please enter a comment");
            }
            post.comments.add(0, new Comment(user, p.get("content").trim(), p.get("touserid")));
            return ApiServer.ok("Commented");
        }
        if (parts.length == 4 && path.startsWith("v4/post/likelist/")) {
            return likers(post(parts[3]), user);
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
            return user == null ? ApiServer.fail("401", "Please log in again") : list(user, user.id, p, false);
        }
        return null;
    }

    // The viewer pays the price once; the author never needs to.
    private Map<String, Object> buy(ApiServer.User user, Post post, long price) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (post == null) {
            return ApiServer.fail("404", "The post does not exist");
        }
        if (price <= 0) {
            return ApiServer.fail("400", "This post is free");
        }
        if (post.author == user || post.buyers.contains(user.id)) {
            return ApiServer.fail("409", "Already bought");
        }
        long balance = Long.parseLong(user.profile.get("balance"));
        if (balance < price) {
            return ApiServer.fail("402", "Insufficient balance");
        }
        user.profile.put("balance", String.valueOf(balance - price));
        post.buyers.add(user.id);
        return ApiServer.ok("Bought");
    }

    // Filters: author, keyword (in the content), cateid, isvideo 0/1, playlet 1 (little videos: the
    // video posts), onlyfree 1, and the viewer's own
    // collect 1 / zan 1 (liked), either of the two when both are sent; paged by page (from 0) and num.
    // Shuffled keeps one order per viewer, so that its pages follow each other.
    private Map<String, Object> list(ApiServer.User viewer, String authorId, Map<String, String> p, boolean shuffled) {
        List<Map<String, Object>> found = new ArrayList<>();
        String keyword = p.get("keyword");
        for (Post post : posts) {
            boolean free = free(post);
            if ((authorId != null && !authorId.equals(post.author.id))
                    || (keyword != null && !post.content.contains(keyword))
                    || ("1".equals(p.get("isvideo")) && post.vodId == null)
                    || ("0".equals(p.get("isvideo")) && post.vodId != null)
                    || ("1".equals(p.get("playlet")) && post.vodId == null)
                    || ("1".equals(p.get("onlyfree")) && !free)
                    || (!ApiServer.isEmpty(p.get("cateid")) && !p.get("cateid").equals(post.cateId))
                    || !ownChoice(post, viewer, "1".equals(p.get("collect")), "1".equals(p.get("zan")))) {
                continue;
            }
            found.add(item(post, viewer));
        }
        if (shuffled) {
            Collections.shuffle(found, new Random(viewer == null ? 0 : viewer.id.hashCode()));
        }
        Map<String, Object> reply = ApiServer.data(page(found, p));
        reply.put("total_num", String.valueOf(found.size()));
        return reply;
    }

    private static boolean free(Post post) {
        return post.photoCost == null || Float.parseFloat(post.photoCost) <= 0;
    }

    private static boolean ownChoice(Post post, ApiServer.User viewer, boolean collected, boolean liked) {
        if (!collected && !liked) {
            return true;
        }
        return viewer != null && ((collected && post.collectors.contains(viewer.id)) || (liked && post.likers.contains(viewer.id)));
    }

    // The page (from 0) of num items, 20 without num.
    static List<Map<String, Object>> page(List<Map<String, Object>> found, Map<String, String> p) {
        int num = Integer.parseInt(p.getOrDefault("num", "20"));
        int from = Math.min(Integer.parseInt(p.getOrDefault("page", "0")) * num, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + num, found.size())));
    }

    // The users who liked the post, each with how far they are from the viewer.
    private Map<String, Object> likers(Post post, ApiServer.User viewer) {
        if (post == null) {
            return ApiServer.fail("404", "The post does not exist");
        }
        List<Map<String, Object>> people = new ArrayList<>();
        for (String id : post.likers) {
            Map<String, Object> liker = user(api.users.get(id));
            if (viewer != null) {
                api.addDistance(liker, api.users.get(id), viewer);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", liker);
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
        item.put("imgs", new ArrayList<>(post.imgs));
        item.put("view_num", String.valueOf(post.views));
        item.put("comment_num", String.valueOf(post.comments.size()));
        item.put("like_num", String.valueOf(post.likers.size()));
        item.put("iszan", viewer != null && post.likers.contains(viewer.id) ? "1" : "0");
        item.put("is_collect", viewer != null && post.collectors.contains(viewer.id) ? "1" : "0");
        item.put("is_buy", viewer != null && (post.author == viewer || post.buyers.contains(viewer.id)) ? "1" : "0");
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
