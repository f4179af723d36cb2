package com.bratetix.commonapp.module.identy.merge.assist;

import com.bratetix.commonapp.pojo.iden.InviteInfo;

import java.io.Serializable;

/**
 * The invite assistant settings (video, voice, text); hashCode is the asking screen's.
 */
public class GetInviteInfoEvent implements Serializable {
    public int hashCode;
    public InviteInfo data;
}
