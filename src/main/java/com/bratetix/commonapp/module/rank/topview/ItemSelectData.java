package com.bratetix.commonapp.module.rank.topview;

/**
 * A tap on a rank top tab: its position.
 */
public class ItemSelectData {
    public int position;
}
