package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The couples of a marry game round. isRestore marks a result replayed when joining a room.
 */
public class MarryLoveResultInfo implements Serializable {
    public ArrayList<LoverInfo> lovers;
    public boolean isRestore;

    public static class LoverInfo implements Serializable {
        public UserInfo userA;
        public UserInfo userB;
    }

    public static class UserInfo implements Serializable {
        public String userid;
        public String gender;
    }
}
