package com.bratetix.commonapp.module.room.popup;

public class RoomManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
