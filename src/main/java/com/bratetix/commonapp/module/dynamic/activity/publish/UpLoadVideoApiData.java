package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Posted when videos were uploaded through the API: tempname and http_address for one file,
 * tempnames for several.
 */
public class UpLoadVideoApiData implements Serializable {
    public String tempname;
    public String http_address;
    public ArrayList<String> tempnames;

    /**
     * The server keeps the first frame of an uploaded video beside it, with the extension .jpg.
     */
    public String getCoverHttpAddress() {
        if (http_address == null) {
            return null;
        }
        int dot = http_address.lastIndexOf('.');
        int slash = http_address.lastIndexOf('/');
        return (dot > slash ? http_address.substring(0, dot) : http_address) + ".jpg";
    }
}
