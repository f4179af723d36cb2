/*
 * Response wrapper whose data carries a single bind_status flag for the invite-code check.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

//判断是否已经绑定了邀请码的数据
public class JudgeInviteData extends ResponseResult {
    public JudgeInviteBean data;

    public static class JudgeInviteBean implements Serializable {
        public boolean bind_status;
    }
}
