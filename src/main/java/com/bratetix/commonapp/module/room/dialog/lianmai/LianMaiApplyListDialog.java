package com.bratetix.commonapp.module.room.dialog.lianmai;

public class LianMaiApplyListDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
