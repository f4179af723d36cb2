package lib.flashsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows DisplayObjects on top of each other and runs their animations while it is resumed. An
 * object whose animation ends is no longer drawn (its end callback may remove it).
 */
public class FlashGLView extends View {

    private final ArrayList<DisplayObject> children = new ArrayList<>();
    private boolean paused;

    public FlashGLView(Context context) {
        super(context);
    }

    public FlashGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(DisplayObject child) {
        if (!children.contains(child)) {
            children.add(child);
        }
        postInvalidateOnAnimation();
    }

    public void removeChild(DisplayObject child) {
        if (children.remove(child)) {
            child.release();
        }
        postInvalidateOnAnimation();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        boolean running = false;
        for (DisplayObject child : new ArrayList<>(children)) {
            if (!child.draw(canvas, getWidth(), getHeight(), now)) {
                running = true;
            }
        }
        if (running && !paused) {
            postInvalidateOnAnimation();
        }
    }
}
