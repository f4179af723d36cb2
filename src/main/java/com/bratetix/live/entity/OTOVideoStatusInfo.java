package com.bratetix.live.entity;

import java.io.Serializable;

public class OTOVideoStatusInfo implements Serializable {
    public String userid;
    public boolean videoOn;
}
