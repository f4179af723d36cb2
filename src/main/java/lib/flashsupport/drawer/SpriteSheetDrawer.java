package lib.flashsupport.drawer;

import android.graphics.Canvas;

import lib.flashsupport.callback.AnimCallBack;

/**
 * Draws a frame animation over time: spriteLoopNum rounds (at least one) unless spriteLoop(true)
 * makes it run until it is removed; the end callback runs once, after the last round.
 */
public abstract class SpriteSheetDrawer {

    private AnimCallBack endCallBack;
    private int loopNum = 1;
    private boolean loop;
    private long startTime = -1;
    private boolean ended;

    public SpriteSheetDrawer spriteAnimationEndCallBack(AnimCallBack callBack) {
        this.endCallBack = callBack;
        return this;
    }

    public SpriteSheetDrawer spriteLoopNum(int loopNum) {
        this.loopNum = loopNum;
        return this;
    }

    public SpriteSheetDrawer spriteLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    protected abstract int getFrameCount();

    protected abstract int getFrameRate();

    protected abstract void drawFrame(Canvas canvas, int index, int width, int height);

    /**
     * Draws the frame due at time now (milliseconds); true once the animation has ended.
     */
    public boolean draw(Canvas canvas, int width, int height, long now) {
        int count = getFrameCount();
        if (ended || count <= 0) {
            return finish();
        }
        if (startTime < 0) {
            startTime = now;
        }
        long frame = (now - startTime) * getFrameRate() / 1000;
        int rounds = Math.max(1, loopNum);
        if (!loop && frame >= (long) count * rounds) {
            return finish();
        }
        drawFrame(canvas, (int) (frame % count), width, height);
        return false;
    }

    private boolean finish() {
        if (!ended) {
            ended = true;
            if (endCallBack != null) {
                endCallBack.call();
            }
        }
        return true;
    }

    /**
     * Frees the images.
     */
    public void release() {
    }
}
