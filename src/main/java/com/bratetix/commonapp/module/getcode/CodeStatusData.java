package com.bratetix.commonapp.module.getcode;

/**
 * State of an SMS code request, posted by SmsCodeSender. status: 0 no mobile number, 1 sent (msg),
 * 2 counting down (time holds the seconds left), 3 countdown over, 4 network failure, 5 refused
 * (msg), 6 bad reply.
 */
public class CodeStatusData {
    public int status;
    public String time;
    public String msg;
}
