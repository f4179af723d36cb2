package com.bratetix.commonapp.module.message.fragment.dynamictip;

import java.io.Serializable;

/**
 * Number of unread notices; numMode uses the listMode codes: 0 all, 1 fav, 2 post.
 */
public class NoticeUnreadData implements Serializable {
    public int num;
    public int numMode;

    /**
     * A missing or non-numeric count reads as 0.
     */
    public void setNum(String num) {
        try {
            this.num = Integer.parseInt(num.trim());
        } catch (Exception e) {
            this.num = 0;
        }
    }
}
