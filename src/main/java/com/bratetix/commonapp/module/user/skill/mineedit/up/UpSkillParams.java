package com.bratetix.commonapp.module.user.skill.mineedit.up;

import java.io.Serializable;

/**
 * What a skill application sends: the type, the uploaded cover, video, video cover and voice
 * names, the voice length and the price.
 */
public class UpSkillParams implements Serializable {
    public String skilltype;
    public String skillcover;
    public String skillvideo;
    public String skillvideocover;
    public String skillradio;
    public String radio_time;
    public String skillprice;
}
