package com.bratetix.commonapp.module.room.popup.lianmai;

public class LianMaiUserStatusDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
