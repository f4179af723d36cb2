// Stand-in for KSYHardwareDecodeWhiteList of the KSY player SDK (com.ksyun.media.player), which no
// Maven registry serves. Instead of a vendor list it asks this device's MediaCodecList whether a
// hardware decoder exists for H.264 and H.265. The check is done when the instance is made, after
// which the status is 12, the value the callers wait for before asking.
package com.ksyun.media.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class KSYHardwareDecodeWhiteList {

    private static final int STATUS_READY = 12;

    private static KSYHardwareDecodeWhiteList instance;

    private final boolean h264;
    private final boolean h265;

    private KSYHardwareDecodeWhiteList() {
        h264 = hasHardwareDecoder("video/avc");
        h265 = hasHardwareDecoder("video/hevc");
    }

    public static synchronized KSYHardwareDecodeWhiteList getInstance() {
        if (instance == null) {
            instance = new KSYHardwareDecodeWhiteList();
        }
        return instance;
    }

    public int getCurrentStatus() {
        return STATUS_READY;
    }

    public boolean supportHardwareDecodeH264() {
        return h264;
    }

    public boolean supportHardwareDecodeH265() {
        return h265;
    }

    private static boolean hasHardwareDecoder(String mime) {
        MediaCodecInfo[] infos;
        try {
            infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            return false;
        }
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() || !info.isHardwareAccelerated()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }
}
