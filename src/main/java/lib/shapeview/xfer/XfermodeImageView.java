package lib.shapeview.xfer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a shape with a PorterDuff mask: a circle when the view is
 * square (avatars), otherwise a rectangle with round corners. setNeedXfer(false) shows the
 * picture uncut.
 */
public class XfermodeImageView extends ImageView {

    private boolean needXfer = true;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float cornerRadius;

    public XfermodeImageView(Context context) {
        this(context, null);
    }

    public XfermodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XfermodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setNeedXfer(boolean needXfer) {
        if (this.needXfer != needXfer) {
            this.needXfer = needXfer;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needXfer || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        int layer = canvas.saveLayer(bounds, null);
        super.onDraw(canvas);
        int saved = canvas.saveLayer(bounds, maskPaint);
        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (getWidth() == getHeight()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, shape);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shape);
        }
        canvas.restoreToCount(saved);
        canvas.restoreToCount(layer);
    }
}
