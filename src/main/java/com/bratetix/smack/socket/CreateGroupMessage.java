package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Creates a group with the given members over the chat websocket.
 */
public class CreateGroupMessage implements Serializable {
    public final String type = "creategroup";
    private String[] userids;

    public void setUserids(String[] userids) {
        this.userids = userids;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
