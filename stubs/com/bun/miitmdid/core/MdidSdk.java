// Stand-in for MdidSdk of the MSA OAID SDK (com.bun.miitmdid.core), a vendor AAR that no Maven
// registry serves. Answers as MdidSdkHelper does: the start fails.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, false, listener);
    }
}
