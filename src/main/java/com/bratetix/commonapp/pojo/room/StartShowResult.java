package com.bratetix.commonapp.pojo.room;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Reply to starting a show. A missing show id ("0") means the start failed; msg then says why.
 */
public class StartShowResult implements Serializable {
    public String showid;
    public String roompwd;
    public String msg;

    public boolean isStartError() {
        return StringUtil.isEmptyOrNull(showid) || "0".equals(showid);
    }

    public boolean hasPwd() {
        return !StringUtil.isEmptyOrNull(roompwd);
    }

    public String getErrorMsg(Resources resources) {
        if (!StringUtil.isEmptyOrNull(msg)) {
            return msg;
        }
        return resources.getString(R.string.start_show_error);
    }
}
