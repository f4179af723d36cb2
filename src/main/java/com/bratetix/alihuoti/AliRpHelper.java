package com.bratetix.alihuoti;

import android.app.Application;
import android.content.Context;

public class AliRpHelper {
    public static void init(Application application) {
    }

    public static void startRpVerify(String certifyId, Context activity, AliRPBCallBack callBack) {
        // The Aliyun face verification SDK is not part of this build: the check fails at once.
        if (callBack != null) {
            callBack.onAuthResult(4);
        }
    }
}
