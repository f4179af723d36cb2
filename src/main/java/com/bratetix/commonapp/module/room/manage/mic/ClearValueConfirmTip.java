package com.bratetix.commonapp.module.room.manage.mic;

public class ClearValueConfirmTip extends com.bratetix.commonbase.ui.base.BaseDialog {
}
