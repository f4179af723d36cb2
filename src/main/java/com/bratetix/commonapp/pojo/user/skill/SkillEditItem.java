package com.bratetix.commonapp.pojo.user.skill;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

import java.io.Serializable;
import java.util.Locale;

import lib.util.StringUtil;

/**
 * A skill type, or one user's skill of that type: name, price per unit, review state (pass) and
 * rating. isEmpty marks the placeholder row shown when no skill has passed yet.
 */
public class SkillEditItem implements Serializable {
    public String id;
    public String skill_type;
    public String skill_name;
    public String skill_img;
    public String skill_icon;
    public String cate_icon;
    public String cover_bg;
    public String price;
    public String unit_num;
    public String price_unit;
    public String pass;
    public String ordernum;
    public String pingfen;
    public boolean isEmpty;

    /**
     * The type of a user's skill; a skill type item is its own type.
     */
    public String getSkillType() {
        if (StringUtil.isEmptyOrNull(skill_type)) {
            return id;
        }
        return skill_type;
    }

    public float getShowPingFenF() {
        try {
            return Float.parseFloat(pingfen);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The rating with one decimal, e.g. "4.5"; "0.0" when there is none.
     */
    public String getShowPingFen() {
        return String.format(Locale.US, "%.1f", getShowPingFenF());
    }

    /**
     * The price line, e.g. "100 coins per 1 hour"; a hint when no price has been set.
     */
    public String getSkillInfo(Resources resources, String balanceName) {
        if (StringUtil.isEmptyOrNull(price)) {
            return resources.getString(R.string.skill_price_unset);
        }
        return price + " " + balanceName + " " + resources.getString(R.string.ui_per) + " " + unit_num + " " + price_unit;
    }
}
