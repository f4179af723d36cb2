package com.bratetix.commonapp.module.room.extra;

public class RoomCloseView extends android.widget.FrameLayout {
}
