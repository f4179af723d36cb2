/*
 * Carries one public chat message: sender id, name and levels, recipient name, content, an
 * optional image with imgh, and display flags. Three getters normalise their field and store the
 * result: guizhu defaults to "0", a literal "null" img becomes empty, and a null, empty or "null"
 * imgh becomes "0.001". isEmojiSvga, isShaiziSvga and isHideUser classify the message by the
 * prefix of content or by state.
 */
package com.bratetix.live.entity;

import android.text.TextUtils;

import java.io.Serializable;

import lib.util.StringUtil;

public class PublicMsg implements Serializable
{
    private String state;
    private String fromid;
    private String fromname;
    private String content;
    private String toname;
    private String fromlevel;
    private String img;
    private String imgh;
    private String fromlevelanchor;
    private String guizhu; //是否需要显示贵族
    private String usercate; // 用户类型
    public boolean isadmin; // 是否是管理员
    public String svga_assets_png;
    public String svga_assets_path;


    public String getContent()
    {
        return content;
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

    public String getGuizhu()
    {
        if (StringUtil.isEmptyOrNull(guizhu))
        {
            // The default is written back to the field, so later reads and serialisation also see
            // "0".
            guizhu = "0";
        }
        return guizhu;
    }

    public String getImg()
    {
        // Only the literal text "null" is replaced; a real null is returned unchanged.
        if ("null".equals(img))
        {
            img = "";
        }
        return img;
    }

    public String getImgh()
    {
        // TextUtils.isEmpty also catches a real null here, unlike in getImg.
        if ("null".equals(imgh) || TextUtils.isEmpty(imgh))
        {
            imgh = "0.001";
        }
        return imgh;
    }

    public String getState()
    {
        return state;
    }

    public String getToname()
    {
        return toname;
    }

    public String getUsercate()
    {
        return usercate;
    }

    /**
     * 判断自定义消息内容是否为动画效果
     */
    public boolean isEmojiSvga()
    {
        if (StringUtil.isEmptyOrNull(content))
        {
            return false;
        }
        // Either prefix counts, and the match is case-sensitive, so "EM_svga_x" gives false.
        if (content.startsWith("em_svga_"))
        {
            return true;
        }
        if (content.startsWith("em_lot_"))
        {
            return true;
        }
        return false;
    }

    public boolean isHideUser(){
        // Exact, case-sensitive match; a null state gives false.
        if ("hide".equals(state)){
            return true;
        }
        return false;
    }

    /**
     * 判断自定义消息内容是否为动画效果
     */
    public boolean isShaiziSvga()
    {
        if (StringUtil.isEmptyOrNull(content))
        {
            return false;
        }
        // Works like isEmojiSvga but checks the "sz_svga_" and "zd_lot_" prefixes.
        if (content.startsWith("sz_svga_"))
        {
            return true;
        }
        if (content.startsWith("zd_lot_"))
        {
            return true;
        }
        return false;
    }

    public void setContent(String content)
    {
        this.content = content;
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

    /**
     * Storing null or empty here still reads back as "0" through getGuizhu.
     */
    public void setGuizhu(String guizhu)
    {
        this.guizhu = guizhu;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    /**
     * Storing null or "null" here reads back as "0.001" through getImgh.
     */
    public void setImgh(String imgh)
    {
        this.imgh = imgh;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setToname(String toname)
    {
        this.toname = toname;
    }

    public void setUsercate(String usercate)
    {
        this.usercate = usercate;
    }
}
