// Stand-in for MusicBgStatus of the KSY/Agora RTC bridge (com.ksyun.media.diversity.agorastreamer),
// which no Maven registry serves: the background music state reported to AgoraListener.
package com.ksyun.media.diversity.agorastreamer.agora;

public class MusicBgStatus {
    public int status;
}
