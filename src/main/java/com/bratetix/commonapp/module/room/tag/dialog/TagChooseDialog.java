package com.bratetix.commonapp.module.room.tag.dialog;

public class TagChooseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
