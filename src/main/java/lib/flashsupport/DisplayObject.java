package lib.flashsupport;

import android.graphics.Canvas;

import lib.flashsupport.drawer.SpriteSheetDrawer;

/**
 * Something shown in a FlashGLView: set what draws it with with(drawer), then close the set-up
 * with tween().end().
 */
public class DisplayObject {

    private SpriteSheetDrawer drawer;

    public DisplayObject with(SpriteSheetDrawer drawer) {
        this.drawer = drawer;
        return this;
    }

    /**
     * Starts the set-up of the object's motion; it stays where its drawer puts it.
     */
    public Tween tween() {
        return new Tween(this);
    }

    /**
     * True once the object's animation has ended.
     */
    boolean draw(Canvas canvas, int width, int height, long now) {
        return drawer == null || drawer.draw(canvas, width, height, now);
    }

    void release() {
        if (drawer != null) {
            drawer.release();
        }
    }

    public static class Tween {
        private final DisplayObject target;

        Tween(DisplayObject target) {
            this.target = target;
        }

        public DisplayObject end() {
            return target;
        }
    }
}
