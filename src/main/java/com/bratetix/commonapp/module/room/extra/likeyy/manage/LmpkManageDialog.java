package com.bratetix.commonapp.module.room.extra.likeyy.manage;

public class LmpkManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
