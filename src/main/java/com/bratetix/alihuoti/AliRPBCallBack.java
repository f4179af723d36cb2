package com.bratetix.alihuoti;

/**
 * Result of an Aliyun real-person (face) verification: 0, 1 and 2 the check ran (the server has
 * the outcome), 3 the user cancelled, 4 the verification service failed.
 */
public class AliRPBCallBack {

    public void onAuthResult(int code) {
    }
}
