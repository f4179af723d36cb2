package com.bratetix.commonapp.widget.view.roomlux.path;

/**
 * A point of a drawn gift path, in pixels of the view that plays it.
 */
public class ImagePathFix {
    public float x;
    public float y;
}
