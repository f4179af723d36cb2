package com.bratetix.commonapp.widget.dialog.emoji;

/**
 * One animated emoji or dice face: tag is what is sent to the room, svgaassetspath the animation
 * in the assets and pngassetspath the still shown once the animation ends.
 */
public class EmojiSvgaItem {
    public String tag;
    public String svgaassetspath;
    public String pngassetspath;
}
