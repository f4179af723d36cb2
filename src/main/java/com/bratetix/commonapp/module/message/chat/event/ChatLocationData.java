package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

/**
 * A place picked on the map page for the chat fragment whose hashCode is idCode (the HASHCODE that
 * it hands the page): its address, coordinates and the local picture of it to send.
 */
public class ChatLocationData implements Serializable {
    public int idCode;
    public String address;
    public String lat;
    public String lng;
    public String picPath;
}
