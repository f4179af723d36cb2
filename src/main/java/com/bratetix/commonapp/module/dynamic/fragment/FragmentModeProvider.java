/*
 * Declares the integer modes and the contract for reporting which one applies.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

public interface FragmentModeProvider {
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;

    int getMode();
}
