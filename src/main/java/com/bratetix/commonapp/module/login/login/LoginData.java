package com.bratetix.commonapp.module.login.login;

/**
 * State of a login, posted by LoginHelper. status: 0 started, 1 network failure, 2 bad reply, 3
 * refused (msg), 4 logged in (isRegist when the login created the account), 5 no account, 6 no
 * password, 7 the Alipay sign string (alistring) has arrived.
 */
public class LoginData {
    public int status;
    public String msg;
    public boolean isRegist;
    public String alistring;
}
