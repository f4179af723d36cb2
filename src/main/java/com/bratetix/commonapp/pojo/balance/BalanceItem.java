package com.bratetix.commonapp.pojo.balance;

import java.io.Serializable;

public class BalanceItem implements Serializable {
    public String balance;
    public String showbalance;
    public String balanceget;
    public boolean selected;
    public String balancedes;
}
