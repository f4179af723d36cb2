package com.bratetix.commonapp.module.room.dialog;

public class VerifyTipDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
