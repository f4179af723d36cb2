package com.bratetix.commonapp.module.room.popup.lianmai;

public class LianMaiApplyConfirmDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
