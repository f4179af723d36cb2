package com.bratetix.commonapp.widget.dialog.emoji;

// SKELETON
public class EmojiSvgaListDialog extends android.app.Dialog {
    public EmojiSvgaListDialog(android.content.Context c) { super(c); }
}
