/*
 * Carries a logout notice over EventBus: loginOut posts it with STATUS_LOGINOUT, error posts it
 * with STATUS_ERROR and a reason, and each call posts this same instance.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserOutData implements Serializable {
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_LOGINOUT = 1;
    public int status;//0 错误退出，1普通退出

    public String msg;//退出原因

    public UserOutData() {
    }

    public void loginOut() {
        status = STATUS_LOGINOUT;
        EventBus.getDefault().post(this);
    }

    public void error(String msg) {
        status = STATUS_ERROR;
        this.msg = msg;
        EventBus.getDefault().post(this);
    }
}
