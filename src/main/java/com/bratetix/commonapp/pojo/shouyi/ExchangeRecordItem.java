package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class ExchangeRecordItem implements Serializable {
    public String exchange_amount;
    public String receive_amount;
    public String created_at;
}
