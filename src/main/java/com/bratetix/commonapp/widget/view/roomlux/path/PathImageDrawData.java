package com.bratetix.commonapp.widget.view.roomlux.path;

import java.util.ArrayList;

/**
 * Posted point by point while a path gift plays: nowpath is the point to draw giftimg at, and a
 * final post with clear set removes the drawn images.
 */
public class PathImageDrawData {
    public boolean clear;
    public String giftimg;
    public ArrayList<ImagePathFix> imgspath;
    public ImagePathFix nowpath;
}
