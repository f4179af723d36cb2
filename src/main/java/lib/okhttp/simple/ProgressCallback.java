package lib.okhttp.simple;

/**
 * A {@link CallBack} for uploads and downloads; a download that completes also reports the path
 * of the file to onFinish.
 */
public class ProgressCallback extends CallBack {

    public void onFinish(String filepath) {
    }
}
