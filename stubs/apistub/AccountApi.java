// Stand-in for the app's HTTP API: account-protection and app-update paths.
package apistub;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AccountApi implements Area {

    private static final Map<ApiServer, AccountApi> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final SecureRandom random = new SecureRandom();
    // user id -> protect code sent to the user and not yet used
    private final Map<String, String> protectCodes = new HashMap<>();
    // the newest published app version, its download page and whether older versions must update
    private String version;
    private String downloadUrl;
    private boolean force;

    AccountApi(ApiServer api) {
        BY_SERVER.put(api, this);
    }

    public static AccountApi of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** Sends the user a protect code, as the server does when a protected account logs in anew. */
    synchronized void sendProtectCode(ApiServer.User user) {
        protectCodes.put(user.id, String.format("%06d", random.nextInt(1000000)));
    }

    /** The protect code sent to the user and not yet used; null if none. */
    public synchronized String protectCode(ApiServer.User user) {
        return protectCodes.get(user.id);
    }

    /** Publishes a new app version; older apps are told to update. */
    public synchronized void publishVersion(String version, String downloadUrl, boolean force) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.force = force;
    }

    @Override
    public synchronized Map<String, Object> route(String path, Map<String, String> p, ApiServer.User user) {
        switch (path) {
            case "v4/protect/vaildate":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                if (p.get("code") == null || !p.get("code").equals(protectCodes.get(user.id))) {
                    return ApiServer.fail("400", "Wrong protect code");
                }
                protectCodes.remove(user.id);
                return ApiServer.ok("Verified");
            case "v4/protect":
                if (user == null) {
                    return ApiServer.fail("401", "Please log in again");
                }
                if (!"0".equals(p.get("open")) && !"1".equals(p.get("open"))) {
                    return ApiServer.fail("400", "Invalid switch");
                }
                user.profile.put("protect", p.get("open"));
                return ApiServer.ok("Saved");
            case "v4/user/app/update": {
                if (ApiServer.isEmpty(p.get("appVersion"))) {
                    return ApiServer.fail("400", "No app version");
                }
                boolean older = version != null && compare(p.get("appVersion"), version) < 0;
                Map<String, Object> reply = ApiServer.ok("OK");
                reply.put("isUpdate", older ? "1" : "0");
                reply.put("isForce", older && force ? "1" : "0");
                reply.put("currVersion", version == null ? p.get("appVersion") : version);
                reply.put("versionDesc", "");
                reply.put("downloadUrl", older ? downloadUrl : "");
                return reply;
            }
            default:
                return null;
        }
    }

    // Compares dotted version names number by number ("1.10" is newer than "1.9").
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? number(x[i]) : 0;
            int n = i < y.length ? number(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
