/*
 * Anchor lookup response that pairs a User with a visit time.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.ResponseResult;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class AnchorResponse extends ResponseResult {
    public User anchor;
    public String visit_time;

    /**
     * visit_time is multiplied by 1000 and formatted with pattern MM-dd HH. Empty or non-numeric
     * input, or any exception from formatting, yields "unKnown".
     */
    public String getFormatVisitTime() {
        if (StringUtil.isEmptyOrNull(visit_time)) {
            return "unKnown";
        }
        try {
            long olt = Long.valueOf(visit_time) * 1000;
            String bodyTime = DateUtil.getFixedTime(App.getInstance().getResources(), olt, "MM-dd HH");
            return bodyTime;
        } catch (Exception e) {

        }
        return "unKnown";
    }
}
