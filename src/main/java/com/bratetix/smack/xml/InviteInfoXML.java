package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Invite part of a 1v1, order or voice-call invite; valied is "1" while the invite stands.
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class InviteInfoXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "inviteinfo";
    public static final String NAMESPACE = "urn:xmpp:inviteinfo";

    public static boolean isValied(String valied) {
        return "1".equals(valied);
    }

    private String ticketid;
    private String invite_type;
    private String valied;
    private String roomnumber;

    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    public void setValied(String valied) {
        this.valied = valied;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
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
        xml.optAttribute("ticketid", ticketid);
        xml.optAttribute("invite_type", invite_type);
        xml.optAttribute("valied", valied);
        xml.optAttribute("roomnumber", roomnumber);
        xml.closeEmptyElement();
        return xml;
    }
}
