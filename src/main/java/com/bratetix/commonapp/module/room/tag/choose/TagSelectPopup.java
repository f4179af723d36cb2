package com.bratetix.commonapp.module.room.tag.choose;

public class TagSelectPopup extends android.widget.PopupWindow {
}
