package com.bratetix.commonbase.event;

/**
 * The outcome of a Google Play purchase flow, posted on the EventBus.
 */
public class GooglePayStatusData {
    public boolean success;

    public GooglePayStatusData() {
    }

    public GooglePayStatusData(boolean success) {
        this.success = success;
    }
}
