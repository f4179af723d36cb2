package lib.okhttp.simple;

/**
 * A {@link CallBack} under the name that some callers use.
 */
public class RequestCallback extends CallBack {
}
