package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span sized to the text line and centred on it, for icons inside room messages.
 */
public class MsgImageSpan extends ImageSpan {

    private Drawable mDrawable;

    public MsgImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    private Drawable getMsgDrawable() {
        if (mDrawable == null) {
            mDrawable = getDrawable();
        }
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getMsgDrawable();
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        int lineHeight = pfm.descent - pfm.ascent;
        int h = d.getIntrinsicHeight();
        int w = d.getIntrinsicWidth();
        if (h > 0 && lineHeight > 0) {
            w = w * lineHeight / h;
            h = lineHeight;
        }
        d.setBounds(0, 0, w, h);
        if (fm != null) {
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return w;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getMsgDrawable();
        canvas.save();
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
