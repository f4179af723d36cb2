package com.bratetix.commonapp.module.oto.recommend;

import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

/**
 * Recommended 1v1 anchors for the screen tagged hashCode, posted by UserListApi; data is null when
 * the load failed.
 */
public class RecommendAnchorEvent {
    public int hashCode;
    public ArrayList<AnchorResponse> data;
}
