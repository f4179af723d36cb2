package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * A web game. height is the height-to-width ratio of the bottom panel it plays in; a game without
 * one fills the screen, with touch_height as its touchable part.
 */
public class GameItem implements Serializable {
    public String gameid;
    public String name;
    public String icon;
    public String http_address;
    public String ranklist;
    public String height;
    public String touch_height;
    // A list row that shows an ad banner instead of a game.
    public transient AdvResponse adv;
    public transient AdvManager advHelper;

    public boolean isAdv() {
        return adv != null || advHelper != null;
    }

    public float getGameHW() {
        if (StringUtil.isEmptyOrNull(height)) {
            return 0;
        }
        try {
            return Float.valueOf(height);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isFullScreenGame() {
        return getGameHW() <= 0;
    }

    /**
     * http_address with the player's token, userid and usernumber, and the room number when
     * played in a room (null otherwise), added as query parameters.
     */
    public String getRealGameUrl(String token, String userid, String usernumber, String roomnumber) {
        StringBuilder url = new StringBuilder(http_address == null ? "" : http_address);
        url.append(url.indexOf("?") < 0 ? "?" : "&");
        url.append("token=").append(StringUtil.encodeURL(token));
        url.append("&userid=").append(StringUtil.encodeURL(userid));
        url.append("&usernumber=").append(StringUtil.encodeURL(usernumber));
        if (roomnumber != null) {
            url.append("&roomnumber=").append(StringUtil.encodeURL(roomnumber));
        }
        return url.toString();
    }
}
