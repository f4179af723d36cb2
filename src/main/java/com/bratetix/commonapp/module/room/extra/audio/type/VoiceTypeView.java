package com.bratetix.commonapp.module.room.extra.audio.type;

public class VoiceTypeView extends android.widget.FrameLayout {
}
