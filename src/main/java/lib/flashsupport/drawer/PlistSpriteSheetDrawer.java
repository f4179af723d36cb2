package lib.flashsupport.drawer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

import lib.flashsupport.entity.PlistFrameInfo;

/**
 * Plays the frames of a plist sprite sheet, one after another at 24 frames a second. Each frame
 * is cut from its sheet image and placed on a canvas of width by height, which is scaled to the
 * view's width; CANVAS_GRAVITY_CENTER centres it vertically, CANVAS_GRAVITY_BOTTOM puts the
 * canvas line at offset (from its top) on the bottom of the view.
 */
public class PlistSpriteSheetDrawer extends SpriteSheetDrawer {

    public static final int CANVAS_GRAVITY_CENTER = 0;
    public static final int CANVAS_GRAVITY_BOTTOM = 1;

    private static final int FRAME_RATE = 24;

    private final float offset;
    private final float width;
    private final float height;
    private final int gravity;
    private final ArrayList<PlistFrameInfo> frames;
    private final HashMap<String, Bitmap> sheets = new HashMap<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public PlistSpriteSheetDrawer(float offset, float width, float height, int gravity, ArrayList<PlistFrameInfo> frames) {
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.frames = frames;
    }

    @Override
    protected int getFrameCount() {
        return frames.size();
    }

    @Override
    protected int getFrameRate() {
        return FRAME_RATE;
    }

    @Override
    protected void drawFrame(Canvas canvas, int index, int viewWidth, int viewHeight) {
        PlistFrameInfo f = frames.get(index);
        Bitmap sheet = sheets.get(f.png);
        if (sheet == null) {
            sheet = BitmapFactory.decodeFile(f.png);
            if (sheet == null) {
                return;
            }
            sheets.put(f.png, sheet);
        }
        float scale = width > 0 ? viewWidth / width : 1;
        float top = gravity == CANVAS_GRAVITY_BOTTOM ? viewHeight - offset * scale : (viewHeight - height * scale) / 2;
        canvas.save();
        canvas.translate(0, top);
        canvas.scale(scale, scale);
        canvas.translate(f.offx + f.transx, f.offy);
        if (f.rotated) {
            // stored turned a quarter clockwise: the region in the sheet is height by width
            src.set((int) f.x, (int) f.y, (int) (f.x + f.height), (int) (f.y + f.width));
            canvas.translate(0, f.height);
            canvas.rotate(-90);
            dst.set(0, 0, f.height, f.width);
        } else {
            src.set((int) f.x, (int) f.y, (int) (f.x + f.width), (int) (f.y + f.height));
            dst.set(0, 0, f.width, f.height);
        }
        canvas.drawBitmap(sheet, src, dst, paint);
        canvas.restore();
    }

    @Override
    public void release() {
        for (Bitmap bitmap : sheets.values()) {
            bitmap.recycle();
        }
        sheets.clear();
    }
}
