package com.bratetix.commonapp.module.room.popup.skip;

public class SkipRoomDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
