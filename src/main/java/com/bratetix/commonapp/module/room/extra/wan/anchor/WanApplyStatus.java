package com.bratetix.commonapp.module.room.extra.wan.anchor;

import com.bratetix.live.entity.WanApplyInfo;

/**
 * The next play-together (wan) application for the anchor to answer.
 */
public class WanApplyStatus {
    public WanApplyInfo info;
}
