package com.bratetix.commonapp.util;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.bratetix.commonapp.cache.user.UserCache;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.SimpleHttpClient;
import lib.util.StringUtil;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Sends the app's requests through lib.okhttp.simple to the url given, usually ApiUrls.apiBaseUrl
 * plus a path. The logged-in user's userid and token are added to the url's query unless the
 * parameters already hold them. Callbacks run on the HTTP worker thread.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";

    // Keys for the times signed for web pages
    public static final String DEFAULT_KEY = "commonapp_default_key";
    public static final String SIGN_KEY = "commonapp_sign_key";
    public static final String TIME_SIGN_KEY = "commonapp_time_sign_key";

    private static HttpHelper instance;

    private final Application application;
    private final SimpleHttpClient client;
    private volatile String token;

    private HttpHelper(Application application) {
        this.application = application;
        this.client = new SimpleHttpClient();
    }

    public static synchronized HttpHelper getInstance(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (instance == null) {
            instance = new HttpHelper(app);
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The token sent while the cached user has none.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * POST of the parameters as a form, or multipart when they hold files.
     */
    public void request(String url, RequestParam params, HttpCallback callback) {
        client.post(withUser(url, params), params, callback);
    }

    /**
     * GET with the parameters in the url's query.
     */
    public void get(String url, RequestParam params, HttpCallback callback) {
        client.get(withUser(url, params), params, callback);
    }

    /**
     * POST on the calling thread. Null when no answer came; the callback then gets onFailure.
     */
    public ExecuteResponse requestSync(String url, RequestParam params, HttpCallback callback) {
        String realUrl = withUser(url, params);
        CallMessage message = new CallMessage(realUrl, params);
        try {
            Response response = client.postSync(realUrl, params, callback);
            return new ExecuteResponse(response, message);
        } catch (IOException | IllegalArgumentException e) {
            if (callback != null) {
                callback.onFailure(message, e);
            }
            return null;
        }
    }

    /**
     * Downloads url to path; true when the file is complete. On the main thread the download runs
     * in the background instead, reports to the callback, and this returns false.
     */
    public boolean download(String url, String path, HttpCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.download(url, path, callback);
            return false;
        }
        return client.downloadSync(url, path, callback);
    }

    /**
     * A reply that could not be read is logged with its request.
     */
    public void reportJsonError(CallMessage call, String text) {
        Log.w(TAG, "unreadable reply from " + (call == null ? "?" : call.getUrl()) + ": " + text);
    }

    public void reportJsonError(CallMessage call) {
        reportJsonError(call, null);
    }

    /**
     * Logs a room websocket that closed.
     */
    public void reportSocketClose(String connectDate, String openTime, String closeTime, String wsUrl,
                                  String roomNumber, String code, String reason, String remote) {
        Log.w(TAG, "socket closed: " + wsUrl + " room=" + roomNumber + " code=" + code + " reason=" + reason
                + " remote=" + remote + " connect=" + connectDate + " open=" + openTime + " close=" + closeTime);
    }

    /**
     * AES of text with the key's MD5 as the AES key, in Base64.
     */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of text followed by key, in lower-case hex.
     */
    public static String sign(String text, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : md5(text + key)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] md5(String s) throws Exception {
        return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    private String withUser(String url, RequestParam params) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        UserCache user = UserCache.getInstance();
        if (StringUtil.isEmptyOrNull(user.userid)) {
            return url;// 未登录
        }
        String userToken = StringUtil.isEmptyOrNull(user.token) ? token : user.token;
        HttpUrl.Builder builder = parsed.newBuilder();
        if (!has(parsed, params, "userid")) {
            builder.addQueryParameter("userid", user.userid);
        }
        if (!StringUtil.isEmptyOrNull(userToken) && !has(parsed, params, "token")) {
            builder.addQueryParameter("token", userToken);
        }
        return builder.build().toString();
    }

    private static boolean has(HttpUrl url, RequestParam params, String key) {
        return url.queryParameter(key) != null || (params != null && params.get(key) != null);
    }

    /**
     * Parameters of the app's API; the old iumobile/apis/index.php entry takes its command as
     * "action".
     */
    public static class HttpParams extends RequestParam {
        public void setAction(String action) {
            put("action", action);
        }
    }

    public static class CommonParam extends HttpParams {
    }

    public static class Params extends HttpParams {
    }

    public static class RequestParams extends HttpParams {
    }
}
