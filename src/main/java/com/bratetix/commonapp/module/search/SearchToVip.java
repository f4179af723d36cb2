package com.bratetix.commonapp.module.search;

/**
 * Asks to open the VIP page from the search page; from tells which search asked.
 */
public class SearchToVip {
    public int from;

    public SearchToVip(int from) {
        this.from = from;
    }
}
