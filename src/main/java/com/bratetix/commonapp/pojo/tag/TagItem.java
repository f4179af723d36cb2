package com.bratetix.commonapp.pojo.tag;

import java.io.Serializable;

public class TagItem implements Serializable {
    /**
     * Id of the local tag that lists followed anchors instead of a server tag.
     */
    public static final String FOLLOW_TAG_ID = "follow";

    public String id;
    public boolean selected;
    public String name;
    public int position;
    public String img;
    public int tag_type;
    public String img2;

    public static boolean isFollowTag(String tagId) {
        return FOLLOW_TAG_ID.equals(tagId);
    }
}
