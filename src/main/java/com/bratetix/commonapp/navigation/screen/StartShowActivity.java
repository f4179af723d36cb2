package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.anchor.start.BaseStartShowActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartShowView;

/**
 * Start of a video live show: StartShowView collects the show settings, and its start intent
 * opens PlayLiveActivity, as StartVoiceShowActivity does for voice shows.
 */
public class StartShowActivity extends BaseStartShowActivity {

    private StartShowView startShowView;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        startShowView = new StartShowView(this);
        startShowView.setActivity(this);
        startShowView.setListener(new StartShowView.StartShowListener() {
            @Override
            public void onStartShow(Intent intent) {
                super.onStartShow(intent);
                PlayLiveActivity.startFrom(StartShowActivity.this, intent);
                finish();
            }
        });
        setContentView(startShowView);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        startShowView.requestLocationPermission();
        checkVerify(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        startShowView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        startShowView.unregisterEventBus();
        super.onDestroy();
    }
}
