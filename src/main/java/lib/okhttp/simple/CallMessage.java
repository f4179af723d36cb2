package lib.okhttp.simple;

import okhttp3.Call;

/**
 * What a callback gets about its request: the url, the parameters, the HTTP status (0 before a
 * response) and a way to cancel it.
 */
public class CallMessage {

    private final String url;
    private final RequestParam params;
    volatile Call call;
    volatile int code;

    public CallMessage(String url, RequestParam params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public RequestParam getParams() {
        return params;
    }

    public int getCode() {
        return code;
    }

    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        Call c = call;
        return c != null && c.isCanceled();
    }

    @Override
    public String toString() {
        return "CallMessage{url=" + url + ", params=" + params + ", code=" + code + "}";
    }
}
