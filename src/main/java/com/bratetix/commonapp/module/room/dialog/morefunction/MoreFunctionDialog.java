package com.bratetix.commonapp.module.room.dialog.morefunction;

public class MoreFunctionDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
