// Stand-in: wrapper of the map SDK (location picker and map view), which is not in this build.
package com.bratetix.amap;

import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.router.base.ActivityLauncher;

/**
 * Registers the map module's location page under its page key, as the module does at start.
 */
public class AmapHelper {

    public static void init() {
        PageRegistry.putActivity(PageRegistry.AMAP_GET_LOCATION_ACTIVITY, new ActivityLauncher(AmapLocationActivity.class) {
        });
    }
}
