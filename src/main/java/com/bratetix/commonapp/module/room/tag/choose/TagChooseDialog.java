package com.bratetix.commonapp.module.room.tag.choose;

public class TagChooseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
