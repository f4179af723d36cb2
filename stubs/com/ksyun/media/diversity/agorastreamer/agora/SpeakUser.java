// Stand-in for SpeakUser of the KSY/Agora RTC bridge (com.ksyun.media.diversity.agorastreamer),
// which no Maven registry serves: one speaker's volume reported to AgoraListener ("0" is oneself).
package com.ksyun.media.diversity.agorastreamer.agora;

public class SpeakUser {
    public String uid;
    public int volume;
}
