package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class CreateOwtResponse implements Serializable {
    public String id;
}
