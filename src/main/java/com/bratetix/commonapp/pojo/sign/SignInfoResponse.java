/*
 * Sign-in info response; Info holds online times and the signed and unsigned date lists.
 */
package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SignInfoResponse extends ResponseResult implements Serializable {
    public Info data;

    /**
     * A non-static inner class, so each Info keeps a reference to its enclosing response.
     */
    public class Info implements Serializable {
        public String year_dates;
        public String today_online;
        public String week_online;
        public ArrayList<String> sign_date;
        public ArrayList<String> unsign_date;

    }
}
