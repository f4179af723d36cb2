package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Sender (or target) details carried by every chat message.
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class UserInfoXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "userinfo";
    public static final String NAMESPACE = "urn:xmpp:userinfo";

    private String avatar;
    private String name;
    private String gender;
    private String age;
    private String userid;
    private String roomnumber;
    private String time;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("avatar", avatar);
        xml.optAttribute("name", name);
        xml.optAttribute("gender", gender);
        xml.optAttribute("age", age);
        xml.optAttribute("userid", userid);
        xml.optAttribute("roomnumber", roomnumber);
        xml.optAttribute("time", time);
        xml.closeEmptyElement();
        return xml;
    }
}
