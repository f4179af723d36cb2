package com.bratetix.rtcowt;

/**
 * Told when the local stream has been published.
 */
public class OWTPublishListener {

    public void onPublishSuccess(SuccessInfo successInfo) {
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
