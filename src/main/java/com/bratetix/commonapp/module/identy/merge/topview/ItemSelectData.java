/*
 * Payload TaskCenterTopView posts on a tab tap: the tapped index and its item.
 */
package com.bratetix.commonapp.module.identy.merge.topview;

import java.io.Serializable;

public class ItemSelectData implements Serializable{

    public int position;
    public TaskCenterTopItem item;
}
