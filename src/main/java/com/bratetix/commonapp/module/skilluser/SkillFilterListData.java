package com.bratetix.commonapp.module.skilluser;

import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the providers of one skill under the chosen filters; null when the load failed.
 */
public class SkillFilterListData implements Serializable {
    public ArrayList<SkillUserItem> list;
}
