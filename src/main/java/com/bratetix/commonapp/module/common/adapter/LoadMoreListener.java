package com.bratetix.commonapp.module.common.adapter;

/**
 * Called by a list adapter when its load-more footer is shown, so that the next page is loaded.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
