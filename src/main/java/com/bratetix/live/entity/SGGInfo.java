/*
 * Carries one gift event: gift id, name, image, count and animation file, sender and recipient
 * details, balances, reward values, a timestamp and an optional list of path points. Most members
 * are plain getters and setters. isLuxGift is true when giftflash is non-empty and either contains
 * "swf" or "svga" or the gift has a path. isPathGift needs a non-empty first point list,
 * isValiedGift rejects four fixed ids, and getRoomuserpoint falls back to topoint.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class SGGInfo implements Serializable
{
    private String giftid;
    private String giftimg;
    private String giftname;
    private String giftcount;
    private String topoint;
    private String frombalance2;
    private String toid;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private float flashscale;
    private String fromyue;
    private String toyue;
    private String toyueadd;
    private String attach;
    private String fromid;
    private String fromname;
    private String fromlevel;
    private String fromlevelanchor;
    private String toname;
    private String reward_multiple;
    private String reward_money;
    private String state;
    private String img;
    private String imgh;
    private String roomuserpoint;

    /**
     * Defaults to false. It is set by setIsflash and read by isflash(); there is no getIsflash
     * getter.
     */
    private boolean isflash;
    private String giftflash;
    /**
     * Defaults to 0 until setTime is called.
     */
    private long time;

    private String update_avatar_time;
    /**
     * Only the first inner list is examined by isPathGift. Later inner lists never affect any
     * check here.
     */
    public ArrayList<ArrayList<Float>> imgspath;//轨道

    public String getAttach()
    {
        return attach;
    }

    public float getFlashscale()
    {
        return flashscale;
    }

    public String getFrombalance2()
    {
        return frombalance2;
    }

    public String getFromid()
    {
        return fromid;
    }

    public String getFromlevel()
    {
        return fromlevel;
    }

    public String getFromlevelanchor()
    {
        return fromlevelanchor;
    }

    public String getFromname()
    {
        return fromname;
    }

    public String getFromyue()
    {
        return fromyue;
    }

    public String getGiftcount()
    {
        return giftcount;
    }

    public String getGiftflash()
    {
        return giftflash;
    }

    public String getGiftid()
    {
        return giftid;
    }

    public String getGiftimg()
    {
        return giftimg;
    }

    public String getGiftname()
    {
        return giftname;
    }

    public String getImg()
    {
        return img;
    }

    public String getImgh()
    {
        return imgh;
    }

    public boolean isLuxGift()
    {
        // An empty or null giftflash returns false before isPathGift is reached, so a path gift
        // without giftflash is not counted as lux.
        if (StringUtil.isEmptyOrNull(getGiftflash()))
        {
            // contains matches anywhere in the string and is case-sensitive, so "a.svga" matches
            // but "A.SVGA" does not.
            return false;
        } else if (getGiftflash().contains("swf"))
        {
            return true;
        } else if (getGiftflash().contains("svga"))
        {
            return true;
        } else if (isPathGift())
        {
            return true;
        }
        return false;
    }

    public boolean isPathGift(){
        // Example: imgspath null or [] gives false, [[]] gives false, and [[0.5, 1.0]] gives true.
        if (ListUtil.isEmptyOrNull(imgspath)){
            return false;
        }
        return !ListUtil.isEmptyOrNull(imgspath.get(0));
    }

    public boolean isShaiZiGift(){
        // Exact string match on giftid only.
        return "830".equals(giftid);
    }


    public boolean isValiedGift()
    {
        // Four ids are rejected. Any other id, including null, counts as valid.
        if ("8001".equals(giftid))
        {
            return false;
        } else if ("571".equals(giftid))
        {
            return false;
        } else if ("570".equals(giftid))
        {
            return false;
        } else if ("569".equals(giftid))
        {
            return false;
        }
        return true;
    }

    public String getReward_money()
    {
        return reward_money;
    }

    public String getReward_multiple()
    {
        return reward_multiple;
    }

    public String getRoomuserpoint()
    {
        // Null, empty or the exact text "exception" all fall back to topoint, which may itself be
        // null.
        if (StringUtil.isEmptyOrNull(roomuserpoint)){
            return topoint;
        }
        if (roomuserpoint.equals("exception")){
            return topoint;
        }
        return roomuserpoint;
    }

    public String getState()
    {
        return state;
    }

    public long getTime()
    {
        return time;
    }

    public String getToid()
    {
        return toid;
    }

    public String getToname()
    {
        return toname;
    }

    public String getTopoint()
    {
        return topoint;
    }

    public String getToyue()
    {
        return toyue;
    }

    public String getToyueadd()
    {
        return toyueadd;
    }

    public String getUpdate_avatar_time()
    {
        return update_avatar_time;
    }

    public boolean isHideUser(){
        // Exact, case-sensitive match; a null state gives false.
        if ("hide".equals(state)){
            return true;
        }
        return false;
    }

    public void setAttach(String attach)
    {
        this.attach = attach;
    }

    public void setFlashscale(float flashscale)
    {
        this.flashscale = flashscale;
    }

    public void setFrombalance2(String frombalance2)
    {
        this.frombalance2 = frombalance2;
    }

    public void setFromid(String fromid)
    {
        this.fromid = fromid;
    }

    public void setFromlevel(String fromlevel)
    {
        this.fromlevel = fromlevel;
    }

    public void setFromlevelanchor(String fromlevelanchor)
    {
        this.fromlevelanchor = fromlevelanchor;
    }

    public void setFromname(String fromname)
    {
        this.fromname = fromname;
    }

    public void setFromyue(String fromyue)
    {
        this.fromyue = fromyue;
    }

    public void setGiftcount(String giftcount)
    {
        this.giftcount = giftcount;
    }

    /**
     * This value decides the first three branches of isLuxGift.
     */
    public void setGiftflash(String giftflash)
    {
        this.giftflash = giftflash;
    }

    public void setGiftid(String giftid)
    {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg)
    {
        this.giftimg = giftimg;
    }

    public void setGiftname(String giftname)
    {
        this.giftname = giftname;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public void setImgh(String imgh)
    {
        this.imgh = imgh;
    }

    public void setIsflash(boolean isflash)
    {
        this.isflash = isflash;
    }

    public void setReward_money(String reward_money)
    {
        this.reward_money = reward_money;
    }

    public void setReward_multiple(String reward_multiple)
    {
        this.reward_multiple = reward_multiple;
    }
    
    /**
     * The name differs from the field and the getter, and the fallback to topoint happens in
     * getRoomuserpoint, not here.
     */
    public void setRoomUsersPoint(String roomUserPoint){
        this.roomuserpoint = roomUserPoint;
    }

    public boolean isflash()
    {
        return isflash;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setToid(String toid)
    {
        this.toid = toid;
    }

    public void setToname(String toname)
    {
        this.toname = toname;
    }

    /**
     * Also serves as the value getRoomuserpoint returns when roomuserpoint is missing or
     * "exception".
     */
    public void setTopoint(String topoint)
    {
        this.topoint = topoint;
    }

    public void setToyue(String toyue)
    {
        this.toyue = toyue;
    }

    public void setToyueadd(String toyueadd)
    {
        this.toyueadd = toyueadd;
    }

    public void setUpdate_avatar_time(String update_avatar_time)
    {
        this.update_avatar_time = update_avatar_time;
    }
}
