package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * The host (zhu chi) changed: isXiaMai is true when the host left, isSelf when the local user is
 * the host.
 */
public class ZhuChiChangeData {
    public boolean isXiaMai;
    public boolean isSelf;
}
