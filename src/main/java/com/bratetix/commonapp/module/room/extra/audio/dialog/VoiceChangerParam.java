package com.bratetix.commonapp.module.room.extra.audio.dialog;

/**
 * The voice chosen in VoiceChangerDialog: 0 original, 1 old man, 2 baby boy, 3 baby girl,
 * 4 zhu ba jie, 5 ethereal.
 */
public class VoiceChangerParam {
    public int role;

    public VoiceChangerParam(int role) {
        this.role = role;
    }
}
