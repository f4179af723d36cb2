package com.bratetix.commonapp.module.room.manage.mic;

public class MaiWeiManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
