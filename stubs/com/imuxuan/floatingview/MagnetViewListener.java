// Stand-in for MagnetViewListener of FloatingView (com.imuxuan.floatingview), which no Maven
// registry serves.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
