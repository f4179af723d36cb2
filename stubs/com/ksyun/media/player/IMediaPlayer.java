// Stand-in for IMediaPlayer of the KSY player SDK (com.ksyun.media.player), which no Maven registry serves.
package com.ksyun.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    int getVideoWidth();

    int getVideoHeight();
}
