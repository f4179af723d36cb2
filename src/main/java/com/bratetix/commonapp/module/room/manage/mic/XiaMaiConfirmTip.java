package com.bratetix.commonapp.module.room.manage.mic;

public class XiaMaiConfirmTip extends com.bratetix.commonbase.ui.base.BaseDialog {
}
