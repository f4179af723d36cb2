package com.bratetix.commonapp.module.room.extra.wan.anchor;

public class WanRefusedDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
