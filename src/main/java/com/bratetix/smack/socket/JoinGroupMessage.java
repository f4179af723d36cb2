package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Joins groups (or rooms' groups) over the chat websocket, so their messages arrive.
 */
public class JoinGroupMessage implements Serializable {
    public final String type = "joingroup";
    private String[] groups;

    public void setGroups(String... groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
