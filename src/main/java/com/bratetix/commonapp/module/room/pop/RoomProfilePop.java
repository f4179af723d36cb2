package com.bratetix.commonapp.module.room.pop;

public class RoomProfilePop extends android.widget.PopupWindow {
}
