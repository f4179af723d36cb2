package com.bratetix.commonapp.module.room.extra.likeyy.manage;

public class LianMaiPkManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
