/*
 * Serializable resource entry with photo and video URLs, an integer id and three integer fields.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class NewUserVideoInfo implements Serializable {


    public int isVideo;
    public String photoUrl;
    public int resourceId;
    public String videoUrl;
    public int isFree;
    public int isBuy;
}
