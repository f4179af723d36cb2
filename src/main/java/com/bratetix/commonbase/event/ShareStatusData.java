package com.bratetix.commonbase.event;

/**
 * Posted on the EventBus by the share helper. status: 0 started, 1 failed, 2 shared,
 * 3 cancelled.
 */
public class ShareStatusData {
    public int status;

    public ShareStatusData() {
    }

    public ShareStatusData(int status) {
        this.status = status;
    }
}
