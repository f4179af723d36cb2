package com.bratetix.commonapp.module.room.extra.audio.dialog;

public class OrderPaiSuccessDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
