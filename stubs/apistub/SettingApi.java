// Stand-in for the app's HTTP API: the settings switches (push, privacy, invisible entry, showing in
// the total rank), the help list and the help pages (terms, user agreement, privacy policy) that the
// login and settings screens open, and the level help page, built from the config's level tables.
package apistub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SettingApi implements Area {

    /** A help page, listed by help/list under its type. */
    private static class Page {
        final String type;
        final String title;
        final String text;

        Page(String type, String title, String text) {
            this.type = type;
            this.title = title;
            this.text = text;
        }
    }

    private final ApiServer api;
    // page name -> page: a user/help/page id, or the name in help/<name>
    private final Map<String, Page> pages = new LinkedHashMap<>();

    SettingApi(ApiServer api) {
        this.api = api;
        pages.put("4", new Page("Terms", "Terms of service", "The rules for using this app."));
        pages.put("agreement", new Page("Terms", "User agreement", "What you and we agree to."));
        pages.put("privacy", new Page("Terms", "Privacy policy", "What we keep about you and why."));
    }

    @Override
    public Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        switch (path) {
            case "v4/user/switch/push":
                return setSwitch(user, "push_on", p.get("on_off"));
            case "v4/privacy/option":
                return setSwitch(user, "privacy", p.get("open"));
            case "v4/yinshen_set":
                return setSwitch(user, "yinshen", p.get("yinshen"));
            case "v4/totalrank/show":
                return setSwitch(user, "rank_show", p.get("is_show"));
            case "v4/help/list": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map.Entry<String, Page> e : pages.entrySet()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("title", e.getValue().title);
                    item.put("url", url(e.getKey()));
                    item.put("typeid", e.getValue().type);
                    item.put("typename", e.getValue().type);
                    list.add(item);
                }
                return ApiServer.data(list);
            }
            case "v4/user/help/page":
            case "iumobile_beibei/apis/help_page.php":
                return "11".equals(p.get("id")) ? levelPage() : page(p.get("id"));
            default:
                return path.startsWith("help/") ? page(path.substring("help/".length())) : null;
        }
    }

    // The user's switch, kept in the user's profile as "1" or "0".
    private static Map<String, Object> setSwitch(ApiServer.User user, String key, String value) {
        if (user == null) {
            return ApiServer.fail("401", "Please log in again");
        }
        if (!"0".equals(value) && !"1".equals(value)) {
            return ApiServer.fail("400", "Invalid switch");
        }
        user.profile.put(key, value);
        return ApiServer.ok("Saved");
    }

    private String url(String name) {
        return name.matches("[0-9]+") ? api.baseUrl() + "v4/user/help/page?id=" + name + "&type=new"
                : api.baseUrl() + "help/" + name;
    }

    // Help page 11: what each user and anchor level needs.
    private Map<String, Object> levelPage() {
        StringBuilder rows = new StringBuilder();
        for (String table : new String[]{"levels", "anchor_levels"}) {
            for (Object level : (List<?>) api.config(table)) {
                Map<?, ?> l = (Map<?, ?>) level;
                rows.append("<li>").append(l.get("name")).append(": ").append(l.get("min")).append(" to ")
                        .append(l.get("max")).append(table.equals("levels") ? " experience" : " points earned").append("</li>");
            }
        }
        return ApiServer.html("<html><head><title>Levels</title></head><body><h1>Levels</h1><ul>" + rows + "</ul></body></html>");
    }

    private Map<String, Object> page(String name) {
        Page page = name == null ? null : pages.get(name);
        if (page == null) {
            return null;
        }
        return ApiServer.html("<html><head><title>" + page.title + "</title></head><body><h1>" + page.title
                + "</h1><p>" + page.text + "</p></body></html>");
    }
}
