/*
 * Hands its launch intent to the commonapp WatchLiveActivity through startFrom, then finishes so
 * it never stays open.
 */
package com.melsaria.rphy.pickme.room;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

public class WatchLiveActivity extends BaseActivity {

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        com.bratetix.commonapp.module.room.WatchLiveActivity.startFrom(this, intent);
        this.finish();
    }

    /**
     * Nothing to set up, because this activity shows no layout of its own.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {

    }

}
