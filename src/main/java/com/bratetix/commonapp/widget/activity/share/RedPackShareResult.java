package com.bratetix.commonapp.widget.activity.share;

/**
 * Posted on the EventBus around a red pack share: status 0 when the share itself succeeded (the
 * room then reports it), 1 when the server accepted that report.
 */
public class RedPackShareResult {
    public int status;

    public RedPackShareResult() {
        this(0);
    }

    public RedPackShareResult(int status) {
        this.status = status;
    }
}
