package com.bratetix.commonapp.module.room.manage.mic;

public class ShouHuKaiConfirmTip extends com.bratetix.commonbase.ui.base.BaseDialog {
}
