package lib.shapeview.magictextview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a dark glow around its letters, for numbers shown over pictures such as gift
 * counts.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 0, Color.BLACK);
    }
}
