package com.bratetix.commonapp.pojo.user.skill;

import java.io.Serializable;

public class SkillEditItem implements Serializable {
    public String skill_name;
    public String unit_num;
    public String price_unit;
    public String price;
    public String skill_img;
    public String id;
    public String pass;
    public boolean isEmpty;
    public String skill_icon;
    public String cover_bg;
    private String skillType;
    public String cate_icon;
    public String ordernum;
    private String showPingFen;
    private String showPingFenF;

    public String getSkillType() {
        return skillType;
    }

    public String getShowPingFen() {
        return showPingFen;
    }

    public String getShowPingFenF() {
        return showPingFenF;
    }
}
