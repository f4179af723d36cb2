// Stand-in for Aliyun OSS, the storage server that the app's uploads go to (OssUploader, through the
// real OSS SDK), which can't be had here. It answers on the API stand-in's port under /oss/, as a
// bucket's own domain: the SDK puts to <endpoint>/<key> when the endpoint is not an OSS host (to an
// IP address it sends no Host header), so the endpoint names the host and the folders start with
// oss/. It keeps the objects put and gives them back; v4/config carries its endpoint and folders.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class OssStore implements HttpHandler {
    public static final String ROOT = "oss";
    // the folders of v4/config: posts, skill applications, voice introductions
    public static final String POST_DIR = ROOT + "/post/";
    public static final String SKILL_DIR = ROOT + "/skill/";
    public static final String VOICE_DIR = ROOT + "/voice/";

    private static final Map<ApiServer, OssStore> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final String endpoint;
    private final Map<String, byte[]> objects = new LinkedHashMap<>();// key -> content

    OssStore(ApiServer api) {
        endpoint = api.baseUrl().replace("127.0.0.1", "localhost").replaceAll("/+$", "");
        api.setConfig("upload_file_type", "aliyun");
        api.setConfig("upload_file_aliyun_access_id", "stand-in");
        api.setConfig("upload_file_aliyun_access_key", "stand-in");
        api.setConfig("upload_file_aliyun_oss_domain", endpoint);
        api.setConfig("upload_file_aliyun_oss_name", ROOT);
        api.setConfig("upload_file_aliyun_filedir", POST_DIR);
        api.setConfig("upload_file_aliyun_filedir_skill", SKILL_DIR);
        api.setConfig("upload_file_aliyun_radio_intro_filedir", VOICE_DIR);
        BY_SERVER.put(api, this);
    }

    public static OssStore of(ApiServer api) {
        return BY_SERVER.get(api);
    }

    /** The content put under the key, or null. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    public synchronized void put(String key, byte[] content) {
        objects.put(key, content);
    }

    /** Where the object under the key is fetched. */
    public String address(String key) {
        return endpoint + "/" + key;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
            String method = exchange.getRequestMethod();
            System.out.println("[oss] " + method + " /" + key);
            byte[] body = read(exchange.getRequestBody());
            if ("PUT".equals(method) && !key.endsWith("/")) {
                put(key, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", String.valueOf(System.nanoTime()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            byte[] content = "GET".equals(method) ? object(key) : null;
            if (content == null) {
                byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                        + ("GET".equals(method) ? "NoSuchKey" : "MethodNotAllowed") + "</Code><Message>" + key
                        + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
                exchange.sendResponseHeaders("GET".equals(method) ? 404 : 405, error.length);
                exchange.getResponseBody().write(error);
                return;
            }
            exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
