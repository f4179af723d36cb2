package com.bratetix.smack.xml;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.Serializable;

/**
 * Location part of a location message: address, coordinates and the map picture.
 * Sent as an XMPP extension element, or as JSON inside a websocket ChatMessage.
 */
public class LocationInfoXML implements ExtensionElement, Serializable {
    public static final String ELEMENT = "locationinfo";
    public static final String NAMESPACE = "urn:xmpp:locationinfo";

    private String address;
    private String lat;
    private String lng;
    private String picpath;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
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
        xml.optAttribute("address", address);
        xml.optAttribute("lat", lat);
        xml.optAttribute("lng", lng);
        xml.optAttribute("picpath", picpath);
        xml.closeEmptyElement();
        return xml;
    }
}
