// Stand-in for SVGAVideoEntity of SVGAPlayer (com.opensource.svgaplayer), which no Maven registry
// serves. The stand-in parser never produces one; it holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    public void release() {
    }
}
