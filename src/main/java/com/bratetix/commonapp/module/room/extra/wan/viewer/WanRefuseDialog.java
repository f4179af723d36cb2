package com.bratetix.commonapp.module.room.extra.wan.viewer;

public class WanRefuseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
