package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * File part of a picture, voice or video message: its type, length, address, how often it may
 * be viewed and the picture id.
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class FileXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "fileinfo";
    public static final String NAMESPACE = "urn:xmpp:fileinfo";

    private int type;
    private long time;
    private String filename;
    private int reviewcount;
    private String picid;

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setReviewcount(int reviewcount) {
        this.reviewcount = reviewcount;
    }

    public void setPicid(String picid) {
        this.picid = picid;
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
        xml.optAttribute("time", String.valueOf(time));
        xml.optAttribute("filename", filename);
        xml.optAttribute("reviewcount", String.valueOf(reviewcount));
        xml.optAttribute("picid", picid);
        xml.closeEmptyElement();
        return xml;
    }
}
