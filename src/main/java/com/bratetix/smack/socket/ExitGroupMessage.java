package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Leaves a group (or a room's group) over the chat websocket.
 */
public class ExitGroupMessage implements Serializable {
    public final String type = "exitgroup";
    private String[] groups;

    public void setGroups(String... groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
