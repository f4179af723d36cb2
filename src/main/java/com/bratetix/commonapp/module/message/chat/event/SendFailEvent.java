package com.bratetix.commonapp.module.message.chat.event;

import java.io.Serializable;

public class SendFailEvent implements Serializable {
    public String tip;
}
