package com.bratetix.commonapp.cache.level;

import java.io.Serializable;

/**
 * One user level: its number, name, experience range and badge image.
 */
public class UserLevel implements Serializable {
    public String level;
    public String name;
    public String min;
    public String max;
    public String realimg;
}
