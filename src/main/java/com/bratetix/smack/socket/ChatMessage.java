package com.bratetix.smack.socket;

import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.InviteInfoXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A chat message sent as JSON over the chat websocket when no XMPP chat is open. It goes to one
 * user, to one group or to the sender's room (the room number of userinfo).
 */
public class ChatMessage implements Serializable {
    public static final String TO_USER = "user";
    public static final String TO_GROUP = "group";
    public static final String TO_ROOM = "room";

    /**
     * Prefix that marks a group among the conversation ids, so a group id never equals a user id.
     */
    public static final String GROUP_PREFIX = "group_";

    public String totype;
    public String to;
    public UserInfoXML userinfo;
    public UserInfoXML touserinfo;
    public ChatBody body;
    public FileXML fileinfo;
    public GiftXML giftinfo;
    public InviteInfoXML inviteinfo;
    public LocationInfoXML locationinfo;
    public InformXML informinfo;
    public String ts;

    public void setToUserId(String userid) {
        totype = TO_USER;
        to = userid;
    }

    /**
     * Takes the local group id (see genGroupId) and sends to the server's group id.
     */
    public void setToGroupId(String groupid) {
        totype = TO_GROUP;
        to = deGroupId(groupid);
    }

    public void setToRoom() {
        totype = TO_ROOM;
        to = null;
    }

    /**
     * Server group id to the id the group's conversation is kept under.
     */
    public static String genGroupId(String groupid) {
        return GROUP_PREFIX + groupid;
    }

    /**
     * The reverse of genGroupId. An id without the prefix is returned as it is.
     */
    public static String deGroupId(String groupid) {
        if (groupid != null && groupid.startsWith(GROUP_PREFIX)) {
            return groupid.substring(GROUP_PREFIX.length());
        }
        return groupid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
