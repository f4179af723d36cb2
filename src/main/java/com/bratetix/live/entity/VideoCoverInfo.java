package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cover pictures of the video streams in a room, one per room number.
 */
public class VideoCoverInfo implements Serializable {
    public ArrayList<VideoCover> covers;

    public static class VideoCover implements Serializable {
        public String roomnumber;
        public String coverpath;
    }
}
