package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page of the 1v1 call log.
 */
public class OtoLogListResponse extends ResponseResult implements Serializable {
    public ArrayList<OtoLogItem> data;

    public static class OtoLogItem implements Serializable {
        public String userid;
        public String nickname;
        public String update_avatar_time;
        public String created_at;//秒
        public String talktime;//通话秒数，未接通为0

        public long getCallTime() {
            return toLong(created_at) * 1000;
        }

        public boolean isJieTong() {
            return toLong(talktime) > 0;
        }

        /**
         * Talk time in whole minutes, rounded up.
         */
        public long getTalkTimeM() {
            return (toLong(talktime) + 59) / 60;
        }

        private static long toLong(String value) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
