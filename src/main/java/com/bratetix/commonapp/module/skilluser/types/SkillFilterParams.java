package com.bratetix.commonapp.module.skilluser.types;

import java.io.Serializable;

/**
 * Filters of a skill's provider list: the skill type, a city (empty for any), the sort ("" default,
 * "new" newest first), the gender ("" any, "1" male, "0" female) and whether Same city was chosen.
 */
public class SkillFilterParams implements Serializable {
    public String skill_type;
    public String city;
    public String sort;
    public String gender;
    public boolean sameCity;
}
