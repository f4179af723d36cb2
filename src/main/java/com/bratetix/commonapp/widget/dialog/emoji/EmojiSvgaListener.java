package com.bratetix.commonapp.widget.dialog.emoji;

/**
 * No-op base class, so callers override only onEmojiSelected.
 */
public class EmojiSvgaListener {

    public void onEmojiSelected(EmojiSvgaItem item) {
    }
}
