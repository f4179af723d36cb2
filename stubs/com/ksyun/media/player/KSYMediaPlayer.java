// Stand-in for KSYMediaPlayer of the KSY player SDK (com.ksyun.media.player), which no Maven
// registry serves. Plain: it decodes nothing, so its video size stays 0 x 0.
package com.ksyun.media.player;

public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_HARDWARE
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
