/*
 * Shows an image whose width or height follows the other side by the ratio set in XML, with
 * AutoSizeHelper doing the spec math.
 */
package lib.shapeview.autosize;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoSizeImageView extends ImageView {
    private AutoSizeHelper sizeHelper;

    public AutoSizeImageView(Context context) {
        super(context);
        initAutoSize(context, null, 0, 0);
    }

    public void initAutoSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Every constructor calls this after super, so the helper exists before the first
        // onMeasure. Calling it again rebuilds the helper from the given attributes.
        sizeHelper = new AutoSizeHelper();
        sizeHelper.readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ImageView's maximum width and height cap the base side before the ratio is applied,
        // so the derived side stays proportional.
        int[] wh = sizeHelper.measureWithLimits(getLayoutParams(), widthMeasureSpec, heightMeasureSpec, getMaxWidth(), getMaxHeight());
        super.onMeasure(wh[0], wh[1]);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoSize(context, attrs, 0, 0);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoSize(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAutoSize(context, attrs, defStyleAttr, defStyleRes);
    }
}
