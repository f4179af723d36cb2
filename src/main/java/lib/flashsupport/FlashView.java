package lib.flashsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

import lib.flashsupport.spritesheet.FlashSpriteSheet;

/**
 * Plays a Flash animation (see FlashSpriteSheet) loaded with reload(name, folder, scale) from
 * folder/name.flajson.
 */
public class FlashView extends View {

    private FlashSpriteSheet spriteSheet;
    private float scale = 1;
    private int loopTimes;
    private long startTime;
    private boolean playing;

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the animation; false when its file can't be read.
     */
    public boolean reload(String name, String dir, float scale) {
        stop();
        clearBitmap();
        this.scale = scale;
        FlashSpriteSheet sheet = new FlashSpriteSheet();
        try {
            sheet.parseJson(dir + File.separator + name + ".flajson");
        } catch (Exception e) {
            Log.d("FlashView", "reload " + name + ": " + e);
            return false;
        }
        spriteSheet = sheet;
        return true;
    }

    /**
     * Plays loopTimes rounds; 0 plays until stop.
     */
    public void play(int loopTimes) {
        if (spriteSheet == null) {
            return;
        }
        this.loopTimes = loopTimes;
        startTime = SystemClock.uptimeMillis();
        playing = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        playing = false;
        invalidate();
    }

    public void clearBitmap() {
        if (spriteSheet != null) {
            spriteSheet.recycle();
            spriteSheet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!playing || spriteSheet == null || spriteSheet.getFrameCount() <= 0) {
            return;
        }
        int count = spriteSheet.getFrameCount();
        long frame = (SystemClock.uptimeMillis() - startTime) * spriteSheet.getFrameRate() / 1000;
        if (loopTimes > 0 && frame >= (long) count * loopTimes) {
            playing = false;
            return;
        }
        spriteSheet.drawFrame(canvas, (int) (frame % count), getWidth(), getHeight(), scale);
        postInvalidateOnAnimation();
    }
}
