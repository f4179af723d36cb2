// Stand-in for the app's HTTP API: one area's paths, served by ApiServer after its own.
package apistub;

import java.util.Map;

interface Area {
    /**
     * The reply for a path of this area, or null when the path is not one of its own. The user is
     * the one whose userid and token the request carries, or null.
     */
    Map<String, Object> route(String path, Map<String, String> params, ApiServer.User user);
}
