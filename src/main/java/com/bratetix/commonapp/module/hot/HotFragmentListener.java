package com.bratetix.commonapp.module.hot;

/**
 * Marks the fragments that can be a tab of the home top bar (hot, near, skill and video lists).
 */
public interface HotFragmentListener {
}
