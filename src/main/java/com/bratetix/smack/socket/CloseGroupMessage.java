package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Closes a whole group over the chat websocket; sent by the owner instead of leaving.
 */
public class CloseGroupMessage implements Serializable {
    public final String type = "closegroup";
    private String groupid;

    public void setGroupId(String groupid) {
        this.groupid = groupid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
