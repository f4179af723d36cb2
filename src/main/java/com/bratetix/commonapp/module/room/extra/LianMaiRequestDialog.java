package com.bratetix.commonapp.module.room.extra;

public class LianMaiRequestDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
