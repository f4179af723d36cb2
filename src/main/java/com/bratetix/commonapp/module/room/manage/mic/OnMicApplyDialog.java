package com.bratetix.commonapp.module.room.manage.mic;

public class OnMicApplyDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
