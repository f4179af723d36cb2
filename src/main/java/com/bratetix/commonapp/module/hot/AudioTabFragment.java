package com.bratetix.commonapp.module.hot;

/**
 * Marks the fragments that can be a tab of the voice room lists.
 */
public interface AudioTabFragment {
}
