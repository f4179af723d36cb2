package com.bratetix.commonapp.module.room.extra.wan.viewer;

import com.bratetix.live.entity.WanRefuseInfo;

/**
 * The anchor refused the viewer's play-together (wan) application.
 */
public class WanRefuseStatus {
    public WanRefuseInfo info;
}
