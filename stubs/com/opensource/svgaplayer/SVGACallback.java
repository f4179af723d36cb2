// Stand-in for SVGACallback of SVGAPlayer (com.opensource.svgaplayer), which no Maven registry serves.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
