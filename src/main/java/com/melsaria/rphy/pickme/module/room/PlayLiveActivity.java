/*
 * Forwards its launch intent to the commonapp PlayLiveActivity through startFrom, then finishes
 * itself, so it only relays the launch.
 */
package com.melsaria.rphy.pickme.module.room;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonbase.activity.base.BaseActivity;

public class PlayLiveActivity extends BaseActivity {

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        com.bratetix.commonapp.module.room.PlayLiveActivity.startFrom(this, intent);
        this.finish();
    }

    /**
     * Empty, so this activity sets no layout and looks up no views.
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
