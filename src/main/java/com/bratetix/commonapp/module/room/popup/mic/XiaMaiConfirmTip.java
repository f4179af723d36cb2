package com.bratetix.commonapp.module.room.popup.mic;

public class XiaMaiConfirmTip extends com.bratetix.commonbase.ui.base.BaseDialog {
}
