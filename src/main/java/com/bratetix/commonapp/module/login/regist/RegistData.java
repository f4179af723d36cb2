package com.bratetix.commonapp.module.login.regist;

/**
 * State of a registration, posted by RegistHelper. status: 0 started, 1 network failure, 2 bad
 * reply, 3 refused (msg), 4 registered, 5 bad mobile number, 6 passwords differ, 7 no code, 8 no
 * password.
 */
public class RegistData {
    public int status;
    public String msg;
}
