/*
 * Reports whether a URL contains either game-page marker substring.
 */
package com.bratetix.commonapp.module.game;

public class GameUrlMatcher {

    public static boolean isGameUrl(String url) {
        return url.contains("game/chengyu") || url.contains("goto_game_page");
    }
}
