package com.bratetix.alihuoti;

import android.app.Application;
import android.content.Context;

public class AliRpHelper {
    public static void init(Application application) {
    }

    public static void startRpVerify(String certifyId, Context activity, AliRPBCallBack callBack) {
    }
}
