package lib.okhttp.simple;

/**
 * An {@link HttpCallback} for uploads and downloads; a download that completes also reports the path
 * of the file to onFinish.
 */
public class ProgressCallback extends HttpCallback {

    public void onFinish(String filepath) {
    }
}
