// Stand-in for ImgFilterBase of the KSY streamer SDK (com.ksyun.media.streamer.filter.imgtex), which
// no Maven registry serves. The beauty filter's settings; the stand-in renders nothing, so it only
// keeps the ratios it is given.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgFilterBase {

    private float grindRatio;
    private float whitenRatio;
    private float ruddyRatio;

    public boolean isGrindRatioSupported() {
        return true;
    }

    public boolean isWhitenRatioSupported() {
        return true;
    }

    public boolean isRuddyRatioSupported() {
        return true;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }
}
