// Stand-in: project wrapper of the Twitter SDK, which is not in this build.
package com.bratetix.twitter;

import android.content.Context;

/**
 * Sets up the Twitter kit. The Twitter SDK is not part of this build, so there is nothing to set
 * up and Twitter sign-in and sharing stay unavailable.
 */
public class TwitterHelper {

    public static void init(Context context) {
        // no Twitter kit to configure
    }
}
