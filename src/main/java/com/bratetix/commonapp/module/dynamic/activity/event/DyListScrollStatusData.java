package com.bratetix.commonapp.module.dynamic.activity.event;

import java.io.Serializable;

/**
 * Scroll state of a dynamic list: 0 idle (the publish button shows), 1 scrolling (it hides).
 */
public class DyListScrollStatusData implements Serializable {
    public int status;
}
