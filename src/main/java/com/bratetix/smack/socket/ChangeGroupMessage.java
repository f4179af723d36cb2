package com.bratetix.smack.socket;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Changes a group's name and profile over the chat websocket.
 */
public class ChangeGroupMessage implements Serializable {
    public final String type = "changegroup";
    private String groupid;
    private String name;
    private String profile;

    public void setGroupId(String groupid) {
        this.groupid = groupid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
