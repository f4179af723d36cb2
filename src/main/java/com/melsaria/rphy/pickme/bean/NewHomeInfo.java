/*
 * Serializable record of six strings: user id and number, nickname, money, avatar and online
 * status.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class NewHomeInfo implements Serializable {

    public String userId;
    public String userNumber;
    public String nickName;
    public String oneToOneMoney;
    public String avatar;
    public String onlineStatus;
}
