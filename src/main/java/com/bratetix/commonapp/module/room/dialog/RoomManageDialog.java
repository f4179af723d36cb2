package com.bratetix.commonapp.module.room.dialog;

public class RoomManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
