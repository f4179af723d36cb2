package com.bratetix.commonapp.module.room.extra;

public class KickOutTipActivity extends com.bratetix.commonapp.application.activity.BaseTransActivity {
}
