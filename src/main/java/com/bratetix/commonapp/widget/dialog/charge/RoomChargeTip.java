package com.bratetix.commonapp.widget.dialog.charge;

// SKELETON
public class RoomChargeTip extends android.app.Dialog {
    public RoomChargeTip(android.content.Context c) { super(c); }
}
