package com.bratetix.commonapp.module.room.popup.mic;

public class OnMicApplyDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
