package com.bratetix.commonapp.router.base;

import android.support.v4.app.Fragment;

/**
 * Makes a new fragment for a page key on each call.
 */
public interface FragmentFactory {

    Fragment create();
}
