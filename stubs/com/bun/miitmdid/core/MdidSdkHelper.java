// Stand-in for MdidSdkHelper of the MSA OAID SDK (com.bun.miitmdid.core), a vendor AAR that no
// Maven registry serves. No phone maker's device-id service exists here, so every start fails: it
// answers 1008612, one of the failure codes the caller knows (only 1008614 counts as success), and
// no ids are delivered to the listener.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    static final int NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return NOT_SUPPORTED;
    }
}
