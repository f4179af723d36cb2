package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Adds users to a group over the chat websocket.
 */
public class InviteGroupUserMessage implements Serializable {
    public final String type = "invitegroupuser";
    private String groupid;
    private String[] userids;

    public void setGroupId(String groupid) {
        this.groupid = groupid;
    }

    public void setUserids(String[] userids) {
        this.userids = userids;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
