package com.bratetix.commonapp.module.room.viewer;

public abstract class ViewerActivity extends com.bratetix.commonapp.module.room.common.RoomActivity {
}
