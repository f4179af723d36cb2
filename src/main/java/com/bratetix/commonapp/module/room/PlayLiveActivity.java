package com.bratetix.commonapp.module.room;

public class PlayLiveActivity extends com.bratetix.commonapp.application.activity.BaseTransActivity {
}
