package com.bratetix.commonapp.module.dynamic.comments;

import java.io.Serializable;

/**
 * Posted when a comment on the dynamic was sent.
 */
public class AddCommentOK implements Serializable {
    public String dynamicid;
}
