/*
 * Moves the parsed status and its user from the HTTP callback onto the UI thread, where run()
 * hands both to setAnchorStatus.
 */
package com.bratetix.commonapp.application.activity;

import com.melsaria.rphy.pickme.bean.AnchorStatusData;

class AnchorStatusRunnable implements Runnable {

    final AnchorStatusCallback callback;
    final AnchorStatusData data;

    AnchorStatusRunnable(AnchorStatusCallback callback, AnchorStatusData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.activity.setAnchorStatus(this.data, this.callback.user);
    }
}
