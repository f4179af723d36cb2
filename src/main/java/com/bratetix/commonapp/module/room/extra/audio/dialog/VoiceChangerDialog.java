package com.bratetix.commonapp.module.room.extra.audio.dialog;

public class VoiceChangerDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
