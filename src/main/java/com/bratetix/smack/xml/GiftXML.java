package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Gift part of a gift message.
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class GiftXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "giftinfo";
    public static final String NAMESPACE = "urn:xmpp:giftinfo";

    private int type;
    private String giftid;
    private String giftname;
    private String giftpic;
    private String giftcount;

    public void setType(int type) {
        this.type = type;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public void setGiftpic(String giftpic) {
        this.giftpic = giftpic;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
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
        xml.optAttribute("type", String.valueOf(type));
        xml.optAttribute("giftid", giftid);
        xml.optAttribute("giftname", giftname);
        xml.optAttribute("giftpic", giftpic);
        xml.optAttribute("giftcount", giftcount);
        xml.closeEmptyElement();
        return xml;
    }
}
