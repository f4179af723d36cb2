package lib.okhttp.simple;

/**
 * The callback of a download; it only needs the CallBack methods.
 */
public class DownloadCallback extends ProgressCallback {
}
