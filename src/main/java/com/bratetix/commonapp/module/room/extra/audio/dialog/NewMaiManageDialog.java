package com.bratetix.commonapp.module.room.extra.audio.dialog;

public class NewMaiManageDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
