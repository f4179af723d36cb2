package com.bratetix.commonapp.module.search;

/**
 * New search conditions, sent to the user lists.
 */
public class SearchSubmitData {
    public SearchParams searchParams;
}
