package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class SendRecordItem implements Serializable {
    public User receiver;
    public String created_at;
    public SendDetail item;
}
