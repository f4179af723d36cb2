package com.bratetix.commonapp.widget.view.roommsg;

/**
 * One row of the room message list. type: 0 chat, 1 notice, 2 alert, 3 light-up, 4 gift, 7
 * welcome, 9 verbose, 10 animated emoji. costumImg/costumImgh are the sender's badge image and its
 * width-to-height ratio (below 0.1 means no badge).
 */
public class RoomMsgItem {
    public int type;
    public CharSequence content;
    public String userid;
    public String touserid;
    public String giftid;
    public String level;
    public String levelanchor;
    public String costumImg;
    public float costumImgh;
    public boolean isadmin;
    public boolean canclick;
    public String svga_assets_path;
    public String svga_assets_png;
    public boolean svga_loop;
    public boolean svga_parsed;
}
