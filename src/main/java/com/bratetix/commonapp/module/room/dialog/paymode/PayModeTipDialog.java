package com.bratetix.commonapp.module.room.dialog.paymode;

public class PayModeTipDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
