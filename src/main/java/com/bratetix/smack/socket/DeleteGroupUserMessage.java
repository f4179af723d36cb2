package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Removes users from a group over the chat websocket; only the owner may do so.
 */
public class DeleteGroupUserMessage implements Serializable {
    public final String type = "deletegroupuser";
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
