package lib.flashsupport.spritesheet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.DataTransUtil;

/**
 * A Flash animation exported as "name.flajson" (frameRate, textures, and anims made of layers of
 * key frames that place, scale, turn, fade and tint a texture, with tweens between them). The
 * textures are PNG files in the folder "name" beside the json file. The first anim is the one
 * played. Coordinates are from the centre of the canvas, y upwards.
 */
public class FlashSpriteSheet {

    private int frameRate = 24;
    private int frameCount;
    private final HashMap<String, Bitmap> images = new HashMap<>();
    /**
     * What each frame shows, bottom layer first.
     */
    private final ArrayList<ArrayList<Frame>> frames = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint tintPaint = new Paint();
    private final RectF rect = new RectF();

    public FlashSpriteSheet() {
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Reads the animation file at path and its textures.
     */
    public void parseJson(String path) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(DataTransUtil.File2byte(path), StandardCharsets.UTF_8));
        String imageDir = path.endsWith(".flajson") ? path.substring(0, path.length() - ".flajson".length()) : path;
        frameRate = Math.max(1, json.optInt("frameRate", 24));
        JSONArray textures = json.getJSONArray("textures");
        for (int i = 0; i < textures.length(); i++) {
            String name = textures.getString(i);
            Bitmap bitmap = BitmapFactory.decodeFile(imageDir + File.separator + name);
            if (bitmap != null) {
                images.put(name, bitmap);
            }
        }
        JSONArray anims = json.getJSONArray("anims");
        if (anims.length() == 0) {
            return;
        }
        JSONObject anim = anims.getJSONObject(0);
        frameCount = anim.getInt("frameMaxNum");
        for (int i = 0; i < frameCount; i++) {
            frames.add(new ArrayList<Frame>());
        }
        JSONArray layers = anim.getJSONArray("layers");
        // layers are listed top first
        for (int k = layers.length() - 1; k >= 0; k--) {
            readLayer(layers.getJSONObject(k).getJSONArray("frames"));
        }
    }

    private void readLayer(JSONArray keyFrames) throws JSONException {
        int lastIndex = -1;
        Frame last = null;
        boolean lastTween = false;
        for (int l = 0; l < keyFrames.length(); l++) {
            JSONObject o = keyFrames.getJSONObject(l);
            if (o.optBoolean("isEmpty")) {
                // the layer shows nothing from here until its next key frame
                int emptyIndex = o.getInt("frameIndex");
                for (int i = lastIndex + 1; last != null && i < emptyIndex; i++) {
                    put(i, last);
                }
                lastIndex = emptyIndex;
                last = null;
                lastTween = false;
                continue;
            }
            Frame frame = new Frame(o);
            int index = o.getInt("frameIndex");
            int from = lastIndex + 1;
            for (int i = from; i <= index; i++) {
                if (i == index || last == null) {
                    if (i == index) {
                        put(i, frame);
                    }
                } else if (lastTween) {
                    put(i, Frame.between(last, frame, (float) (i - lastIndex) / (index - lastIndex)));
                } else {
                    put(i, last);
                }
            }
            int duration = o.optInt("duration", 1);
            if (l == keyFrames.length() - 1) {
                for (int i = index + 1; i < Math.min(frameCount, index + Math.max(1, duration)); i++) {
                    put(i, frame);
                }
            }
            lastIndex = index;
            last = frame;
            lastTween = o.optBoolean("isTween");
        }
    }

    private void put(int index, Frame frame) {
        if (index >= 0 && index < frames.size()) {
            frames.get(index).add(frame);
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Draws frame index on a canvas of width by height, with the animation's units scaled by
     * scale and its origin in the centre.
     */
    public void drawFrame(Canvas canvas, int index, int width, int height, float scale) {
        if (index < 0 || index >= frames.size()) {
            return;
        }
        for (Frame f : frames.get(index)) {
            Bitmap bitmap = images.get(f.texName);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            canvas.save();
            canvas.translate(f.x * scale + width / 2f, -f.y * scale + height / 2f);
            Matrix matrix = new Matrix();
            if (f.skewX == f.skewY) {
                matrix.postRotate(f.skewX);
            } else {
                double rx = Math.toRadians(f.skewX);
                double ry = Math.toRadians(f.skewY);
                matrix.setValues(new float[]{(float) Math.cos(ry), (float) -Math.sin(rx), 0,
                        (float) Math.sin(ry), (float) Math.cos(rx), 0, 0, 0, 1});
            }
            canvas.concat(matrix);
            canvas.scale(f.scaleX, f.scaleY);
            canvas.translate(-w / 2, -h / 2);
            rect.set(0, 0, w, h);
            bitmapPaint.setAlpha(Math.max(0, Math.min(255, (int) f.alpha)));
            if (f.a > 0) {
                canvas.saveLayer(rect, null);
            }
            canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
            if (f.a > 0) {
                tintPaint.setColor(Color.argb((int) f.a, (int) f.r, (int) f.g, (int) f.b));
                canvas.drawRect(rect, tintPaint);
                canvas.restore();
            }
            canvas.restore();
        }
    }

    public void recycle() {
        for (Bitmap bitmap : images.values()) {
            bitmap.recycle();
        }
        images.clear();
    }

    private static class Frame {
        String texName;
        float x;
        float y;
        float scaleX = 1;
        float scaleY = 1;
        float skewX;
        float skewY;
        float alpha = 255;
        float r;
        float g;
        float b;
        float a;

        Frame() {
        }

        Frame(JSONObject o) {
            texName = o.optString("texName");
            x = (float) o.optDouble("x", 0);
            y = (float) o.optDouble("y", 0);
            scaleX = (float) o.optDouble("scaleX", 1);
            scaleY = (float) o.optDouble("scaleY", 1);
            skewX = (float) o.optDouble("skewX", 0);
            skewY = (float) o.optDouble("skewY", 0);
            alpha = (float) o.optDouble("alpha", 255);
            JSONObject color = o.optJSONObject("color");
            if (color != null) {
                r = (float) color.optDouble("r", 0);
                g = (float) color.optDouble("g", 0);
                b = (float) color.optDouble("b", 0);
                a = (float) color.optDouble("a", 0);
            }
        }

        /**
         * The tween frame at fraction t of the way from one key frame to the next; turns take
         * the shorter way round.
         */
        static Frame between(Frame from, Frame to, float t) {
            Frame f = new Frame();
            f.texName = to.texName;
            f.x = lerp(from.x, to.x, t);
            f.y = lerp(from.y, to.y, t);
            f.scaleX = lerp(from.scaleX, to.scaleX, t);
            f.scaleY = lerp(from.scaleY, to.scaleY, t);
            f.skewX = angle(from.skewX, to.skewX, t);
            f.skewY = angle(from.skewY, to.skewY, t);
            f.alpha = lerp(from.alpha, to.alpha, t);
            f.r = lerp(from.r, to.r, t);
            f.g = lerp(from.g, to.g, t);
            f.b = lerp(from.b, to.b, t);
            f.a = lerp(from.a, to.a, t);
            return f;
        }

        static float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }

        static float angle(float a, float b, float t) {
            float d = b - a;
            if (d > 180) {
                d -= 360;
            } else if (d < -180) {
                d += 360;
            }
            float v = a + d * t;
            if (v > 180) {
                v -= 360;
            } else if (v < -180) {
                v += 360;
            }
            return v;
        }
    }
}
