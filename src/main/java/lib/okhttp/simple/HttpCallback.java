package lib.okhttp.simple;

/**
 * Result of a request, delivered on the HTTP client's worker thread (not the main thread).
 * The body of a response with any HTTP status reaches onSuccess. A request that gets no response,
 * or whose body can't be read, ends in onFailure. Uploads and downloads also report onProgress.
 */
public class HttpCallback {

    public void onFailure(CallMessage message, Throwable e) {
    }

    public void onSuccess(CallMessage message, String result) {
    }

    /**
     * Bytes sent (upload) or received (download) so far, of total (-1 when unknown).
     */
    public void onProgress(long current, long total, boolean done) {
    }
}
