package com.bratetix.ksy;

/**
 * Beauty levels of the camera filter, each 0 to 100 (ruddiness 50 is neutral), and whether the
 * pushed front-camera picture is mirrored.
 */
public abstract class BeautyConfigImp {
    public float nowGrind = 50;
    public float nowWhite = 50;
    public float nowRed = 50;
    public boolean mMirrorPush = false;
}
