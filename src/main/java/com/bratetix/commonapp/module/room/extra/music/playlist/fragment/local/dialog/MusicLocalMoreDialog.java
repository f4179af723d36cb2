package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog;

public class MusicLocalMoreDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
