package com.bratetix.commonapp.module.room.manage;

public class RoomManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
