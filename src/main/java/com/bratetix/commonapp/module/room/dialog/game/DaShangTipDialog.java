package com.bratetix.commonapp.module.room.dialog.game;

public class DaShangTipDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
