package com.bratetix.commonapp.module.room.dialog.paymode;

public class PayBeginTipDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
