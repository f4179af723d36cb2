package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Notice part of a message, e.g. that a burn-after-reading picture was viewed (see
 * XmppConstant.INFORM_*).
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class InformXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "informinfo";
    public static final String NAMESPACE = "urn:xmpp:informinfo";

    private String informtype;
    private String picscreenshotid;

    public void setInformtype(String informtype) {
        this.informtype = informtype;
    }

    public void setPicscreenshotid(String picscreenshotid) {
        this.picscreenshotid = picscreenshotid;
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
        xml.optAttribute("informtype", informtype);
        xml.optAttribute("picscreenshotid", picscreenshotid);
        xml.closeEmptyElement();
        return xml;
    }
}
