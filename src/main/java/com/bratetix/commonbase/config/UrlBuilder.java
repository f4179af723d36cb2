package com.bratetix.commonbase.config;

import lib.util.StringUtil;

/**
 * Builds the addresses of web pages opened in the app: joins a base address with a page path,
 * and adds the user's token and other query parameters.
 */
public class UrlBuilder {

    /**
     * (base, path) joins a page path to a base address; a path that is already a full address is
     * returned as it is. (url, token) adds the token to an address: a second argument without
     * '/', '?', '=' or a ".html"/".php" page name is taken for a token.
     */
    public static String buildUrl(String base, String pathOrToken) {
        if (pathOrToken == null || pathOrToken.length() == 0) {
            return base;
        }
        if (isPath(pathOrToken)) {
            return join(base, pathOrToken);
        }
        return appendToken(base, pathOrToken);
    }

    /**
     * The address with the token and the wish text as query parameters.
     */
    public static String buildUrl(String url, String token, String wish) {
        return appendParams(url, new String[]{"token=" + encode(token), "wish=" + encode(wish)});
    }

    public static String appendToken(String url, String token) {
        return appendParams(url, new String[]{"token=" + encode(token)});
    }

    /**
     * The address of a game page with the player's token and the room number.
     */
    public static String buildGameUrl(String url, String token, String roomNumber) {
        return appendParams(url, new String[]{"token=" + encode(token), "roomnumber=" + encode(roomNumber)});
    }

    /**
     * Adds "key=value" parameters to the query of an address: ("a.php", ["x=1", "y=2"]) gives
     * "a.php?x=1&y=2", ("a.php?z=0", ["x=1"]) gives "a.php?z=0&x=1".
     */
    public static String appendParams(String url, String[] params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params == null || params.length == 0) {
            return sb.toString();
        }
        String current = sb.toString();
        if (current.indexOf('?') < 0) {
            sb.append('?');
        } else if (!current.endsWith("?") && !current.endsWith("&")) {
            sb.append('&');
        }
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(params[i]);
        }
        return sb.toString();
    }

    private static boolean isPath(String s) {
        String lower = s.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || s.indexOf('/') >= 0
                || s.indexOf('?') >= 0 || s.indexOf('=') >= 0 || lower.contains(".html") || lower.contains(".php");
    }

    private static String join(String base, String path) {
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return path;
        }
        if (StringUtil.isEmptyOrNull(base)) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    private static String encode(String value) {
        return StringUtil.encodeURL(value == null ? "" : value);
    }
}
