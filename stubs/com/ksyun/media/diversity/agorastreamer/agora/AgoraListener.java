// Stand-in for AgoraListener of the KSY/Agora RTC bridge (com.ksyun.media.diversity.agorastreamer),
// which no Maven registry serves.
package com.ksyun.media.diversity.agorastreamer.agora;

import java.util.ArrayList;

public interface AgoraListener {
    void onAudioMixingStatus(MusicBgStatus status);

    void onSpeakuserChange(ArrayList<SpeakUser> speakers);

    void onSelfLeave();

    void onUserEnableVideo(String uid, boolean enabled);

    void onUserJoin(String uid);

    void onUserLeave(String uid);
}
