package lib.flashsupport.drawer;

import android.graphics.Canvas;

import lib.flashsupport.spritesheet.FlashSpriteSheet;

/**
 * Plays a FlashSpriteSheet at its frame rate, its units multiplied by scale.
 */
public class FlashSpriteSheetDrawer extends SpriteSheetDrawer {

    private final FlashSpriteSheet spriteSheet;
    private final float scale;

    public FlashSpriteSheetDrawer(FlashSpriteSheet spriteSheet, float scale) {
        this.spriteSheet = spriteSheet;
        this.scale = scale;
    }

    @Override
    protected int getFrameCount() {
        return spriteSheet.getFrameCount();
    }

    @Override
    protected int getFrameRate() {
        return spriteSheet.getFrameRate();
    }

    @Override
    protected void drawFrame(Canvas canvas, int index, int width, int height) {
        spriteSheet.drawFrame(canvas, index, width, height, scale);
    }

    @Override
    public void release() {
        spriteSheet.recycle();
    }
}
