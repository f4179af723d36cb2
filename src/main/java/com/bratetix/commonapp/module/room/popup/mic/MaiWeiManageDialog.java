package com.bratetix.commonapp.module.room.popup.mic;

public class MaiWeiManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
