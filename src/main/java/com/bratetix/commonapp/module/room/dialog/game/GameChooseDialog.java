package com.bratetix.commonapp.module.room.dialog.game;

public class GameChooseDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
