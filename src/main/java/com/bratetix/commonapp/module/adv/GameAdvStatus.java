package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Banners for the game banner ("mobile_game_banner"), posted by AdvManager; advResponse is null
 * when the load failed.
 */
public class GameAdvStatus {
    public AdvResponse advResponse;
}
