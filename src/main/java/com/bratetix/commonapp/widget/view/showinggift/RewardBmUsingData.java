package com.bratetix.commonapp.widget.view.showinggift;

/**
 * Posted when a reward frame loop starts (add true) or stops (add false).
 */
public class RewardBmUsingData {
    public boolean add;

    public RewardBmUsingData(boolean add) {
        this.add = add;
    }
}
