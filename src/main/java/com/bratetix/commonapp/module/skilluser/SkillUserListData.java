package com.bratetix.commonapp.module.skilluser;

import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of skill providers; type 0 hot, 1 new, 2 near. A null list means the load failed.
 */
public class SkillUserListData implements Serializable {
    public int type;
    public ArrayList<SkillUserItem> list;
}
