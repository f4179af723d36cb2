/*
 * One tab entry: title, type, a selection flag and a default-on marker.
 */
package com.bratetix.commonapp.module.identy.merge.topview;

import java.io.Serializable;

public class TaskCenterTopItem implements Serializable {
    public static final String TYPE_NEW = "new";
    public static final String TYPE_DAILY = "daily";

    public String name;
    public String type;
    public boolean selected;
    public String defaulton;

    /**
     * Calling equals on the literal handles null; only the exact string "1" counts as on.
     */
    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
