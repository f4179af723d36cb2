package com.bratetix.commonapp.module.room.extra.audio.activity;

public class OrderListH5Activity extends com.bratetix.commonapp.application.activity.BaseTransActivity {
}
