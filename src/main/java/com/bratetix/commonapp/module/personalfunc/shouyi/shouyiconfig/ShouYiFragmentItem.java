package com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig;

import java.io.Serializable;

/**
 * One page of the earnings screen: tag 0 live points, 1 game, 2 star scout, 3 promotion, 4 K points.
 */
public class ShouYiFragmentItem implements Serializable {
    public int tag;
}
