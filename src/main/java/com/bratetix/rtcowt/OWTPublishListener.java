package com.bratetix.rtcowt;

/**
 * Told when the local stream has been published; onPublishSuccess hands on to onSuccess, so a
 * caller overrides either.
 */
public class OWTPublishListener {

    public void onPublishSuccess(SuccessInfo successInfo) {
        onSuccess(successInfo);
    }

    public void onSuccess(SuccessInfo successInfo) {
    }

    public void onFailure(String error) {
    }

    /**
     * The room and the id of the published stream.
     */
    public static class SuccessInfo {
        public String roomId;
        public String streamId;
    }
}
