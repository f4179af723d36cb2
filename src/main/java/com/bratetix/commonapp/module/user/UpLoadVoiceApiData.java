package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Posted when a voice file was uploaded through the API; tempname is its address.
 */
public class UpLoadVoiceApiData implements Serializable {
    public String tempname;
}
