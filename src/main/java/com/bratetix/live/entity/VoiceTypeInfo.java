package com.bratetix.live.entity;

import java.io.Serializable;

public class VoiceTypeInfo implements Serializable {
    public String type;
    public String auths;
}
