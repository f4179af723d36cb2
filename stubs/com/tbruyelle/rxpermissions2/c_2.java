// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) under the decompiled name c_2 that
// PublishVideoActivity declares a field with. No Maven registry serves the library.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class c_2 extends RxPermissions {

    public c_2(Activity activity) {
        super(activity);
    }
}
